/*
 * Answers location requests from the device's own last known fixes instead of a live fix, and runs
 * one-shot forward and reverse geocoding. startLocation, stopLocation and the runnable that
 * startLocation posts all share the single listener field. startLocation stores the listener and
 * posts a report to the main thread. The runnable reads the field only when it runs, so a
 * stopLocation call before then cancels the report, and a later startLocation redirects it to the
 * newer listener. Each geocoding call uses its own GeoCoder, which is destroyed once its one
 * result arrives.
 */
package com.quatabex.ytmb.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quatabex.ytmb.util.AppLifecycle;

/**
 * Location and geocoding for the map pages. A location request is answered, on the main thread,
 * with the newest last known location of the device's providers (TypeGpsLocation or
 * TypeNetWorkLocation); without one, or without the location permission, with TypeServerError.
 */
public class BaiduLocator {

    private static volatile BaiduLocator instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only one listener at a time; set by startLocation and cleared by stopLocation, by
     * whichever caller runs them.
     */
    private BDAbstractLocationListener listener;

    private BaiduLocator() {
    }

    public static BaiduLocator getInstance() {
        if (instance == null) {
            synchronized (BaiduLocator.class) {
                if (instance == null) {
                    instance = new BaiduLocator();
                }
            }
        }
        return instance;
    }

    /**
     * Reports one fix to the listener, unless stopLocation() runs first.
     */
    public void startLocation(BDAbstractLocationListener locationListener) {
        listener = locationListener;
        // The fix is looked up inside the runnable, on the main thread, rather than when the
        // request is made.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Copied into a local so that the null check and the call use the same value.
                BDAbstractLocationListener current = listener;
                if (current != null) {
                    current.onReceiveLocation(lastKnownLocation());
                }
            }
        });
    }

    public void stopLocation() {
        listener = null;
    }

    public void geocode(String city, String address, final GeocodeCallback callback) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Each GeoCoder serves one request, so it is destroyed before the result is passed
                // on; the callback may be null, and the result is then dropped.
                geoCoder.destroy();
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            // Left empty because this coder is only asked to geocode forward.
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }

    public void reverseGeoCode(LatLng location, final ReverseGeoCodeListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Destroyed before forwarding, as in geocode.
                geoCoder.destroy();
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }

    private BDLocation lastKnownLocation() {
        BDLocation bdLocation = new BDLocation();
        // The error type is set first so that every early return, and a search that finds no fix,
        // reports TypeServerError.
        bdLocation.setLocType(BDLocation.TypeServerError);
        Context context = AppLifecycle.getAppContext();
        if (context == null) {
            return bdLocation;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return bdLocation;
        }
        Location best = null;
        // Covers only providers that are enabled now. A provider whose read throws
        // SecurityException, which happens without the location permission, is treated as having
        // no fix.
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            // Keeps the newest fix by time. For example, a gps fix at time 1000 and a network fix
            // at time 1500 give the network fix.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            // Only the gps provider maps to TypeGpsLocation; any other provider, such as network
            // or passive, is reported as TypeNetWorkLocation.
            bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
            bdLocation.setLatitude(best.getLatitude());
            bdLocation.setLongitude(best.getLongitude());
            // The Location accuracy (metres) is carried over as the BDLocation radius.
            bdLocation.setRadius(best.getAccuracy());
            bdLocation.setTime(best.getTime());
        }
        return bdLocation;
    }

    public interface GeocodeCallback {
        void onResult(GeoCodeResult geoCodeResult);
    }

    public interface ReverseGeoCodeListener {
        void onResult(ReverseGeoCodeResult result);
    }
}
