/*
 * Drives the function list screen: loadData picks a path from the domain string, in some cases
 * fetching seller branch info first, then requests that domain's function groups and hands a
 * filtered copy to the view. For the "BYW" domain the seller query must succeed before the
 * function query runs. That query also sets the header, the chain flag and the shop-switch
 * permission, which the view reads back through getters. Results, errors and the end of
 * pull-to-refresh reach the view from network callbacks, while bus events either re-run loadData
 * or, for a seller switch, update the cached shop and header.
 */
package com.quatabex.ytmb.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ytmb.FunctionGroup;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.UserTools;
import com.quatabex.ytmb.model.zscenter.SellerInfoUrl;
import com.quatabex.ytmb.model.zscenter.SellersBranchesModel;
import com.quatabex.ytmb.mvp.base.BasePresenter;
import com.quatabex.ytmb.mvp.model.FunctionModel;
import com.quatabex.ytmb.mvp.view.FunctionView;
import com.quatabex.ytmb.sandbox.busiHelper.PurviewHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FunctionPresenter extends BasePresenter<FunctionModel, FunctionView> {

    /**
     * Each successful function query clears and refills this same list instance and then passes it
     * to the view, so the view holds a live reference to it.
     */
    private List<FunctionGroup.FunctionGroupItem> mDataList = new ArrayList<>();

    /**
     * Set only when a BYW seller query succeeds; it stays false for other domains.
     */
    private boolean isCanChangeShop;
    /**
     * Selects the loading path. It starts empty, which sends loadData down the plain
     * function-query path and stops bus events from reloading until setDomain is called.
     */
    private String domain = "";

    /**
     * True when the seller list, after headquarters filtering, still holds more than one entry.
     */
    private boolean isChainSeller = false;//是否是门店链或连锁总部

    public FunctionPresenter(FunctionModel functionModel, FunctionView functionView) {
        super(functionModel, functionView);
    }

    public void loadData() {
        if (isByw()) {
            loadZsSellerBasicInfo();
        } else if (isNBS()) {
            // An NBS enterprise code of zero or less counts as not opened, so a fixed error page
            // is shown and no request is made.
            boolean isOpenNBS = SandBoxInfoHelper.CustomerSummary.NBS_EnterpriseCode() > 0;
            if (isOpenNBS) {
                loadFunctionData();
            } else {//未开通
                getView().showWebError("nbs_no_open", null);
            }
        } else {
            loadFunctionData();
        }
    }

    private void loadZsSellerBasicInfo() {
        // Version gate: when the check fails, only the low-version notice is shown and no network
        // call is made.
        if (!PurviewHelper.getInstance().emsVersionValidate(31808358)) {
            getView().showEmsVersionLow();
            return;
        }
        // Both cached seller codes being zero means no docking is set up; if either is non-zero
        // the query goes ahead.
        if (CacheHelper.getInstance().getZsSellerCode() == 0 && CacheHelper.getInstance().getZsSellerShopCode() == 0) {
            getView().showWebError("byw_no_docking", null);
            return;
        }

        int sellerShopCode = CacheHelper.getInstance().getZsSellerShopCode();
        // Shop code 100 is treated as headquarters, which queries with shop code 0 so that every
        // branch comes back instead of only the cached shop.
        boolean isHeadquarters = CacheHelper.getInstance().getShopCode() == 100L;
        if (isHeadquarters) {//总部查询所有门店
            sellerShopCode = 0;
        }
        // The anonymous callback below reads this final copy.
        final boolean finalIsHeadquarters = isHeadquarters;

        ApiRequests.getInstance().querySellerBasicInfo(getContext(), 20, 1, sellerShopCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onError(String errorMsg) {
                getView().loadError(errorMsg);
            }

            @Override
            public void onSuccess(BaseModel<Object> data) {
                if (data.isOk(false)) {
                    // The permission is read again on every successful query, so it reflects the
                    // user's rights at load time.
                    isCanChangeShop = PurviewHelper.getInstance().IsUserHasPurview("BYW_BYWConfig_EMS4ChangeShop");//是否有切换门店权限
                    // The typed model is parsed from the raw JSON string kept on the response, not
                    // from the generic Object payload.
                    SellersBranchesModel responseModel = JSON.parseObject(data.BaseJson, SellersBranchesModel.class);
                    if (responseModel != null && responseModel.ResponseData.DTable.size() > 0) {

                        if (finalIsHeadquarters) {
                            try {
                                // Sorts by S_P in ascending order so an entry with S_P 0 comes
                                // first; the loop then removes only the first such entry. Example:
                                // S_P values 2, 0, 1 sort to 0, 1, 2 and become 1, 2, so the
                                // header shows the S_P 1 entry and isChainSeller becomes true.
                                Collections.sort(responseModel.ResponseData.DTable, new Comparator<SellersBranchesModel.ResponseDataBean.SellersInfo>() {
                                    @Override
                                    public int compare(SellersBranchesModel.ResponseDataBean.SellersInfo o1, SellersBranchesModel.ResponseDataBean.SellersInfo o2) {
                                        return o1.S_P - o2.S_P;
                                    }
                                });
                                for (int i = 0; i < responseModel.ResponseData.DTable.size(); i++) {
                                    if (responseModel.ResponseData.DTable.get(i).S_P == 0) {
                                        responseModel.ResponseData.DTable.remove(i);
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                // Failures in sorting or removal are only logged, and the list is
                                // then used as it stands.
                                LogUtils.logException(ex);
                            }
                        }


                        // Filtering can empty a one-entry list, and that case is reported as no
                        // data instead of reading index 0.
                        if (responseModel.ResponseData.DTable.isEmpty()) {
                            getView().loadError("暂无数据");
                            return;
                        }
                        SellersBranchesModel.ResponseDataBean.SellersInfo sellersInfo = responseModel.ResponseData.DTable.get(0);


                        // Set before the function query starts, so the value is already current
                        // when that query's callback runs.
                        isChainSeller = responseModel.ResponseData.DTable.size() > 1;


                        getView().setHeadInfo(sellersInfo);
                        // The function query is chained here, so in BYW it runs only after a
                        // successful, non-empty seller lookup.
                        loadFunctionData();
                    } else {//加载失败
                        getView().loadError("暂无数据");
                    }

                } else {
                    getView().loadError(data.getMsg());
                }
            }

            @Override
            public void onFinish() {
                try {
                    // Any exception from the view here is logged and does not propagate out of the
                    // callback.
                    getView().finishPullRefresh();
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }
            }
        });
    }

    private void loadFunctionData() {
        // Requests the groups for the current domain; mDataList is reset only when the reply is
        // ok.
        UserApi.getInstance().querySysFunctions(getContext(), getDomain(), new JsonCallback<BaseModel<FunctionGroup>>(FunctionGroup.class) {
            @Override
            public void onError(String errorMsg) {
                getView().loadError(errorMsg);
            }

            @Override
            public void onSuccess(BaseModel<FunctionGroup> data) {
                if (data.isOk(false)) {
                    if (mDataList == null) {
                        mDataList = new ArrayList<>();
                    }
                    mDataList.clear();
                    for (FunctionGroup.FunctionGroupItem item : data.ResponseData.Datas) {
                        // Key for the group's open state stored in the cache. For example,
                        // FuncDomain "ABC" and Code 5 give "ABC_5".
                        String groupCode = item.FuncDomain + "_" + item.Code;
                        boolean currentOpenState = CacheHelper.getInstance().getFunctionGroupState(groupCode);
                        // A new group object is built instead of editing the response: only the
                        // name, tips and tips colour are copied, and the item list starts empty.
                        FunctionGroup.FunctionGroupItem itemTemp = new FunctionGroup.FunctionGroupItem();
                        itemTemp.GroupName = item.GroupName;
                        itemTemp.FunctionItems = new ArrayList<>();
                        itemTemp.groupCode = groupCode;
                        itemTemp.IsOpen = currentOpenState;
                        itemTemp.TipsInfo = item.TipsInfo;
                        itemTemp.TipsInfoColor = item.TipsInfoColor;
                        for (FunctionItem function : item.FunctionItems) {
                            //过滤相同Code的功能项目
                            boolean temp = true;
                            // The user tools are fetched from the main activity's presenter for
                            // each item. Items whose Code appears in Position_Plus or
                            // Position_Common are skipped, so functions already in the position or
                            // common lists are left out here.
                            UserTools userTools = getView().getMainActivity().getPresenter().getUserTools();
                            // With no user tools, nothing is filtered out.
                            if (userTools != null) {
                                //过滤职位功能
                                for (FunctionItem funcItem : userTools.Position_Plus) {
                                    if (funcItem.Code == function.Code) {
                                        temp = false;
                                        break;
                                    }
                                }
                                //过滤常用功能
                                for (FunctionItem funcItem : userTools.Position_Common) {
                                    if (funcItem.Code == function.Code) {
                                        temp = false;
                                        break;
                                    }
                                }
                            }
                            if (!temp) {
                                continue;
                            }
                            itemTemp.FunctionItems.add(function);
                        }
                        // Groups left with no items are dropped entirely.
                        if (itemTemp.FunctionItems.size() > 0) {
                            // The count is taken before the location-info item is removed, so it
                            // can exceed the final list size. For example, a group with three
                            // items, one of them named 位置信息, gets groupItemCount 3 but keeps two
                            // items.
                            itemTemp.groupItemCount = itemTemp.FunctionItems.size();
                            for (Iterator<FunctionItem> iterator = itemTemp.FunctionItems.iterator(); iterator.hasNext();) {
                                FunctionItem value = iterator.next();
                                if ("位置信息".equals(value.Name)) {
                                    // Removal goes through the iterator, so the loop does not
                                    // throw a concurrent modification error.
                                    iterator.remove();
                                }
                            }
                            mDataList.add(itemTemp);
                        }
                    }
                    // Clears any earlier error page before showing the new list.
                    getView().hideWebError();
                    getView().setFunctionData(mDataList);
                } else {
                    getView().loadError(data.getMsg());
                }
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
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isByw() {
        // Exact, case-sensitive match; a null domain gives false instead of throwing.
        return "BYW".equals(domain);
    }

    public boolean isNBS() {
        return "NBS".equals(domain);
    }

    /**
     * Held for the view; nothing in this presenter uses it apart from its accessors.
     */
    private String curWebUrl;

    public String getCurWebUrl() {
        return curWebUrl;
    }

    public void setCurWebUrl(String curWebUrl) {
        this.curWebUrl = curWebUrl;
    }

    public void getSellerIndexUrl() {//BYW获取商家首页地址
        // Uses the cached seller shop code, which a seller switch event updates.
        ApiRequests.getInstance().getSellerIndexUrl(getContext(), CacheHelper.getInstance().getZsSellerShopCode(),
                new ResponseCallback<BaseModel<SellerInfoUrl>>(SellerInfoUrl.class) {
                    @Override
                    public void onError(String errorMsg) {
                        getView().loadError(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseModel<SellerInfoUrl> data) {
                        if (data.isOk(false)) {//结果正常
                            // An ok reply still goes to the error page, with the returned URL
                            // passed as its second argument.
                            getView().showWebError("byw_no_permission", data.ResponseData.Url);
                        } else {
                            getView().loadError(data.getMsg());
                        }
                    }
                });
    }

    public boolean isCanChangeShop() {
        return isCanChangeShop;
    }

    public boolean isChainSeller() {
        return isChainSeller;
    }

    public void onEventMainThread(PostedEvent event) {
        // Any of these four flags triggers a reload, but only once a domain is set and BusHelper
        // allows resumed requests.
        if (event.isFlagSet("main_menu_update")
                || event.isFlagSet("PUSH_GET_DOWN")//接收推送
                || event.isFlagSet("MAIN_RELOGIN_SUCCESS")//重登陆成功
                || event.isFlagSet("REFRESH_MAIN_FUNCTIONS")//刷新首页功能
        ) {
            try {
                if (!StringUtils.isBlank(getDomain()) && BusHelper.IsCanResumeRequest()) {
                    loadData();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (event.isFlagSet("EventSwitchSellers")) //门店切换
        {
            try {
                // Outside BYW a seller switch is ignored. Inside BYW, the chosen shop becomes the
                // cached shop code and shop, which getSellerIndexUrl reads later, and the header
                // is updated without reloading the functions.
                if (isByw()) {
                    SellersBranchesModel.ResponseDataBean.SellersInfo sellersInfo = (SellersBranchesModel.ResponseDataBean.SellersInfo) event.getExtra("EventSwitchSellers");
                    CacheHelper.getInstance().setZsSellerShopCode(sellersInfo.S_C);
                    CacheHelper.getInstance().setZsSellerShop(sellersInfo);

                    getView().setHeadInfo(sellersInfo);
                }
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    }

}
