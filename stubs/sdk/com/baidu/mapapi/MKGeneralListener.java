/*
 * Stand-in for the Baidu Map SDK's engine listener, not the Baidu SDK. The app implements it;
 * the stand-in BMapManager never calls it (there is no engine or key server to report).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
