/*
 * Static helpers used across the app: phone-number checking and rounding, status labels for the
 * two order kinds, the device's IPv4 address, package version lookups, and launching camera,
 * gallery and crop intents. The camera and crop helpers give the other app a content URI for a
 * file path, grant it access, and receive its result in the calling activity's onActivityResult
 * under the requestCode passed in. The context-free version lookups read
 * ShaoQiApplication.applicationContext, which must already be set.
 */
package com.sq.jz.sqtravel.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.sq.jz.sqtravel.application.ShaoQiApplication;

import java.io.File;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 常用工具
 */
public class APPUtils {
    /**
     * The same authority the download service uses; FileProvider.getUriForFile throws
     * IllegalArgumentException for a file outside the paths that provider shares.
     */
    private static final String AUTHORITY = "com.sq.jz.sqtravel.fileprovider";

    /**
     * 手机号: 11 digits starting with 13-19.
     */
    public static boolean isMobileNO(String mobiles) {
        // matches requires the whole string to fit. A 1, then a 5, then nine more digits passes,
        // while a leading +86 or a twelfth digit fails. A null argument throws.
        return mobiles.matches("1[3-9]\\d{9}");
    }

    public static double keepTwoDecimalPlaces(double value) {
        // valueOf goes through the double's shortest decimal string. As a result, 2.675 rounds to
        // 2.68 rather than the 2.67 that an exact binary conversion would give, and HALF_UP turns
        // -1.005 into -1.01.
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Long getTimeStamp() {
        return TimeUtils.getTimeStamp();
    }

    /**
     * 定制专线/景区直通车订单状态
     */
    public static String OrderOfBusStates(int status) {
        // Codes 9-13 and any unlisted code give an empty label rather than an error.
        switch (status) {
            case 1:
                return "已下单";
            case 2:
                return "已确认";
            case 3:
                return "待支付";
            case 4:
                return "已支付";
            case 5:
                return "待出行";
            case 6:
                return "已上车";
            case 7:
                return "行程中";
            case 8:
                return "已完成";
            case 14:
                return "已退票";
            default:
                return "";
        }
    }

    /**
     * 包车订单状态
     */
    public static String QureyOrderStates(int status) {
        // 0 and 1 share one label; 9, 10 and any unlisted code give an empty string.
        switch (status) {
            case 0:
            case 1:
                return "待受理";
            case 2:
                return "报价中";
            case 3:
                return "待支付";
            case 4:
                return "已支付";
            case 5:
                return "已派车";
            case 6:
                return "司机已出发";
            case 7:
                return "服务中";
            case 8:
                return "已完成";
            case 11:
                return "已关闭";
            case 12:
                return "已取消";
            default:
                return "";
        }
    }

    /**
     * 本机IPv4地址
     */
    public static String getHostIP() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order and skips
            // IPv6. With several networks up, that order decides which address wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Fallback when no address qualifies or when the enumeration throws a SocketException.
        return "127.0.0.1";
    }

    public static int getVersionCodes(Context context) {
        try {
            // versionCode is the integer build number; 0 means the package lookup failed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getVersionCode() {
        return getVersionCodes(ShaoQiApplication.applicationContext);
    }

    public static String getAppVersionName() {
        Context context = ShaoQiApplication.applicationContext;
        try {
            // An empty string means the package lookup failed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 相机和相册权限; the answer reaches the activity's @PermissionSuccess / @PermissionFail method with requestCode.
     */
    public static void getCameraAndPhotoPermission(Context context, int requestCode) {
        // From API 33 on, only the camera permission is requested; below that, storage write is
        // requested together with it.
        String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The cast requires an Activity; any other Context throws ClassCastException.
        PermissionGen.with((Activity) context).addRequestCode(requestCode).permissions(permissions).request();
    }

    /**
     * 拍照, the picture written to path.
     */
    public static void requestTakePhoto(Activity activity, int requestCode, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the full-size image to this content URI
        // instead of returning a thumbnail, and the write grant below allows that.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册选图; the picked image comes back as the result's data.
     */
    public static void selectImageFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪: the system crop of uri to width x height, saved as JPEG at outPath.
     */
    public static void cropImage(Activity activity, Uri uri, String outPath, int width, int height,
                                 int requestCode, boolean returnData) {
        Uri outUri = FileProvider.getUriForFile(activity, AUTHORITY, new File(outPath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 fix the crop box to a square, and outputX and outputY set the
        // pixel size of the result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // When true, the crop app is also asked to put the bitmap itself in the result extras.
        intent.putExtra("return-data", returnData);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", "JPEG");
        // The ClipData makes the grant flags cover the output URI as well, because URI grants
        // apply to an intent's data and clip data, not to its extras.
        intent.setClipData(ClipData.newRawUri("output", outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
