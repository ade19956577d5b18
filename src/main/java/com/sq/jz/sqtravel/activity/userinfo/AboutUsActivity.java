/*
 * Shows the about screen with the installed version name and asks the server whether a newer build
 * exists. onCreate binds the views, fills the title and version label, and then posts the
 * installed version code. When the asynchronous reply reports a higher version code, it labels the
 * update row with the new version number, stores the download URL in MainActivity.DOWN_APK_URL and
 * keeps the description in upDate. Otherwise it disables the row. Tapping the row opens a dialog
 * with that description, and confirming starts DownloadManagerService and disables the row again.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.VersionTab;
import com.sq.jz.sqtravel.service.DownloadManagerService;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.DialogUtil;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_left_title;
    private TextView tv_right_title;
    private TextView tv_version_code;
    private TextView tv_version_con;
    private TextView tv_version_name;
    private TextView tv_cache;
    private RelativeLayout rl_app_up;
    /**
     * Stays null until a newer build is reported. After that it holds the build's description, or
     * empty text when the server sends none, so the row still opens the dialog.
     */
    private String upDate;//app版本说明
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        context = this;

        initView();
        initData();

        // This installed version code is sent in the request, and onResponse reads it again to
        // compare it with the server's code.
        int versionCodes = APPUtils.getVersionCodes(getApplicationContext());
        initVersion(versionCodes);
    }

    private void initView(){
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_left_title = ((TextView) findViewById(R.id.tv_left_title));
        tv_right_title = ((TextView) findViewById(R.id.tv_right_title));
        tv_version_code = (TextView) findViewById(R.id.tv_version_code);
        tv_version_con = (TextView) findViewById(R.id.tv_version_con);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        rl_app_up = (RelativeLayout) findViewById(R.id.rl_app_up);

    }
    private void initData(){
        tv_title.setText("关于我们");
        // A click listener makes the row clickable. The setClickable(false) calls in the reply run
        // after this, so a reply that disables the row overrides it.
        tv_left_title.setOnClickListener(this);
        rl_app_up.setOnClickListener(this);
        String versionName = APPUtils.getAppVersionName();
        APPUtils.getVersionCode();
        tv_version_code.setText("" + versionName);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_app_up:
                // upDate is still null until the version check succeeds with a newer build, so a
                // tap before then opens no dialog.
                if (upDate != null) {
                    dialog(upDate);
                }
                break;
            case R.id.tv_left_title:
                finish();
                break;
        }

    }
    //版本检查请求
    private void initVersion(int versionCodes){
        OkHttpUtils
                .getInstance()
                .postForMapAsynchronization(ConfigUtils.VERSION, requestVersion(versionCodes),
                        new OkHttpUtils.RequestCallBack<BaseListEntity<VersionTab>>() {

                            @Override
                            public void onError(Call call, Exception e) {
                                T.showshort(context, "服务器异常!");
                                L.e("错误信息：" + call.request().toString()+e.toString());

                            }

                            @Override
                            public void onResponse(BaseListEntity<VersionTab> response) {
                                // Only a non-null reply with code "1" is acted on. Any other reply
                                // is ignored without a message, which leaves the row clickable and
                                // upDate null.
                                if (response!=null){
                                    if (response.getCode()!=null){
                                        if (response.getCode().equals("1")){
                                          if (response.getList()!=null && response.getList().size()>0){
                                              int versionCodes = APPUtils.getVersionCodes(getApplicationContext()); //旧的版本号

                                              // Only the first entry of the list is compared. For
                                              // example, installed 5 and server 7 turns the row
                                              // into an update prompt, while installed 5 and
                                              // server 5 shows the up-to-date toast and disables
                                              // the row.
                                              int new_version_code = response.getList().get(0).getVersion_code(); //新的版本号
                                              if (versionCodes<new_version_code){
                                                  // The URL is kept in a static field of MainActivity,
                                                  // where code outside this screen can read it.
                                                  MainActivity.DOWN_APK_URL = response.getList().get(0).getVersion_url();
                                                  tv_version_name.setText("立即更新(" + response.getList().get(0).getVersion_num() + ")");
                                                  if (response.getList().get(0).getVersion_descripte() !=null){
                                                      upDate = response.getList().get(0).getVersion_descripte();
                                                  }else{
                                                      upDate = "";
                                                  }

                                              }else{
                                                  T.showshort(context,"当前已是最新版本");
                                                  rl_app_up.setClickable(false);
                                              }
                                          }else{

                                              // An empty or null list disables the row with no
                                              // toast, unlike the up-to-date case above.
                                              rl_app_up.setClickable(false);
                                          }

                                        }
                                    }


                                }

                            }
                        });
    }

    /**
     * Builds the version-check form: the stored token (empty when none is saved), the installed
     * version code, and fixed client and type values of 1.
     */
    private Map<String, Object> requestVersion(int version) {
        Map<String, Object> object;
        object = new HashMap<>();
        object.put("token", (String) SPUtils.get(context, "user_token", ""));
        object.put("versionTab.version_code",version);
        object.put("versionTab.version_client",1);
        object.put("versionTab.version_type",1);

        return object;
    }
    /**
     * Only selectYes does anything. selectNormal and selectNo leave the row as it was.
     */
    DialogUtil.SelectCallBack selectCallBack = new DialogUtil.SelectCallBack() {
        @Override
        public void selectNormal() {

        }
        @Override
        public void selectYes() {
            startService(new Intent(context,DownloadManagerService.class));
            // The row is disabled after the service starts, so a second tap cannot start it again.
            rl_app_up.setClickable(false);
        }

        @Override
        public void selectNo() {

        }
    };
    private void dialog(String upDate){
        // Shows the description under the update title. The user's choice comes back through
        // selectCallBack.
        DialogUtil.getInstance(context).showIKnowDialog(context,1,selectCallBack,"版本更新",true,18,upDate,null);
    }
}
