/*
 * Stand-in for the Baidu map SDK: builds a line.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xAA1E88E5;
    private int width = 5;
    private int zIndex;

    /**
     * Any count is taken; the Baidu SDK throws IllegalArgumentException for null or fewer than two
     * points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay build() {
        Polyline polyline = new Polyline();
        polyline.points.addAll(points);
        polyline.color = color;
        polyline.width = width;
        polyline.zIndex = zIndex;
        return polyline;
    }
}
