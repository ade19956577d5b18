package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Replacement for Fresco's entry point, written for this project: SimpleDraweeView loads its own
 * images, so there is no pipeline to set up.
 */
public class Fresco {

    public static void initialize(Context context) {
    }
}
