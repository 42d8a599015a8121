/*
 * Stand-in for the Baidu Map SDK's OverlayItem, not the Baidu SDK: a point that ItemizedOverlay
 * marks. The title and snippet are not shown by the stand-in map.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    private final GeoPoint mPoint;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }
}
