package com.quatabex.ytmb.map;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a biking route on the map as one line through the way points of all its steps.
 */
public class BikingOverlay {
    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private BikingRouteLine routeLine;

    public BikingOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(BikingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Replaces what this overlay drew before with the current route.
     */
    public void addToMap() {
        removeFromMap();
        if (baiduMap == null || routeLine == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (BikingRouteLine.BikingStep step : routeLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(10)
                    .color(Color.parseColor("#AA1E88E5")).zIndex(5)));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /**
     * Centres the map on the given point at street level.
     */
    public void zoomTo(LatLng center) {
        if (baiduMap != null && center != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, MapUtil.DEFAULT_ZOOM));
        }
    }
}
