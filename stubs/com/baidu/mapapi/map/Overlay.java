/*
 * Stand-in for the Baidu map SDK: something drawn on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    void changed() {
        if (map != null) {
            map.redraw();
        }
    }
}
