/*
 * Application subclass that runs once at process start. It initializes image loading, the xUtils
 * framework, Bugtags reporting, the Baidu map SDK, Umeng analytics, social sharing keys and a
 * local database. It also publishes process-wide statics: the application context, the DbManager
 * and the screen size. All of these stay null or zero until onCreate has run.
 */
package com.sq.jz.sqtravel.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.bugtags.library.Bugtags;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sq.jz.sqtravel.utils.CheckNetWorkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import org.xutils.DbManager;
import org.xutils.x;

public class ShaoQiApplication extends MultiDexApplication{
    public static Context applicationContext;
    private static ShaoQiApplication instance;
    private static int screenWidth;
    private static int screenHeight;

    public static int getScreenWidth() {
        return screenWidth;
    }
    public static void setScreenWidth(int screenWidth) {
        ShaoQiApplication.screenWidth = screenWidth;
    }
    public static int getScreenHeight() {return screenHeight;}
    public static void setScreenHeight(int screenHeight) {
        ShaoQiApplication.screenHeight = screenHeight;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化fresco图片框架
        Fresco.initialize(this);

        // Assigned here, so this field is null for any code that reads it before onCreate.
        applicationContext = this;
        x.Ext.init(this);
        x.Ext.setDebug(true);

        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);

        // 百度地图初始化
        SDKInitializer.initialize(getApplicationContext());
        // umeng
        MobclickAgent.setScenarioType(applicationContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // Registers app credentials for WeChat, Sina Weibo and QQ Zone with Umeng's social
        // platform configuration.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        CheckNetWorkUtils.isNetworkConnected(getApplicationContext());

        // Database file addNames.db at version 1 with transactions allowed. The upgrade listener
        // is empty, so raising the version number runs no migration code here.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("addNames.db")
                .setAllowTransaction(true)
                .setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });
        db = x.getDb(daoConfig);

        // 获取屏幕长宽
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width and height are read once at startup, so they are not refreshed when the display
        // size or orientation changes.
        setScreenWidth(wm.getDefaultDisplay().getWidth());
        setScreenHeight(wm.getDefaultDisplay().getHeight());
    }

    public static DbManager db;

}
