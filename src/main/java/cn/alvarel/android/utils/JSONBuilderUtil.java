/*
 * Parses a JSON reply string that carries status, msg and data fields, and turns its data into
 * objects of T through the subclass's resolve. Passing root to the constructor or to setRoot
 * parses it into tmpObj and reads status and msg at once. build then resolves data as one object,
 * and list resolves it as an array. After the no-argument constructor tmpObj stays null, so
 * setRoot must run before build, list or getJsonStr.
 */
package cn.alvarel.android.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据构造器基类 实现从JSON数据字符串转换为Object对象
 */
public abstract class JSONBuilderUtil<T> {

    /**
     * Holds 400 until a parsed status replaces it.
     */
    protected int statusCode = 400;
    protected String root;
    protected JSONObject tmpObj;
    protected String msg;

    public JSONBuilderUtil() {
        this.root = "";
    }

    public JSONBuilderUtil(String root) throws JSONException {
        this.root = root;
        setJSONObjTmp();
        setStatusCode();
        setMsg();
    }

    public void setRoot(String root) throws JSONException {
        this.root = root;
        setJSONObjTmp();
        setStatusCode();
        setMsg();
    }

    public String getJsonStr(String field) throws JSONException {
        return tmpObj.getString(field);
    }

    public void setJSONObjTmp() throws JSONException {
        tmpObj = new JSONObject(root);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode() throws JSONException {
        if (null == tmpObj) {
            setJSONObjTmp();
        }
        statusCode = tmpObj.getInt("status");
    }

    public void setMsg() throws JSONException {
        if (null == tmpObj) {
            setJSONObjTmp();
        }
        msg = tmpObj.getString("msg");
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Throws JSONException when data is missing or is not an object.
     */
    public T build() throws JSONException {
        T result = null;
        JSONObject obj = tmpObj.getJSONObject("data");
        result = resolve(obj);
        return result;
    }

    public ArrayList<T> list() throws JSONException {
        ArrayList<T> result = new ArrayList<T>();
        JSONArray array = tmpObj.getJSONArray("data");
        if (null != array && array.length() > 0) {
            int s = array.length();
            // Elements are resolved in array order, so the list keeps the order of the data.
            for (int i = 0; i < s; ++i) {
                JSONObject obj = array.getJSONObject(i);
                result.add(resolve(obj));
            }
        }
        return result;
    }

    // 这里把抛给上一层去处理异常, 异常是可以抛给上一层的, 根据实际情况处理即可, 不要一味使用try catch
    protected abstract T resolve(JSONObject obj) throws JSONException;
}
