/*
 * Lets the user pick a new avatar from the album or take one with the camera, crops it, and
 * uploads it. Both buttons set selectType and request permission under one request code. The
 * permission success handler creates a new temporary path in headFrontTempPath and opens the
 * camera or the album. onActivityResult passes the image, with the same path, to a 500x500 crop,
 * and the crop result calls getUserInfo, which posts the file at that path with the user id and
 * token. headFrontTempPath is saved in instance state because it must survive while another app is
 * in front.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.bean.UserTab;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.FilePathUtil;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;

public class HeadSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_left_title;
    private TextView tv_right_title;
    private Button bt_select_icon;
    private Button bt_zhaoxiang;
    private Button bt_cancel;
    private Context context;

    private File avatarFile;
    private Bitmap head;
    private WaitingDialog waitingDialog;

    private File userAvatarFile;

    private File files;
    private String token;
    private long id;
    private static String path = "/sdcard/myHead/";//sd路径
    /**
     * 0 before any tap, 1 for album, 2 for camera. getCameraPermissionSuccess treats every value
     * other than 2 as album.
     */
    int selectType = 0;
    public static final int REQUEST_CODE_PHOTO = 100;
    public static final int SELECT_IMAGE_FROM_ALBUM = 101;
    public static final int CROP_PHOTO = 102;
    /**
     * Shared by every step from permission to upload. The permission handler sets it,
     * onActivityResult and the crop read it, and requestUserInfo uploads the file it names.
     */
    String headFrontTempPath = null;	//头像

    /**
     * Network callbacks post what 0 (show) and what 1 (dismiss) here, so the waiting dialog is
     * only touched on the thread whose looper this Handler was created on.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                waitingDialog.showWaitingDialog();
            }else if(msg.what == 1){
                waitingDialog.dismissWaitingDialog();
            }else if(msg.what == 2){
                Uri originalUri = msg.getData().getParcelable("originalUri");
            }else if(msg.what == 3){

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headset);
        context = this;
        waitingDialog=new WaitingDialog(context);
        // When the activity is recreated, for example after the system reclaimed it while the
        // camera was open, the temp path is restored so the returned photo can still be found.
        if (savedInstanceState != null) {
            headFrontTempPath = savedInstanceState.getString("headFrontTempPath");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("headFrontTempPath", headFrontTempPath);
    }

    private void initView() {
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_left_title = ((TextView) findViewById(R.id.tv_left_title));
        tv_right_title = ((TextView) findViewById(R.id.tv_right_title));
        bt_select_icon = (Button) findViewById(R.id.bt_select_icon);
        bt_zhaoxiang = (Button) findViewById(R.id.bt_zhaoxiang);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);

        tv_title.setText("头像设置");
        bt_select_icon.setOnClickListener(this);
        bt_zhaoxiang.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        tv_left_title.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_select_icon:
                //相册
                selectType = 1;
                // Both buttons use SELECT_IMAGE_FROM_ALBUM as the permission request code, so one
                // annotated success and fail pair serves both. selectType tells them apart.
                APPUtils.getCameraAndPhotoPermission(context, SELECT_IMAGE_FROM_ALBUM);
                break;
            case R.id.bt_zhaoxiang:
                //拍照
                selectType = 2;
                APPUtils.getCameraAndPhotoPermission(context, SELECT_IMAGE_FROM_ALBUM);
                break;
            case R.id.bt_cancel:
                //取消
                finish();
                break;
            case R.id.tv_left_title:
                finish();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here. Nothing is cropped or uploaded, and the temp
        // path is kept.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri originalUri = null;//原生路径

        if (data!=null){
            if (data.getData()!=null){
                // An album pick returns the chosen image's URI in the result data.
                originalUri = data.getData();
            }
            L.e("返回数据","data不为空"+originalUri);
        }else {
            L.e("返回数据","data为空");
            // With no result Intent, the file written at headFrontTempPath is used instead. The
            // path is kept in the saved state, so it is set even when this screen was recreated.
            originalUri = Uri.fromFile(new File(headFrontTempPath));

        }
        switch (requestCode){
            case REQUEST_CODE_PHOTO:
                //相机拍照
                File originalFile = new File(headFrontTempPath);
                Uri tempUri =  FileProvider.getUriForFile(
                        this,
                        "com.sq.jz.sqtravel.fileprovider",//与清单文件中的authorities的值保持一致
                        originalFile);
                APPUtils.cropImage(this, tempUri, headFrontTempPath, 500, 500, CROP_PHOTO,false);
                break;
            case SELECT_IMAGE_FROM_ALBUM:
                //相册选择照片
                if (originalUri == null){
                    originalUri = Uri.fromFile(new File(headFrontTempPath));
                }
                APPUtils.cropImage(this, originalUri, headFrontTempPath, 500, 500, CROP_PHOTO,false);
                break;
            case CROP_PHOTO://裁剪照片(拍照,相册选择)返回
                // Only a successful crop leads to the upload.
                getUserInfo();
                break;
            default:
                break;
        }
    }
    //获取拍照权限成功
    @PermissionSuccess(requestCode = SELECT_IMAGE_FROM_ALBUM)
    public void getCameraPermissionSuccess(){
        if (selectType == 2){
            //相机拍照
            headFrontTempPath = FilePathUtil.getPhotoFile() + "avatarTemp" + System.currentTimeMillis() + ".jpg";
            APPUtils.requestTakePhoto(this,REQUEST_CODE_PHOTO,headFrontTempPath);
        }else{
            headFrontTempPath = FilePathUtil.getPhotoFile() + "avatarTemp" + System.currentTimeMillis() + ".jpg";
            APPUtils.selectImageFromAlbum(this,SELECT_IMAGE_FROM_ALBUM);
        }

    }
    //获取拍照权限失败
    @PermissionFail(requestCode=SELECT_IMAGE_FROM_ALBUM)
    private void getCameraPermissionFail(){
        T.showshort(this,"相机权限获取失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getUserInfo(){
        // The dialog is shown before the post. Every callback path below sends message 1, so it is
        // always dismissed.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils
                .getInstance()
                .postForMapAsynchronization(ConfigUtils.USERUPDATAINFO, requestUserInfo(),
                        new OkHttpUtils.RequestCallBack<UserTab>() {

                            @Override
                            public void onError(Call call, Exception e) {
                                mHandler.sendEmptyMessage(1);

                                T.showshort(context, "服务器异常!");
                                L.e("chartered错误信息：" + call.request().toString()+e.toString());

                            }

                            @Override
                            public void onResponse(UserTab response) {
                                if (response!=null){
                                    mHandler.sendEmptyMessage(1);
                                    if (response.getCode()!=null){
                                        if (response.getCode().equals("1")){
                                            String head_url = response.getHead_url();
                                            // The old cached head URL is removed and replaced with
                                            // the one the server returned, and then the screen
                                            // closes.
                                            SPUtils.remove(context, "userHead");
                                            SPUtils.put(context,"userHead",head_url);
                                            T.showshort(context, response.getMessage());
                                            finish();
                                        } else if (response.getCode().equals("2")) {
                                            T.showshort(context,"登录已失效或者已过期,请重新登录!");
                                            SPUtils.put(context,"login_status",false);
                                            startActivity(new Intent(context,LoginActivity.class));
                                        }else if (response.getCode().equals("3")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("4")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("6")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("7")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("8")){
                                            T.showshort(context, response.getMessage());
                                        }else if (response.getCode().equals("9")){
                                            T.showshort(context, response.getMessage());
                                        }
                                    }
                                }else{
                                   mHandler.sendEmptyMessage(1);
                                   T.showshort(context,"网络繁忙，请稍后重试！");
                                }

                            }
                        });
    }

    private Map<String, Object> requestUserInfo() {
        Map<String, Object> object;
        object = new HashMap<>();
        // The stored userId must be a Long for this cast. The default 0L is used when none is
        // saved.
        object.put("user.user_id",(long) SPUtils.get(context, "userId",0L));
        object.put("token", SPUtils.get(context,"user_token",""));
        // When headFrontTempPath is null, userAvatarFile keeps its earlier value (null on first
        // use), and that value is sent as the avatar.
        if (headFrontTempPath!=null){
            userAvatarFile = new File(headFrontTempPath);
        }

        object.put("user.avatar",userAvatarFile); //用户头像
        return object;
    }

}
