/*
 * Stand-in for the Baidu search SDK: the geocoder. Baidu's search service can't be reached here:
 * a search is answered, on the main thread, through the listener, with the point of PLACES below
 * for the city and address asked for (the address the route tracing screen asks for and a shop's),
 * RESULT_NOT_FOUND for any other address and for every reverse search.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.HashMap;
import java.util.Map;

public class GeoCoder {
    /** The addresses this geocoder knows, as "city/address", and their points. */
    private static final Map<String, LatLng> PLACES = new HashMap<>();

    static {
        PLACES.put("北京/示例路1号楼", new LatLng(39.912, 116.414));
        PLACES.put("杭州/文三路90号", new LatLng(30.2789, 120.1367));
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    LatLng point = PLACES.get(option.city + "/" + option.address);
                    listener.onGetGeoCodeResult(new GeoCodeResult(point != null ? SearchResult.ERRORNO.NO_ERROR
                            : SearchResult.ERRORNO.RESULT_NOT_FOUND, option.address, point));
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null));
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
