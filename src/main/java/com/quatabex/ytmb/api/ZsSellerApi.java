package com.quatabex.ytmb.api;

import android.app.Activity;

import com.quatabex.ytmb.net.request.ApiRequest;
import com.quatabex.ytmb.net.request.ResponseCallback;

/**
 * Merchant-centre calls of the shop-address screen (SellersAddressActivity). Every reply reaches
 * the callback as a BaseModel with BaseJson filled in, like the ApiRequests calls.
 */
public class ZsSellerApi {

    private static volatile ZsSellerApi instance = null;

    public static ZsSellerApi getInstance() {
        if (null == instance) {
            synchronized (ZsSellerApi.class) {
                if (null == instance) {
                    instance = new ZsSellerApi();
                }
            }
        }
        return instance;
    }

    /**
     * The shop's saved address, map point, district, CBD and the read-only nearby CBDs and subway
     * stops (NearByModel).
     */
    public void getSellerNearBy(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerNearByLoad");
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * The districts of a city (ZoneCityModel); the same call the registration form uses.
     */
    public void getZoneCities(Activity activity, int parentZoneCityCode, ResponseCallback callback) {
        ApiRequests.getInstance().getCityDistricts(activity, parentZoneCityCode, callback);
    }

    /**
     * The CBDs of a district (ZoneCityCbdModel).
     */
    public void getZoneCityCbds(Activity activity, int districtCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSYS/GetDistrictCBDs");
        request.addParam("districtCode", districtCode);
        request.get(callback);
    }

    /**
     * Submits the shop's address, district, CBD and map point for review.
     */
    public void saveSellerAddress(Activity activity, int sellerCode, String addressText, String districtCode,
                                  String cbdCode, String lng, String lat, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerAddressSave");
        request.addParam("sellerCode", sellerCode);
        request.addParam("addressText", addressText);
        request.addParam("districtCode", districtCode);
        request.addParam("cbdCode", cbdCode);
        request.addParam("lng", lng);
        request.addParam("lat", lat);
        request.get(callback);
    }
}
