/*
 * Stand-in for the Baidu Map SDK's Overlay, not the Baidu SDK: something the stand-in MapView
 * draws over its plain background.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    abstract void draw(Canvas canvas, MapView mapView);
}
