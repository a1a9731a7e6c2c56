/*
 * Loads the home screen's two data sets, common functions and upcoming items, and reports each to
 * the view under index 0 and index 1. Common functions come from the cache first and from the
 * server only when the cache holds nothing or an empty list; upcoming items are fetched on every
 * load. Each arrival recomputes the combined item count so the view can judge the empty state,
 * whichever reply lands last. loadData also decides how the position-based function view is loaded
 * and shows a service-expiry notice from cached server data, and bus events trigger reloads.
 */
package com.quatabex.ytmb.mvp.presenter;

import android.view.View;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.db.LoadResultCallback;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ems.EMSNServer;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.HomeCommonFunctionDatas;
import com.quatabex.ytmb.model.ytmb.HomeUpcomingDatas;
import com.quatabex.ytmb.mvp.base.BasePresenter;
import com.quatabex.ytmb.mvp.model.HomeModel;
import com.quatabex.ytmb.mvp.view.HomeView;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.busiHelper.PurviewHelper;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.UiUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HomePresenter extends BasePresenter<HomeModel, HomeView> {
    /**
     * Both fields are filled by loadData callbacks and stay null until the first successful reply,
     * which checkDataSize counts as zero items.
     */
    private HomeUpcomingDatas mHomeUpcomingDatas;
    private HomeCommonFunctionDatas mHomeCommonFunctionDatas;

    public HomePresenter(HomeModel homeModel, HomeView homeView) {
        super(homeModel, homeView);
    }

    public void loadData(final boolean trySync) {
        // The whole sequence is wrapped, so a failure in one step skips the steps after it, while
        // checkServiceEnd below still runs.
        try {
            //是否按职位加载常用功能
            if (getView().getFunctionRoleView() != null && getView().getFunctionRoleView().getVisibility() == View.VISIBLE
                    && trySync && !CacheHelper.getInstance().getRelatedToEMS()) {
                // The role view is loaded directly only for an explicit sync, a visible role view
                // and no EMS binding. Otherwise, when the EMS server state is 0,
                // loadPositionFunctionData decides visibility first.
                getView().getFunctionRoleView().loadData();
            } else if (EMSAPIBusiHelper.getInstance().GetEmsServerState() == 0) {
                loadPositionFunctionData();
            }

            CacheHelper.getInstance().getHomeCommonFunctionDatas(new LoadResultCallback<HomeCommonFunctionDatas>() {
                @Override
                public void onResultList(HomeCommonFunctionDatas responseData) {
                    // A null result or an empty list falls back to the server. A result whose
                    // Datas is null is kept as it is and counts as zero.
                    if (responseData == null || (responseData.Datas != null && responseData.Datas.size() == 0)) {
                        // The server reply replaces the field, is written back to the cache and
                        // refreshes the home widget; checkDataSize runs even when the reply is not
                        // ok.
                        UserApi.getInstance().querySysFunctionsRecent(getContext(), new JsonCallback<BaseModel<HomeCommonFunctionDatas>>(HomeCommonFunctionDatas.class) {
                            @Override
                            public void onError(String errorMsg) {
                                getView().loadError(errorMsg);
                            }

                            @Override
                            public void onSuccess(BaseModel<HomeCommonFunctionDatas> data) {
                                if (data.isOk()) {
                                    mHomeCommonFunctionDatas = data.ResponseData;
                                    CacheHelper.getInstance().setCommonFunctions(mHomeCommonFunctionDatas);
                                    if (getView() != null) {
                                        getView().setData(0);
                                    }
                                    BusHelper.updateAppWidget(getContext());
                                }
                                checkDataSize();
                            }

                            @Override
                            public void onFinish() {
                                try {
                                    getView().finishPullRefresh();
                                } catch (Exception ex) {
                                    LogUtils.logException(ex);
                                }
                            }
                        });

                    } else {
                        mHomeCommonFunctionDatas = responseData;
                        if (getView() != null) {
                            getView().setData(0);
                        }
                        checkDataSize();
                    }
                }
            });

            // Issued whatever the cache returns, so the two replies can reach the view in either
            // order.
            UserApi.getInstance().queryRemainToBeDoneForIndex(getContext(), new JsonCallback<BaseModel<HomeUpcomingDatas>>(HomeUpcomingDatas.class) {
                @Override
                public void onError(String errorMsg) {
                    getView().loadError(errorMsg);
                }

                @Override
                public void onSuccess(BaseModel<HomeUpcomingDatas> data) {
                    // The page is marked complete before the status is checked, so a reply that is
                    // not ok still ends the loading state.
                    getView().loadPageComplete();
                    if (data.isOk()) {
                        mHomeUpcomingDatas = data.ResponseData;
                        getView().setData(1);
                    }
                    checkDataSize();
                }

                @Override
                public void onFinish() {
                    try {
                        getView().finishPullRefresh();
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Runs at once instead of after the requests, because it uses only cached server data.
        checkServiceEnd();
    }

    private void checkDataSize() {
        try {
            // Example: 3 common functions and no upcoming data yet give 3; when 2 upcoming items
            // arrive, the next call gives 5.
            int dataSize = 0;
            if (mHomeCommonFunctionDatas != null && mHomeCommonFunctionDatas.Datas != null) {
                dataSize += mHomeCommonFunctionDatas.Datas.size();
            }
            if (mHomeUpcomingDatas != null && mHomeUpcomingDatas.Datas != null) {
                dataSize += mHomeUpcomingDatas.Datas.size();
            }
            getView().judgeEmpty(dataSize);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    private void checkServiceEnd() {
        try {
            EMSNServer emsnServer = CacheHelper.getInstance().getEMSNServer();
            boolean isBoundEMS = CacheHelper.getInstance().getRelatedToEMS();
            String message = null;
            int color = 0;
            //还有多长时间到期
            long dateDiff = 100;
            try {
                // Milliseconds to expiry divided by one day, truncated toward zero: 15.9 days left
                // gives 15, and half a day past expiry gives 0, which counts as expired.
                dateDiff = (DateUtils.parseIsoDate(emsnServer.OutOfServiceTimeUTC).getTime() - new Date().getTime()) / (24 * 60 * 60 * 1000);

                LogUtils.log("到期天数" + dateDiff);
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }

            // An EMS binding always takes the red service-end message, whatever the day count.
            if (isBoundEMS) {
                message = String.format(getContext().getResources().getString(R.string.services_end), EMSNServer.getOutOfServiceTime());
                color = ColorResourceUtils.getColor(R.color.red_primary);
            } else if (dateDiff > 0 && dateDiff <= 15) {
                message = "您的管理软件服务将于" + dateDiff + "天后过期，为了不影响您的使用，您可以提前续费使用。";
                color = ColorResourceUtils.getColor(R.color.bluePrimary);
            } else if (dateDiff <= 0) {
                message = "您的管理软件已过服务期，有相关问题，建议前往启明支持中心自行学习解决或寻求启明客服单次人工支持。";
                color = ColorResourceUtils.getColor(R.color.red_primary);
            }

            // With no message the notice is hidden; a shown notice opens the renewal web page when
            // tapped.
            if (!StringUtils.isBlank(message)) {
                getView().getNotiTextView().setText(message);
                getView().getNotiTextView().setTextColor(color);
                getView().getNotiLayout().setVisibility(View.VISIBLE);
                getView().getNotiLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openWeb(getContext(), "https://csc.shop-service.example/m/emsproductbuy/?isHideStatusBar=1#tag=2");
                    }
                });
            } else {
                getView().getNotiLayout().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void loadPositionFunctionData() {
        // Does nothing without a role view or when bound to EMS; otherwise the version check
        // decides whether the role view is shown and loaded, or hidden.
        if (getView().getFunctionRoleView() != null && !CacheHelper.getInstance().getRelatedToEMS()) {
            boolean isExMS = PurviewHelper.getInstance().emsVersionValidate(31808369);
            if (isExMS) {
                UiUtils.setVisible(getView().getFunctionRoleView(), true);
                getView().getFunctionRoleView().loadData();
            } else {
                UiUtils.setVisible(getView().getFunctionRoleView(), false);
            }
        }
    }

    public HomeUpcomingDatas getHomeUpcomingDatas() {
        return mHomeUpcomingDatas;
    }

    public HomeCommonFunctionDatas getHomeCommonFunctionDatas() {

        //删除取送员工鸟瞰的功能
        if (mHomeCommonFunctionDatas != null && mHomeCommonFunctionDatas.Datas != null && mHomeCommonFunctionDatas.Datas.size() > 0) {
            for (Iterator<FunctionItem> iterator = mHomeCommonFunctionDatas.Datas.iterator(); iterator.hasNext();) {
                FunctionItem functionItem = iterator.next();
                if ("取送员工鸟瞰".equals(functionItem.Name)) {
                    iterator.remove();
                }
            }
        }
        return mHomeCommonFunctionDatas;
    }

    public void onEventMainThread(PostedEvent event) {
        // A relogin event can run loadData twice: first with trySync false if requests may resume,
        // then with trySync true whether or not they may.
        if (event.isFlagSet("PUSH_GET_DOWN")
                || event.isFlagSet("MAIN_RELOGIN_SUCCESS")//重登陆成功
                || event.isFlagSet("REFRESH_MAIN_HOME")
                || event.isFlagSet("MAIN_REFRESH_APP")) {
            if (BusHelper.IsCanResumeRequest()) {
                loadData(false);
            }
            if (event.isFlagSet("MAIN_RELOGIN_SUCCESS")) {
                loadData(true);
            }
        } else if (event.isFlagSet("USER_INFO_UPDATE")) {
            // A user info change only re-evaluates the role view, not the full home data.
            if (BusHelper.IsCanResumeRequest()) {
                loadPositionFunctionData();
            }
        }
    }
}
