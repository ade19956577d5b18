package org.xutils;

import android.app.Application;

/**
 * Replacement for xUtils' entry point x, written for this project: keeps the application and opens
 * the SQLite-backed DbManager.
 */
public final class x {
    private static Application app;

    public static class Ext {

        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean debug) {
        }
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return new DbManager(app, daoConfig);
    }
}
