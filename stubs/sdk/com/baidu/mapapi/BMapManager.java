/*
 * Stand-in for the Baidu Map SDK's engine manager, not the Baidu SDK. There is no map engine or
 * key check here: init reports success and the listener is never called, so the map views
 * (com.baidu.mapapi.map) can be used at once.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
