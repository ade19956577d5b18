/*
 * Stores the values with no getters, unlike Fresco's RoundingParams, which exposes them.
 */
package com.facebook.drawee.generic;

/**
 * Replacement for Fresco's RoundingParams, written for this project: keeps the rounding that is set.
 */
public class RoundingParams {
    private float mCornersRadius;
    private boolean mRoundAsCircle;
    private int mBorderColor;
    private float mBorderWidth;

    public static RoundingParams fromCornersRadius(float radius) {
        RoundingParams params = new RoundingParams();
        params.mCornersRadius = radius;
        return params;
    }

    public RoundingParams setBorder(int color, float width) {
        mBorderColor = color;
        mBorderWidth = width;
        return this;
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        mRoundAsCircle = roundAsCircle;
        return this;
    }
}
