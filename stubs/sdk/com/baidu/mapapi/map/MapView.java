/*
 * Stand-in for the Baidu Map SDK's MapView, not the Baidu SDK: no tiles are fetched or drawn.
 * It keeps a centre and a zoom level (set through getController()) and its overlays, and draws
 * a plain background with each overlay placed around the centre (a flat projection, 256 pixels
 * for 360 degrees at zoom 0).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    GeoPoint mCenter = new GeoPoint(0, 0);
    float mZoom = 12;
    private final MapController mController = new MapController(this);
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public void refresh() {
        invalidate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        mOverlays.clear();
    }

    Point toPixels(GeoPoint point) {
        double pixelsPerE6 = 256 * Math.pow(2, mZoom) / 360e6;
        int x = getWidth() / 2 + (int) ((point.getLongitudeE6() - mCenter.getLongitudeE6()) * pixelsPerE6);
        int y = getHeight() / 2 - (int) ((point.getLatitudeE6() - mCenter.getLatitudeE6()) * pixelsPerE6);
        return new Point(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        for (Overlay overlay : mOverlays) {
            overlay.draw(canvas, this);
        }
    }
}
