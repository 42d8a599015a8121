/*
 * Stand-in for the Baidu Map SDK's MapController, not the Baidu SDK: it sets the centre and zoom
 * of its stand-in MapView, which draws no map tiles.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setCenter(GeoPoint center) {
        mMapView.mCenter = center;
        mMapView.invalidate();
    }

    public float setZoom(float zoom) {
        mMapView.mZoom = zoom;
        mMapView.invalidate();
        return zoom;
    }
}
