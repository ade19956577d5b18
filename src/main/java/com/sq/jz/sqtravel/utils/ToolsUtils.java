/*
 * Rewrites "Y年M月D日" as "Y-M-D" by turning 年 and 月 into hyphens and dropping the last character;
 * null or empty passes unchanged.
 */
package com.sq.jz.sqtravel.utils;

import android.text.TextUtils;

public class ToolsUtils {

    public ToolsUtils() {
    }

    public static String reSetDate(String mytime) {

        if (!TextUtils.isEmpty(mytime)) {
            mytime = mytime.replace("年", "-");
            mytime = mytime.replace("月", "-");
            mytime = mytime.substring(0, mytime.length() - 1);

        }
        return mytime;
    }
}
