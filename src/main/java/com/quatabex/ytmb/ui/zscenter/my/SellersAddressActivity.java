/*
 * Screen where a seller sees and edits the shop's location. It combines a Baidu map with a center
 * marker, an address field, district and CBD pickers, and read-only nearby CBD and subway details.
 * init builds the views and the map, then loadData chains requests in order. First the shop's
 * nearby record fills the form, then the city's districts build the district dialog. Next the
 * current district's CBDs load through CbdLoadCallback, and finally the device location is
 * requested. After the map is touched, moving it drags the marker and reverse-geocodes the new
 * center into the address field. saveData sends the address, both codes and the marker
 * coordinates.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.content.DialogInterface;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.binaryfork.spanny.Spanny;
import com.orhanobut.logger.Logger;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ZsSellerApi;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.map.BaiduLocator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.NearByModel;
import com.quatabex.ytmb.model.zscenter.ZoneCityCbdModel;
import com.quatabex.ytmb.model.zscenter.ZoneCityModel;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.util.ActivityUtil;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.PermissionUtils;

/***
 * 商家位置设置
 */
public class SellersAddressActivity extends BaseTitleActivity
        implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapTouchListener {
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private BitmapDescriptor currentLocationIcon;
    private BitmapDescriptor pointIcon;
    private TextView areaInfoView;
    private EditText addressEdit;
    private TextView areaView;
    private TextView districtView;
    /**
     * Package-private so CbdFirstSelector can write the preselected CBD name.
     */
    TextView cbdView;
    private TextView cbdNameAView;
    private TextView cbdNameBView;
    private TextView cbdNameCView;
    private TextView subwayAWayNameView;
    private TextView subwayAStationNameView;
    private TextView subwayAStationDistanceView;
    private TextView subwayBWayNameView;
    private TextView subwayBStationNameView;
    private TextView subwayBStationDistanceView;
    private TextView subwayCWayNameView;
    private TextView subwayCStationNameView;
    private TextView subwayCStationDistanceView;
    private TextView areaBusinessView;
    private TextView addressInfoView;
    private TextView areaBusinessAuditingView;
    private TextView addressInfoAuditingView;
    private ZoneCityModel zoneCityModel;
    private NearByModel.NearBy nearBy;
    /**
     * Read from the cache in initView and used both to load the nearby record and to save it.
     */
    private int sellerShopCode = 0;
    private AlertDialog districtDialog;
    /**
     * Seeded from the saved record in setData and changed by the district dialog; saveData sends
     * whatever value it holds then.
     */
    private int districtCode;
    /**
     * Package-private so CbdFirstSelector can set it. Seeded by setData, changed by either CBD
     * preselection or the CBD dialog.
     */
    int cbdCode;
    /**
     * Null until setCurrentCenterMarKer first runs, normally from setData. Its position is what
     * saveData sends, when it exists.
     */
    private Marker centerMarker;
    /**
     * Starts true, which makes the map status listeners ignore movement, so programmatic moves
     * before any touch leave the marker alone. The first touch-down sets it false, and nothing
     * sets it back to true.
     */
    private Boolean userTouched = true;

    @Override
    public int getPageLayout() {
        return R.layout.activity_sellers_address;
    }

    @Override
    public String getPageTitle() {
        return "位置信息";
    }

    @Override
    public void init() {
        // initView must run first because initBaiDuSdk uses mapView. initBaiDuSdk must finish
        // before loadData's response reaches setData, which adds the marker through baiduMap.
        initView();
        initBaiDuSdk();
        loadingStart();
        loadData();
        ActivityUtil.setup(this);
    }

    /**
     * 初始化百度地图
     */
    public void initBaiDuSdk() {
        BaiduLocator.getInstance();
        currentLocationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_current_location);
        pointIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_point);
        //去掉窗口自带的缩放控件
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        // 移除地图的第二个子视图
        mapView.removeViewAt(1);
        // 地图初始化
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom 18 matches the level requestLocation animates to.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(18).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);
        // The activity receives both status and touch callbacks; see onTouch and
        // onMapStatusChangeFinish for how they interact through userTouched.
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMapTouchListener(this);
        //关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setBuildingsEnabled(false);

    }

    public void initView() {
        sellerShopCode = CacheHelper.getInstance().getZsSellerShopCode();
        FrameLayout vLocation = getView(R.id.btn_map_location);
        ImageView vLocationIcon = getView(R.id.iv_location);
        ProgressBar vLocationProgress = getView(R.id.pb_location);
        mapView = getView(R.id.bmapView);
        areaInfoView = getView(R.id.tv_the_area_info);
        addressEdit = getView(R.id.et_address_info);
        areaView = getView(R.id.tv_the_area);
        districtView = getView(R.id.sp_area_1);
        cbdView = getView(R.id.sp_area_2);
        cbdNameAView = getView(R.id.tv_readonly_extnearbycbdname_a);
        cbdNameBView = getView(R.id.tv_readonly_extnearbycbdname_b);
        cbdNameCView = getView(R.id.tv_readonly_extnearbycbdname_c);
        subwayAWayNameView = getView(R.id.tv_readonly_extnearbysubway_a_wayname);
        subwayAStationNameView = getView(R.id.tv_readonly_extnearbysubway_a_stationname);
        subwayAStationDistanceView = getView(R.id.tv_readonly_extnearbysubway_a_stationdistance);
        subwayBWayNameView = getView(R.id.tv_readonly_extnearbysubway_b_wayname);
        subwayBStationNameView = getView(R.id.tv_readonly_extnearbysubway_b_stationname);
        subwayBStationDistanceView = getView(R.id.tv_readonly_extnearbysubway_b_stationdistance);
        subwayCWayNameView = getView(R.id.tv_readonly_extnearbysubway_c_wayname);
        subwayCStationNameView = getView(R.id.tv_readonly_extnearbysubway_c_stationname);
        subwayCStationDistanceView = getView(R.id.tv_readonly_extnearbysubway_c_stationdistance);

        // The dialog exists only after the district list has loaded, so taps before then do
        // nothing.
        districtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (districtDialog != null) {
                    districtDialog.show();
                }
            }
        });
        // cbdDialog is built by createZoneCityCBDDialog once a CBD list has loaded; before that
        // the tap is ignored.
        cbdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbdDialog != null) {
                    cbdDialog.show();
                }
            }
        });
        areaBusinessView = getView(R.id.tv_the_area_business);
        addressInfoView = getView(R.id.tv_address_info);
        Spanny areaTitle = new Spanny("*", new ForegroundColorSpan(getColors(R.color.white)));
        areaTitle.append("所在地区", new ForegroundColorSpan(getColors(R.color.gray_primary)));
        areaView.setText(areaTitle);
        Spanny businessTitle = new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)));
        businessTitle.append("辖区商圈", new ForegroundColorSpan(getColors(R.color.gray_primary)));
        areaBusinessView.setText(businessTitle);
        Spanny addressTitle = new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)));
        addressTitle.append("详细地址", new ForegroundColorSpan(getColors(R.color.gray_primary)));
        addressInfoView.setText(addressTitle);
        areaBusinessAuditingView = getView(R.id.tv_the_area_business_auditing);
        addressInfoAuditingView = getView(R.id.tv_address_info_auditing);
        getView(R.id.tv_address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
    }

    public void loadData() {
        // First request of the chain; each later step starts only from the previous step's success
        // callback.
        ZsSellerApi.getInstance().getSellerNearBy(context, sellerShopCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onSuccess(BaseModel<Object> nearByResponse) {
                if (nearByResponse.isOk(false)) {
                    NearByModel result = JSON.parseObject(nearByResponse.BaseJson, NearByModel.class);
                    nearBy = result.ResponseData;
                    // Filling the form is wrapped so that an exception there is logged and the
                    // district request still goes out.
                    try {
                        setData();
                    } catch (Exception ex) {
                        LogUtils.d(ex.getMessage());
                    }
                    ZsSellerApi.getInstance().getZoneCities(context, nearBy.ParentZoneCityCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
                        @Override
                        public void onSuccess(BaseModel<Object> zoneCitiesResponse) {
                            if (zoneCitiesResponse.isOk()) {
                                zoneCityModel = JSON.parseObject(zoneCitiesResponse.BaseJson, ZoneCityModel.class);
                                // The district labels are built off the UI thread; the dialog is
                                // then created back on the UI thread, because AlertDialog must be
                                // built there.
                                SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                                    @Override
                                    public void run() {
                                        ZoneCityModel model = zoneCityModel;
                                        if (model != null && model.ResponseData != null && model.ResponseData.Datas != null) {
                                            // Each label's index equals its index in Datas, which
                                            // createZoneCityDialog's click handler depends on.
                                            model.ResponseData.provinces = new String[model.ResponseData.Datas.size()];
                                            for (int i = 0; i < model.ResponseData.Datas.size(); i++) {
                                                ZoneCityModel.ResponseDataBean.ZoneCity zone = model.ResponseData.Datas.get(i);
                                                model.ResponseData.provinces[i] = zone.Name;
                                            }
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If the district list is missing, neither the
                                                // district dialog nor the CBD load happens, but
                                                // loading still completes and location is still
                                                // requested.
                                                if (zoneCityModel != null && zoneCityModel.ResponseData != null && zoneCityModel.ResponseData.Datas != null) {
                                                    createZoneCityDialog();
                                                    // Passing true keeps the saved CBD shown instead of
                                                    // preselecting the first CBD of the district.
                                                    loadCityDistictCBDs(nearBy.ParentZoneCityDistrictCode, true);
                                                }
                                                loadingComplete();
                                                // Location is requested only after a successful
                                                // district response, so any failure earlier in the
                                                // chain skips it.
                                                requestLocation();
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Any failure in the chain ends in loadError, whose retry restarts
                                // from the nearby-record request.
                                loadError(zoneCitiesResponse.getMsg());
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            loadError(msg);
                        }
                    });
                } else {
                    loadError(nearByResponse.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                loadError(msg);
            }
        });
    }

    /**
     * Replaces the page with an error view whose click reruns loadData from the beginning.
     */
    public void loadError(String msg) {
        loadingError(msg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    public void requestLocation() {
        PermissionUtils.requestPermissions(context,
                com.yanzhenjie.permission.Permission.Group.LOCATION,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        BaiduLocator.getInstance().startLocation(new BDAbstractLocationListener() {
                            @Override
                            public void onReceiveLocation(BDLocation bdLocation) {
                                // Location type 167 is handled the same way as a null result.
                                if (bdLocation != null && bdLocation.getLocType() != 167) {
                                    LatLng location;
                                    // When a marker exists and both saved coordinates are
                                    // positive, the map centers on the saved shop point rather
                                    // than the device. For example, saved values of 0 and 0 fall
                                    // through to the device position.
                                    if (centerMarker != null && nearBy.BaiDuPointLat > 0 && nearBy.BaiDuPointLng > 0) {
                                        location = new LatLng(nearBy.BaiDuPointLat, nearBy.BaiDuPointLng);
                                    } else {
                                        location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                                    }
                                    baiduMap
                                            .animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, 18));
                                } else {
                                    // "-1" is shown when no location object arrived at all.
                                    String locType = "-1";
                                    if (bdLocation != null)
                                        locType = "" + bdLocation.getLocType();
                                    showErrorToast("获取当前定位失败:" + locType);
                                }
                                // Stops after the first callback, so each requestLocation yields
                                // at most one recentering.
                                BaiduLocator.getInstance().stopLocation();
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        showErrorToast("设置商家位置需要位置权限，请检查是否已经打开位置权限。");
                    }
                });
    }

    /**
     * Builds, but does not show, the district picker; the click listener on districtView shows it.
     */
    public void createZoneCityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle("请选择辖区");
        builder.setItems(zoneCityModel.ResponseData.provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZoneCityModel.ResponseDataBean.ZoneCity zoneCity = zoneCityModel.ResponseData.Datas.get(which);
                districtView.setText(zoneCity.Name);
                districtCode = zoneCity.Code;
                // Passing false makes CbdFirstSelector preselect the first CBD of the newly chosen
                // district, replacing the previous CBD name and code.
                loadCityDistictCBDs(districtCode, false);

            }
        });
        districtDialog = builder.create();
    }

    /***
     * 查询辖区商圈
     */
    public void loadCityDistictCBDs(int districtCode, final boolean isFirstLoad) {
        // The indicator is hidden by CbdLoadCallback.onFinish.
        showLoading("加载商圈中...");
        ZsSellerApi.getInstance().getZoneCityCbds(context, districtCode, new CbdLoadCallback(this, Object.class, isFirstLoad));
    }

    /**
     * Written by CbdLoadCallback; read by CbdListLoader and CbdFirstSelector from other threads
     * and objects.
     */
    ZoneCityCbdModel zoneCityCbdModel;
    private AlertDialog cbdDialog;

    /**
     * Called after each CBD list load, so a district change replaces the previous dialog with one
     * for the new list.
     */
    public void createZoneCityCBDDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle("请选择辖区");
        builder.setItems(zoneCityCbdModel.ResponseData.provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes Datas directly, matching the order CbdListLoader used to fill the
                // labels.
                ZoneCityCbdModel.ResponseDataBean.ZoneCityCbd zoneCity = zoneCityCbdModel.ResponseData.Datas.get(which);
                cbdView.setText(zoneCity.Name);
                cbdCode = zoneCity.Code;

            }
        });
        cbdDialog = builder.create();

    }


    /**
     * Runs only when the nearby record parsed. It seeds districtCode and cbdCode so that saving
     * without opening either picker resends the stored values.
     */
    public void setData() {
        if (nearBy != null) {
            districtCode = nearBy.ParentZoneCityDistrictCode;
            cbdCode = nearBy.ParentZoneCityCBDCode;
            areaInfoView.setText(nearBy.getParentZoneCityName() + " " + nearBy.getParentZoneCityDistrictName());
            addressEdit.setText(nearBy.getAddressText());
            cbdNameAView.setText(nearBy.getReadOnly_ExtNearByCBDName_A());
            cbdNameBView.setText(nearBy.getReadOnly_ExtNearByCBDName_B());
            cbdNameCView.setText(nearBy.getReadOnly_ExtNearByCBDName_C());
            subwayAWayNameView.setText(nearBy.getReadOnly_ExtNearBySubWay_A_WayName());
            subwayAStationNameView.setText(nearBy.getReadOnly_ExtNearBySubWay_A_StationName());
            subwayAStationDistanceView.setText(nearBy.getReadOnly_ExtNearBySubWay_A_StationDistance());
            subwayBWayNameView.setText(nearBy.getReadOnly_ExtNearBySubWay_B_WayName());
            subwayBStationNameView.setText(nearBy.getReadOnly_ExtNearBySubWay_B_StationName());
            subwayBStationDistanceView.setText(nearBy.getReadOnly_ExtNearBySubWay_B_StationDistance());
            subwayCWayNameView.setText(nearBy.getReadOnly_ExtNearBySubWay_C_WayName());
            subwayCStationNameView.setText(nearBy.getReadOnly_ExtNearBySubWay_C_StationName());
            subwayCStationDistanceView.setText(nearBy.getReadOnly_ExtNearBySubWay_C_StationDistance());
            districtView.setText(nearBy.getParentZoneCityDistrictName());
            cbdView.setText(nearBy.getParentZoneCityCBDName());
            // Places or creates the center marker at the saved coordinates. The marker is then
            // non-null, which makes requestLocation prefer these coordinates when they are
            // positive.
            setCurrentCenterMarKer(new LatLng(nearBy.BaiDuPointLat, nearBy.BaiDuPointLng));
            // The hint shows while the related change is applied for (under review).
            if (nearBy.IsSellerApply4LBSAddress) {
                addressInfoAuditingView.setVisibility(View.VISIBLE);
            }
            // One hint covers both the district and the CBD; it shows if either is applied for.
            if (nearBy.IsSellerApply4LBSDistrictCode || nearBy.IsSellerApply4LBSCBDCode) {
                areaBusinessAuditingView.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Requires a non-empty address, then shows a loading indicator and sends the save request.
     */
    public void saveData() {
        if (isEmpty(addressEdit.getText().toString())) {
            showErrorToast("请输入详细地址");
            return;
        }
        String lng = "";
        String lat = "";
        // The marker reflects any map dragging, so its position wins over the saved coordinates.
        if (centerMarker != null) {
            // Doubles become text by string concatenation, for example 116.404 becomes "116.404".
            lng = centerMarker.getPosition().longitude + "";
            lat = centerMarker.getPosition().latitude + "";
        } else {
            lng = nearBy.BaiDuPointLng + "";
            lat = nearBy.BaiDuPointLat + "";
        }
        showLoading("保存中...");
        // Both codes are sent as decimal strings, for example a districtCode of 12 becomes "12".
        ZsSellerApi.getInstance().saveSellerAddress(context, sellerShopCode, addressEdit.getText().toString(), districtCode + "", cbdCode + "", lng, lat, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onSuccess(BaseModel<Object> model) {
                if (model.isOk(true)) {
                    showSuccessToast("保存成功， 请等待系统审核");
                }
            }

            @Override
            public void onFinish() {
                // Hides the saving indicator whatever the outcome.
                hideLoading();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs inside try so that an error from the locator or map is logged instead of
        // escaping onDestroy.
        super.onDestroy();
        try {
            BaiduLocator.getInstance().stopLocation();
            if (mapView != null) {
                if (currentLocationIcon != null)
                    currentLocationIcon.recycle();
                if (baiduMap != null)
                    baiduMap.setMyLocationEnabled(false);
                if (pointIcon != null)
                    pointIcon.recycle();
                mapView.onDestroy();
                // Cleared so the null checks in onResume and onPause skip the destroyed view.
                mapView = null;
            }
        } catch (Exception ex) {
            Logger.d(ex.getMessage());
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // While the map is being dragged after a touch, the marker tracks the center continuously.
        if (!userTouched) {
            setCurrentCenterMarKer(mapStatus.target);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // When movement ends, the marker snaps to the final center and that point is
        // reverse-geocoded.
        if (!userTouched) {
            setCurrentCenterMarKer(mapStatus.target);
            BaiduLocator.getInstance().reverseGeoCode(mapStatus.target,
                    new BaiduLocator.ReverseGeoCodeListener() {
                        @Override
                        public void onResult(ReverseGeoCodeResult result) {
                            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                                String addressStr = result.getAddress();
                                // An empty geocoded address leaves the field unchanged; any other
                                // result overwrites what the seller typed.
                                if (!isEmpty(addressStr)) {
                                    addressEdit.setText(addressStr);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Lazily creates the marker with the current-location icon at zIndex 10 on the first call, and
     * only moves it on later calls. baiduMap must already exist, which init's order ensures.
     */
    public void setCurrentCenterMarKer(LatLng locationLatLng) {
        if (centerMarker == null) {
            //定义Maker坐标点
            LatLng point = locationLatLng;
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(point)
                    .icon(currentLocationIcon)
                    .zIndex(10);
            centerMarker = (Marker) baiduMap.addOverlay(option);
        } else {
            centerMarker.setPosition(locationLatLng);
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Only a touch-down changes the flag, and only to false, so a single touch enables marker
        // following for the rest of the screen's life.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            userTouched = false;
        }
    }
}
