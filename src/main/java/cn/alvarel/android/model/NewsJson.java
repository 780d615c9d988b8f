/*
 * Turns one JSON object into a News through the resolve hook of JSONBuilderUtil, and attaches a
 * parsed course list when the object carries one.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.utils.JSONBuilderUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsJson extends JSONBuilderUtil<News>{
    @Override
    protected News resolve(JSONObject json) throws JSONException {
        // Each key is read with a get method, which throws JSONException when the key is absent.
        // read_status is narrowed to byte, so values outside -128..127 wrap around.
        News news = new News((byte)json.getInt("read_status"),
                json.getInt("id"),
                json.getInt("teacher_id"),
                json.getString("teacher_name"),
                json.getString("content"),
                json.getString("created"));
        CourseJSON courseJson = new CourseJSON();
        // Without a "course" key, setLists is never called. The nested value is passed as a string
        // to a fresh CourseJSON, which parses it into Course objects.
        if(json.has("course")){
            courseJson.setRoot(json.getString("course"));
            ArrayList<Course> list = courseJson.list();
            news.setLists(list);
        }
        return news;
    }
}
