/*
 * Stand-in for the Baidu Map SDK's ItemizedOverlay, not the Baidu SDK: it keeps its items and
 * draws the marker of each at its point (bottom centre) on the stand-in MapView.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable mMarker;
    private final List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        mMarker = marker;
    }

    public void addItem(Item item) {
        mItems.add(item);
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        int w = mMarker.getIntrinsicWidth();
        int h = mMarker.getIntrinsicHeight();
        for (Item item : mItems) {
            Point p = mapView.toPixels(item.getPoint());
            mMarker.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
            mMarker.draw(canvas);
        }
    }
}
