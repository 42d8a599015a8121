/*
 * Stand-in for the Baidu Map SDK's GeoPoint, not the Baidu SDK: a latitude/longitude pair in
 * millionths of a degree, as the map stand-ins (com.baidu.mapapi.map) take it.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {

    private final int mLatitudeE6;
    private final int mLongitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }
}
