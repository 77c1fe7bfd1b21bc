/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.velvino.epg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvino.epg.permission.C2D_MESSAGE";
    }
}
