package com.facebook.drawee.generic;

/**
 * Replacement for Fresco's GenericDraweeHierarchy, written for this project: keeps the
 * RoundingParams that are set.
 */
public class GenericDraweeHierarchy {
    private RoundingParams mRoundingParams;

    public void setRoundingParams(RoundingParams roundingParams) {
        mRoundingParams = roundingParams;
    }
}
