package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for PermissionGen, written for this project: asks for the permissions not yet granted
 * and calls the activity's @PermissionSuccess or @PermissionFail method for the request code.
 */
public class PermissionGen {
    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions;

    private PermissionGen(Activity activity) {
        mActivity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            invoke(mActivity, true, mRequestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), mRequestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // An empty grantResults, which Android gives when the request is cancelled, counts as
        // failure here; PermissionGen itself only fails when some result is denied, so an empty
        // array reaches its success method there.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(activity, granted, requestCode);
    }

    private static void invoke(Object target, boolean success, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            PermissionSuccess onSuccess = method.getAnnotation(PermissionSuccess.class);
            PermissionFail onFail = method.getAnnotation(PermissionFail.class);
            if (success ? onSuccess != null && onSuccess.requestCode() == requestCode
                    : onFail != null && onFail.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
