/*
 * Hosts one settings screen, picked from the launching intent's extras, and runs the avatar change
 * flow. An action sheet leads to the camera (request 0) or the photo picker (request 1). Either
 * path then opens PreViewActivity (request 3), and a result code of 20 from it calls getToken.
 * getToken fetches an upload token, shows the chosen bitmap in the personal fragment and uploads
 * the bytes with the Qiniu UploadManager. The upload's completion handler passes the stored key to
 * pushImgUrl2Net, which records it on the server and updates the cached user's avatar.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.PersonalSettingFragment;
import cn.alvarel.android.fragment.SettingAllFragment;
import cn.alvarel.android.fragment.V2_ChangePasswdFragment;
import cn.alvarel.android.fragment.v2_SettingSetFragment;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.School;
import cn.alvarel.android.widget.ActionSheet;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息
 */

public class SettingIndexActivity extends BaseRoboFragmentActivity implements
        PersonalSettingFragment.OnActionSheetListener,
        ActionSheet.ActionSheetListener,SettingAllFragment.PersonOnActionSheetListener{
    /**
     * Extra key read by PreViewActivity to learn where the image came from, with value 0 for the
     * camera and 1 for the album.
     */
    public static final String THE_WAY = "way";
    public static final int THE_WAY_CAMERA = 0;
    public static final int THE_WAY_ALBUM = 1;
    /**
     * View id passed as "layout_id" that picks the fragment to show; the default 0 matches no
     * case, so nothing is added by the switch.
     */
    private int layoutId;
    private Uri path;
    /**
     * Filled from the token response and used at once for the upload in the same callback.
     */
    private String tokenStr="";
    private String key=null;
    /**
     * Read once when the activity is constructed; its school code is the first path segment of
     * every upload key.
     */
    private School school = K12Application.getInstance().getSchool();
    /**
     * Set only when the personal screen is shown; getToken uses it to show the new image early,
     * and pushImgUrl2Net uses it to undo that on failure.
     */
    private PersonalSettingFragment personalFragment;
    private String  tokenUrl;
    /**
     * Slashes in this pattern make the date become path segments of the upload key.
     */
    private  SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    private Calendar cal = Calendar.getInstance();
    /**
     * Created on the first action sheet request and reused afterwards.
     */
    private ActionSheet.Builder builder;
    private V2_ChangePasswdFragment changePasswd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_all);
        createDir();
        tokenUrl = NetTask.Host+"/api/api_qiniu/upToken?type=image";
        Intent intent = getIntent();
        layoutId = intent.getIntExtra("layout_id", 0);
        String flag = null;
        // A "more_id" of "accept" shows the personal screen before the switch runs, so a matching
        // layout_id can replace it again with a second transaction.
        flag = intent.getExtras().getString("more_id");
        if("accept".equals(flag)){
            personalFragment = PersonalSettingFragment.getInstance(K12Application.getInstance().getUser_2().getId());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, personalFragment, "PersonalSettingFragment").commit();
        }
        switch (layoutId) {
            case R.id.setting_personal_layout:
                personalFragment = PersonalSettingFragment.getInstance(K12Application.getInstance().getUser_2().getId());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, personalFragment, "PersonalSettingFragment").commit();
                break;
            case R.id.setting_passwd_layout:
                changePasswd = V2_ChangePasswdFragment.getInstance();
                // Added without a tag, unlike the other two fragments.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, changePasswd).commit();
                break;
            case R.id.setting_set_layout:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new v2_SettingSetFragment(),"SettingSetFragment").commit();
                break;
            default:
                break;
        }
    }
    //获取token
    private void getToken(final Intent data) {
        // Request with no parameters; the response is expected to carry an "uptoken" field.
        NetBean bean = new NetBean(tokenUrl,2,null);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    JSONObject obj = pRet.getData();
                    try {
                        tokenStr = obj.getString("uptoken");
                        // The preview's result intent carries the image as encoded bytes; the same
                        // bytes are decoded for display and uploaded unchanged.
                        byte[] bis  = data.getByteArrayExtra("bitmap");
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                        // The head image is updated before the upload finishes. Any exception,
                        // such as a fragment with no view yet, is caught so the upload still
                        // starts.
                        if(null != personalFragment){
                            try{
                                ImageView headView  = (ImageView) personalFragment.getView().findViewById(R.id.student_home_photo);
                                if(null != headView){
                                    headView.setImageBitmap(bitmap);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        UploadManager uploadManager=new UploadManager();
                        Map<String, String> params = new HashMap<String, String>();
                        // Custom upload variable sent alongside the file.
                        params.put("x:which_pic","0");
                        UploadOptions options = new UploadOptions(params,null, false,
                                null, null);
                        // The shared calendar is reset to the current time on each upload.
                        cal.setTime(new Date());
                        // Hour, minute and second are appended without zero padding, so 14:05:07
                        // gives "1457", followed by "-" and the random suffix, for example
                        // "code/<date>1457-5500".
                        key = school.getSchoolCode()+"/"+sdf.format(cal.getTime())+cal.get(Calendar.HOUR_OF_DAY)+cal.get(Calendar.MINUTE)+cal.get(Calendar.SECOND)+"-"+getRandomNum();
                        // The handler sends the key returned in the upload response, not the local
                        // key. If the response has no JSON body, optString throws, the exception
                        // is caught, and the server is not told.
                        uploadManager.put(bis, key,tokenStr,new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                try{
                                    String pic_key = jsonObject.optString("key");
                                    pushImgUrl2Net(pic_key);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, options);
                    } catch (JSONException e) {
                        // A malformed token response stops the flow before any upload.
                        SettingIndexActivity.this.toast("获取token失败,请关闭页面重试");
                    }
                }
                @Override
                public void onErrory(WS_RET pRet) {
                }
                @Override
                public void onNoNet(WS_RET pRet) {
                }
            });
        } catch (Exception e1) {
        }

    }
    /**
     * Makes sure the image directory exists; the result of mkdirs is not checked.
     */
    private void createDir() {
        File destDir = new File(mDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }
    /**
     * Instance field initializers run during construction, so this is set before onCreate calls
     * createDir even though it is declared later.
     */
    private String mDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/k12cloud/IMAGE";
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void setOnActionSheetClick(View v) {
        Intent intent=new Intent(this,PhotoPickerActivity.class);
        intent.putExtra("MAX_COUNT",1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void setPersonOnActionSheetClick(View v) {
        // The theme is set before the builder exists so the sheet picks up this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        if (builder == null) {
            builder = ActionSheet.createBuilder(this, getSupportFragmentManager());
            builder.setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照","从相册中选择")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        } else {
            builder.show();
        }
    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        actionSheet.dismiss();
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the first extra button ("拍照", camera) and index 1 the second (album).
        switch (index) {
            case 0 :
                // With no output URI given, the camera returns only a small bitmap in the "data"
                // extra, which case 0 reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent,0);
                break;
            case 1 :
                setOnActionSheetClick(null);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One preview intent is shared by both branches that start the preview, and each sets its
        // URI and THE_WAY.
        final Intent intent = new Intent(this, PreViewActivity.class);
        switch (requestCode) {
            case 0:
                try {
                    // resultCode is not checked; any failure reading the extra, including a
                    // missing result intent, falls to the catch and its toast.
                    final Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    if(null != bitmap){
                        // Writing the PNG runs on the application's executor; the preview is then
                        // started back on the UI thread, because activities must be launched
                        // there.
                        K12Application.getInstance().mService.submit(new Runnable(){
                            @Override
                            public void run() {
                                // The file name is the capture time with no extension.
                                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss");
                                String fileName=sdf.format(new Date());
                                final  File f = savePhotoToSDCard("/sdcard/Temp/",fileName,bitmap);
                                SettingIndexActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(null != f){
                                            intent.setData(Uri.fromFile(f));
                                            intent.putExtra(THE_WAY,THE_WAY_CAMERA);
                                            startActivityForResult(intent, 3);
                                        }else{
                                            SettingIndexActivity.this.toast("保存图片失败");
                                        }
                                    }
                                });
                            }
                        });
                    }else{
                        this.toast("获取图片失败");
                    }
                } catch (Exception e) {
                    this.toast("获取图片失败");
                }
                break;
            case 1:
                try{
                    // Only the first selected path is used, which fits the picker's limit of one.
                    String data2=data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    intent.setData(Uri.parse(data2));
                    intent.putExtra(THE_WAY,THE_WAY_ALBUM);
                    startActivityForResult(intent,3);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                // Only code 20 from the preview starts the upload; any other code ends the flow.
                if(resultCode == 20){
                    getToken(data);
                }
                break;
            default:
                break;
        }
    }



    private String getRandomNum() {
        // Math.random() is in [0,1), so d is in [1000,10000). For example, 0.5 gives 5500 and
        // "5500". "%.0f" rounds, so a value of 9999.6 yields the five-character "10000".
        double d=Math.random()*9000+1000;
        String str=String.format("%.0f", d);
        return str;
    }
    /**
     * Posts the student id, the uploaded key and the user id to the avatar endpoint. On success it
     * stores the returned "avatar" on the cached user, and on error it asks the personal fragment
     * to reset its view.
     */
    public void pushImgUrl2Net(String imgPath){
        int stu_id = K12Application.getInstance().getUser_2().getId();
        int uid = K12Application.getInstance().getUser_2().getUserId();
        String url = NetTask.Host+"/api/api_home_user/avatar.json";
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("student_id",String.valueOf(stu_id)));
        pairs.add(new BasicNameValuePair("picurl",String.valueOf(imgPath)));
        pairs.add(new BasicNameValuePair("uid",String.valueOf(uid)));
        NetBean bean = new NetBean(url,1,pairs);
        K12Net net = new K12Net(this,bean);
        try {
            net.execuse(new NetTask(this,2) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    SettingIndexActivity.this.toast("修改头像成功");
                    try {
                        String img = pRet.getData().getString("avatar");
                        K12Application.getInstance().getUser_2().setAvatar(img);
                    } catch (JSONException e) {
                    }
                }
                @Override
                public void onErrory(WS_RET pRet) {
                    SettingIndexActivity.this.toast("修改头像失败");
                    // This undoes the early preview set in getToken.
                    personalFragment.resetView();
                }
                @Override
                public void onNoNet(WS_RET pRet) {
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * 保存file，失败时返回null
     */
    public static File savePhotoToSDCard(String path, String photoName, Bitmap photoBitmap) {
        // Stays null if external storage is not mounted, so callers then get null.
        File photoFile = null;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            photoFile = new File(path, photoName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                // A null bitmap, or a failed compress, still leaves an empty or partial file that
                // is returned.
                if (photoBitmap != null) {
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                // An open or write failure deletes the file and makes the method return null.
                photoFile.delete();
                e.printStackTrace();
                photoFile = null;
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
                photoFile = null;
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A close failure returns null, but the written file is left on disk.
                    return null;
                }
            }
        }
        return photoFile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open action sheet; only when none is shown does it set result 1 and
        // finish.
        if ((builder != null) && (builder.isShown())) {
            builder.DismissIt();
        } else {
            setResult(1);
            finish();
        }

    }
}
