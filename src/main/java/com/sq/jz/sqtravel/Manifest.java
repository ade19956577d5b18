/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.sq.jz.sqtravel;

public final class Manifest {
    public static final class permission {
        public static final String sqtravel = "getui.permission.GetuiService.com.sq.jz.sqtravel";
    }
}
