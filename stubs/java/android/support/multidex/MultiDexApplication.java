package android.support.multidex;

import android.app.Application;

/**
 * Replacement for the support library's MultiDexApplication, written for this project: the JVM host
 * loads every class itself, so nothing is installed (the served one fails Robolectric's start).
 */
public class MultiDexApplication extends Application {
}
