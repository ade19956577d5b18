/*
 * Loads each URI afresh on a three-thread pool with no image cache, unlike Fresco's cached
 * pipeline.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Replacement for Fresco's SimpleDraweeView, written for this project: an ImageView that loads its
 * URI (http(s), file or content) off the main thread and shows the decoded bitmap on the main thread.
 */
public class SimpleDraweeView extends ImageView {
    private static final Executor LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SimpleDraweeView");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Never used in drawing, unlike Fresco, where the hierarchy renders the image and its
     * rounding.
     */
    private final GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchy();
    private Uri mUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }

    @Override
    public void setImageURI(final Uri uri) {
        mUri = uri;
        setImageDrawable(null);
        if (uri == null) {
            return;
        }
        final Context context = getContext();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    String scheme = uri.getScheme();
                    InputStream in = "http".equals(scheme) || "https".equals(scheme)
                            ? new URL(uri.toString()).openStream()
                            : context.getContentResolver().openInputStream(uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && uri.equals(mUri)) {
                            setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
