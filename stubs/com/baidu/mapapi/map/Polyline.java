/*
 * Stand-in for the Baidu map SDK: a line through points of the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    final List<LatLng> points = new ArrayList<>();
    int color;
    int width;
}
