/*
 * Stand-in for the Baidu search SDK: route planning. Baidu's search service can't be reached
 * here: a biking search is answered, on the main thread, through the listener, with one route of
 * the straight leg between its two nodes, its length on the earth's surface and the time it
 * takes at 15 km/h.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    LatLng a = option.from.getLocation();
                    LatLng b = option.to.getLocation();
                    double h = Math.pow(Math.sin(Math.toRadians(b.latitude - a.latitude) / 2), 2)
                            + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                            * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
                    BikingRouteLine line = new BikingRouteLine();
                    line.distance = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
                    line.duration = line.distance * 3600 / 15000;
                    BikingRouteLine.BikingStep leg = new BikingRouteLine.BikingStep();
                    leg.getWayPoints().add(a);
                    leg.getWayPoints().add(b);
                    line.getAllStep().add(leg);
                    BikingRouteResult result = new BikingRouteResult(SearchResult.ERRORNO.NO_ERROR);
                    result.getRouteLines().add(line);
                    listener.onGetBikingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
