/*
 * Holds the permission name strings for the location service and push message receipt.
 */
package com.dradelor;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String MIPUSH_RECEIVE="com.dradelor.permission.MIPUSH_RECEIVE";
    }
}
