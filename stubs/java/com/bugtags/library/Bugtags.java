package com.bugtags.library;

import android.app.Application;

/**
 * Stand-in for Bugtags (crash reporting, not rebuilt here): reports nothing.
 */
public class Bugtags {

    public static void start(String appKey, Application application, int invocationEvent) {
    }
}
