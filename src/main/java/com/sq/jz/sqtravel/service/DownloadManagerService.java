/*
 * Each start fetches the APK from a fixed URL on a new background thread. It writes the file into
 * the app's external Downloads folder, named after the URL's last path segment, and then opens the
 * package installer through the FileProvider. A failure is logged and shown as a toast on the main
 * thread. The thread stops the service with its own startId, so a newer start is not ended by an
 * older one finishing.
 */
package com.sq.jz.sqtravel.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新: downloads the APK at MainActivity.DOWN_APK_URL into the app's download folder, hands it to
 * the installer, then stops.
 */
public class DownloadManagerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent's extras are not read; the URL always comes from MainActivity.
        final String url = MainActivity.DOWN_APK_URL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    install(download(url));
                } catch (Exception e) {
                    L.e("下载失败：" + e.toString());
                    // Toasts must run on the main looper, and this code runs on the worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            T.showshort(getApplicationContext(), "下载失败");
                        }
                    });
                }
                stopSelf(startId);
            }
        }).start();
        // If the process is killed mid-download, the service is not restarted.
        return START_NOT_STICKY;
    }

    private File download(String url) throws Exception {
        // FileOutputStream truncates any existing file with the same name, so a repeated download
        // overwrites it.
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(apk);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
        connection.disconnect();
        return apk;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority has to match a FileProvider registered by the app. The read grant lets the
        // installer open the content URI, and FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from a service context.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.sq.jz.sqtravel.fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
