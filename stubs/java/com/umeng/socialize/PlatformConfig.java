package com.umeng.socialize;

/**
 * Stand-in for Umeng's PlatformConfig (sign-in/share keys, not rebuilt here): keeps nothing.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
