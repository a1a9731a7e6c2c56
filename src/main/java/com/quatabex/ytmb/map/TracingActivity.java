/*
 * Shows a biking route on a Baidu map from the device's current position to a geocoded pickup or
 * delivery address. init binds MapManager to the map view and creates a RoutePlanSearch that
 * reports back to this activity. The action-bar button runs showLocation, which asks for location
 * permission, takes one location fix, geocodes a fixed address and starts a biking search.
 * onGetBikingRouteResult then draws the first route and toasts its distance and time. A separate
 * locate button shows a spinner while MapManager locates, and the lifecycle callbacks are
 * forwarded to mapManager.
 */
package com.quatabex.ytmb.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.yanzhenjie.permission.Permission;

/**
 * 显示从当前位置到取送地址的骑行路线
 */

public class TracingActivity extends BaseTitleActivity implements OnGetRoutePlanResultListener {

    //地图工具类封装
    private MapManager mapManager = null;
    /**
     * Start point of the last search, set only after both the location fix and the geocode
     * succeed; onGetBikingRouteResult centres the map on it.
     */
    private LatLng currentLatLng;
    /**
     * Created in init with this activity as its listener and released in onDestroy, so searches
     * must be issued between those two points.
     */
    private RoutePlanSearch routeSearch = null;
    //定义控件
    private ProgressBar locationProgress;
    private ImageView locationIcon;
    /**
     * Set while a MapManager locate is pending so that repeated taps are ignored; both locate
     * callbacks clear it and restore the icon.
     */
    private boolean locating = false;

    @Override
    public int getPageLayout() {
        return R.layout.activity_tracing;
    }

    @Override
    public String getPageTitle() {
        return "取送地址";
    }

    @Override
    public void init() {

        initView();
        //获取地图封装类
        mapManager = MapManager.getInstance();
        //设置显示View
        mapManager.setMapView((TextureMapView) findViewById(R.id.tracing_mapView));
        //初始化路径联机搜索模块
        routeSearch = RoutePlanSearch.newInstance();
        //设置路线规划结果监听
        routeSearch.setOnGetRoutePlanResultListener(this);

        MapUtil.init();
    }

    /**
     * 页面显示
     */
    public void initView() {
        // This button is the only entry point to the route query; each tap runs a new permission,
        // location, geocode and search sequence.
        mActionBarWidget.setRightButton("路线", new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View v) {
                showLocation();
            }
        });

        locationProgress = (ProgressBar) getView(R.id.pb_location);
        locationIcon = (ImageView) getView(R.id.iv_location);
    }

    /**
     * 开始路线查询
     */
    public void showLocation() {
        PermissionUtils.requestPermissions(this, Permission.Group.LOCATION, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                //开始定位
                BaiduLocator.getInstance().startLocation(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        //定位成功时才查询路线
                        if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                            // Geocoding starts only inside a valid fix, so the callback below can
                            // read the location captured here; the city and address are fixed
                            // strings.
                            BaiduLocator.getInstance().geocode("北京", "示例路1号楼", new BaiduLocator.GeocodeCallback() {
                                @Override
                                public void onResult(GeoCodeResult geoCodeResult) {
                                    if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {

                                        // Start and end nodes are built only when the geocode has
                                        // no error, otherwise only an error toast is shown and no
                                        // search is sent.
                                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                        PlanNode stNode = PlanNode.withLocation(currentLatLng);
                                        PlanNode enNode = PlanNode.withLocation(geoCodeResult.getLocation());
                                        routeSearch.bikingSearch((new BikingRoutePlanOption()).from(stNode).to(enNode));
                                    } else {
                                        ToastUtils.showError("地址转换经纬度失败，请检查地址");
                                    }
                                }
                            });
                        }
                        // Location is stopped after the first callback whether or not the fix was
                        // usable, so each button press uses at most one fix; the geocode started
                        // above still completes asynchronously.
                        BaiduLocator.getInstance().stopLocation();
                    }
                });
            }

            // When permission is denied nothing happens: no location, no search and no message.
            @Override
            public void onFail() {

            }
        });
    }


    /**
     * 定位图标点击
     */
    public void onClick(View v) {
        // Reacts only to the locate button; other views passed here are ignored.
        if (v.getId() == R.id.btn_map_location) {
            if (locating) {
                return;
            }
            locating = true;
            locationProgress.setVisibility(View.VISIBLE);
            locationIcon.setVisibility(View.GONE);
            mapManager.locate(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    locating = false;
                    locationProgress.setVisibility(View.GONE);
                    locationIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Object error) {
                    locating = false;
                    locationProgress.setVisibility(View.GONE);
                    locationIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapManager.onResume();
        PermissionUtils.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // routeSearch is released here, so it must not be used once the activity is destroyed.
        routeSearch.destroy();
        mapManager.onDestroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        // Any error, including the ambiguous-address case below, shows this toast first, so an
        // ambiguous address produces two toasts.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.show("抱歉，未找到结果");
        }
        // A null result has already been reported above, so it just stops here before its fields
        // are read.
        if (result == null) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途径点地址有岐义，通过以下接口获取建议查询信息
            ToastUtils.show("检索地址有歧义，请重新设置"+result.getSuggestAddrInfo().toString());
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is drawn; any other routes returned by the search are
            // ignored.
            if (result.getRouteLines().size() >= 1) {
                BikingRouteLine route = result.getRouteLines().get(0);
                BikingOverlay overlay = new BikingOverlay(mapManager.baiduMap);
                overlay.setData(route);
                overlay.addToMap();
                // Zooms around the start point saved when the search was issued.
                overlay.zoomTo(currentLatLng);
                String needTime = null;
                int time = route.getDuration();
                // Duration is split with integer division and leftover seconds are dropped: 1500
                // gives 0 hours, so "25分钟"; 4500 gives 4500/3600 = 1 and 900/60 = 15, so
                // "1小时15分钟"; 59 gives "0分钟".
                if (time / 3600 == 0) {
                    needTime = time / 60 + "分钟";
                } else {
                    needTime = time / 3600 + "小时" + time % 3600 / 60 + "分钟";
                }
                //给出大概路程
                ToastUtils.show("距离大概:" + route.getDistance() + "米\n大约需要" + needTime);
            }
        }
    }
}
