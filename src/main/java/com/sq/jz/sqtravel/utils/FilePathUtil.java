package com.sq.jz.sqtravel.utils;

import android.os.Environment;

import com.sq.jz.sqtravel.application.ShaoQiApplication;

import java.io.File;

/**
 * 文件路径
 */
public class FilePathUtil {
    /**
     * The app's own picture folder (created if missing), ending with a separator.
     */
    public static String getPhotoFile() {
        File dir = ShaoQiApplication.applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
