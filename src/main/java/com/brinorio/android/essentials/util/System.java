/*
 * Reports whether the device's API level is at least a given level; each named helper passes one
 * platform version code to isVersion, so true means that release or any later one.
 */
package com.brinorio.android.essentials.util;

import android.os.Build;

public class System {

    /**
     * The comparison is inclusive, so an equal level returns true.
     */
    public static boolean isVersion(int apiVersion) {
        return Build.VERSION.SDK_INT >= apiVersion;
    }

    public static boolean isEclair() {
        return System.isVersion(Build.VERSION_CODES.ECLAIR);
    }

    public static boolean isFroyo() {
        return System.isVersion(Build.VERSION_CODES.FROYO);
    }

    public static boolean isGingerbread() {
        return System.isVersion(Build.VERSION_CODES.GINGERBREAD);
    }

    public static boolean isHoneycomb() {
        return System.isVersion(Build.VERSION_CODES.HONEYCOMB);
    }

    public static boolean isIceCreamSandwich() {
        return System.isVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public static boolean isJellyBean() {
        return System.isVersion(Build.VERSION_CODES.JELLY_BEAN);
    }


}
