package com.sq.jz.sqtravel.activity;

import android.support.v4.app.FragmentActivity;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 所有界面的基类: hands permission results on to PermissionGen, which calls the screen's
 * {@code @PermissionSuccess} / {@code @PermissionFail} methods.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
