/*
 * Stand-in for the Baidu map SDK: a change of the map's centre and/or zoom (a null centre or a
 * negative zoom keeps the current one).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
