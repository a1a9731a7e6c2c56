/*
 * Keeps the map view of the page currently showing a map, so that shared code can reach it.
 * setMapView binds the view and caches its BaiduMap, which MapUtil.init reads. The page's
 * onResume, onPause and onDestroy are forwarded to the view. locate asks BaiduLocator for one fix,
 * centres the cached map on it, and reports the result to the caller.
 */
package com.quatabex.ytmb.map;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.quatabex.ytmb.callback.ResultCallback;

/**
 * Holds the map view of the page showing a map and forwards that page's lifecycle to it.
 */
public class MapManager {

    private static volatile MapManager instance;

    private TextureMapView mapView;
    /**
     * Public so that MapUtil.init can apply defaults to it; it is null until a view is bound and
     * again after onDestroy.
     */
    public BaiduMap baiduMap;

    private MapManager() {
    }

    public static MapManager getInstance() {
        if (instance == null) {
            synchronized (MapManager.class) {
                if (instance == null) {
                    instance = new MapManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null unbinds the page, clearing both the view and the map.
     */
    public void setMapView(TextureMapView mapView) {
        this.mapView = mapView;
        this.baiduMap = mapView != null ? mapView.getMap() : null;
    }

    /**
     * Centres the map on the device's location: onSuccess(LatLng) on a fix, onError(locType)
     * otherwise.
     */
    public void locate(final ResultCallback<Object> callback) {
        BaiduLocator.getInstance().startLocation(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The locator's listener is cleared first, so this request gets no further
                // reports.
                BaiduLocator.getInstance().stopLocation();
                // TypeServerError means no usable fix. The caller then gets that type as the error
                // code, or -1 when no location arrived.
                if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                    if (callback != null) {
                        callback.onError(location == null ? -1 : location.getLocType());
                    }
                    return;
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The page may have been destroyed before the report reached the main thread; the
                // caller still gets the position.
                if (baiduMap != null) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                }
                if (callback != null) {
                    callback.onSuccess(latLng);
                }
            }
        });
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Stops a pending location request of the page.
     */
    public void onStop() {
        // Clears whatever listener the locator holds, since it keeps only one.
        BaiduLocator.getInstance().stopLocation();
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The references are dropped so that a later locate only calls back and never touches a
        // destroyed view.
        mapView = null;
        baiduMap = null;
    }
}
