/*
 * Shows one tab of a paged customer list with pull-to-refresh and load-more. The tab index given
 * at creation sets the category, and the request type is one higher. Each load sends the shop
 * code, page size and page number to the customer query, and a static callback gets the reply. A
 * good reply is parsed, post-processed on a background executor, then applied on the main thread,
 * where the adapter list is replaced or extended and pageIndex moves forward. Loads use the
 * adapter, refresh layout and shop code that viewCreated sets.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.os.Bundle;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseFragment;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.CustomerManageModel;
import com.quatabex.ytmb.ui.zscenter.CustomerManageAdapter;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.widget.CustomListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：客户管理Fragment
 *
 */

public class CustomerManageFragment extends BaseFragment {
    int category;
    private int pageSize = 20;
    /**
     * Next page for load-more. It is set back to 1 when a refresh reply is applied, then raised by
     * one after each applied page, so after a refresh the next load-more asks for page 2.
     */
    int pageIndex = 1;
    int totalPages;
    int totalRecords;
    /**
     * Request type sent to the server, set in viewCreated to category + 1. Value 6 (category 5) is
     * the only one that gets styled red-packet text.
     */
    int tabType;
    CustomerManageAdapter adapter;
    private int sellerShopCode = 0;//商户编号
    RefreshLayouts refreshLayout;//刷新
    private CustomListView listView;

    /**
     * The tab index is stored under "num" and read back in viewCreated. For example, num 2 gives
     * category 2 and tabType 3.
     */
    public static CustomerManageFragment newInstance(int num) {
        CustomerManageFragment customerManageFragment = new CustomerManageFragment();

        Bundle args = new Bundle();
        args.putInt("num", num);
        customerManageFragment.setArguments(args);

        return customerManageFragment;
    }

    @Override
    public void initData() {

        loadData(true);
    }

    public void loadData(boolean isRefresh) {
        // A refresh asks for page 1 without touching pageIndex. pageIndex is only reset when the
        // reply is applied, so a failed refresh keeps the old paging position.
        int requestPage = this.pageIndex;
        if (isRefresh) {
            requestPage = 1;
        }
        ApiRequests.getInstance().queryCustomers(context, sellerShopCode, pageSize, requestPage, tabType,
                new CustomerListCallback(this, Object.class, isRefresh));
    }

    /**
     * Carries the fragment and whether the request was a refresh, so the reply knows whether to
     * replace or append and which animation to end.
     */
    static class CustomerListCallback extends ResponseCallback<BaseModel<Object>> {

        final CustomerManageFragment fragment;
        final boolean isRefresh;

        CustomerListCallback(CustomerManageFragment fragment, Class type, boolean isRefresh) {
            super(type);
            this.fragment = fragment;
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(BaseModel<Object> responseModel) {
            if (!responseModel.isOk()) {
                if (isRefresh) {
                    // 请求未成功，则结束刷新（失败）并调用loadError()
                    fragment.refreshLayout.finishRefresh(false);
                } else {
                    fragment.refreshLayout.finishLoadMore(false);
                }
                fragment.loadError(responseModel.getMsg());
            } else {
                // The reply's BaseJson text is parsed again into the typed model that holds the
                // page data and paging totals.
                final CustomerManageModel model = JSON.parseObject(responseModel.BaseJson, CustomerManageModel.class);

                //将文字处理放在子线程，避免卡顿，处理完成后回到主线程更新界面
                SingletonAppExecutors.getInstance().postNetworkIO(
                        new DataProcessTask(this, model)
                );
            }
        }

        @Override
        public void onError(String errMsg) {
            // Both the refresh and the load-more animations are ended as failed, whatever gesture
            // started the request.
            fragment.loadError(errMsg);
            // 下拉刷新  结束刷新失败
            fragment.refreshLayout.finishRefresh(false);
            // 上拉加载  结束加载失败
            fragment.refreshLayout.finishLoadMore(false);
        }
    }

    static class DataProcessTask implements Runnable {

        final CustomerListCallback callback;
        final CustomerManageModel model;

        DataProcessTask(CustomerListCallback callback, CustomerManageModel model) {
            this.callback = callback;
            this.model = model;
        }

        @Override
        public void run() {
            // Only tab type 6 builds labelled text for each Data4HongBaos item; the usage line
            // joins HB_Used and HB_UserdBy with "|". Lists for other tabs pass through unchanged.
            if (callback.fragment.tabType == 6) {

                List<CustomerManageModel.ResponseDataBean.CustomerManage> list = model.ResponseData.Data4HongBaos;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < model.ResponseData.Data4HongBaos.size(); i++) {
                        CustomerManageModel.ResponseDataBean.CustomerManage bean = model.ResponseData.Data4HongBaos.get(i);
                        bean.spanny_1 = StringUtils.buildColoredText("使用情况：", bean.HB_Used + "|" + bean.HB_UserdBy);
                        bean.spanny_2 = StringUtils.buildColoredText("红包类型：", bean.HB_Style);
                        bean.spanny_3 = StringUtils.buildColoredText("领取渠道：", bean.HB_GetChannel);
                        model.ResponseData.Data4HongBaos.set(i, bean);
                    }
                }
            }
            // Adapter and refresh layout changes must happen on the main thread, so the result is
            // handed back there after the text work.
            SingletonAppExecutors.getInstance().postMainThread(new UiUpdateTask(this));
        }
    }

    static class UiUpdateTask implements Runnable {
        final DataProcessTask task;

        UiUpdateTask(DataProcessTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.callback.fragment.totalPages = task.model.ResponseData.totalPages;
            task.callback.fragment.totalRecords = task.model.ResponseData.totalRecords;
            // After a refresh, pageIndex is set to 1 and then raised at the end of this method.
            // No-more-data is set once the reply's pageIndex reaches totalPages, for example page
            // 3 of 3. An empty adapter list shows the empty layout, whose button refreshes.
            if (task.callback.isRefresh) {
                task.callback.fragment.pageIndex = 1;
                // The list for this tab is picked by getData using the fragment's category, and it
                // replaces the whole adapter list.
                task.callback.fragment.adapter.replaceAll(task.model.ResponseData.getData(task.callback.fragment.category));
                task.callback.fragment.refreshLayout.finishRefresh(true);
            } else {
                task.callback.fragment.adapter.addAll(task.model.ResponseData.getData(task.callback.fragment.category));
                task.callback.fragment.refreshLayout.finishLoadMore();
            }

            //加载空页面
            task.callback.fragment.JudgeEmpty(task.callback.fragment.adapter.getData().size(), 0, "暂无数据", "刷新",
                    new RetryClickListener(this));

            // 如果上拉加载 后已没有更多数据，则加载 布局一起显示出来 （显示底部 已加载全部数据）
            task.callback.fragment.refreshLayout.setNoMoreData(task.model.ResponseData.pageIndex >= task.model.ResponseData.totalPages);

            // 加载完成一次 pageIndex加一（保证了上拉加载的时候请求一个新的pageIndex，避免重复请求相同的pageIndex）
            task.callback.fragment.pageIndex++;
        }
    }

    static class RetryClickListener implements BaseEmptyLayout.OnEmptyClickListener {
        final UiUpdateTask uiUpdate;

        RetryClickListener(UiUpdateTask uiUpdate) {
            this.uiUpdate = uiUpdate;
        }

        @Override
        public void onClick(View v) {
            // Retrying from the empty layout always reloads from page 1.
            uiUpdate.task.callback.fragment.loadData(true);
        }
    }

    /**
     * Shows the error layout. Its click calls initData, which starts a fresh refresh load.
     */
    public void loadError(String errMsg) {
        loadingError(errMsg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getInt returns 0 when the key is missing, so with no arguments, or with tab 0, the
        // fragment calls setUserVisibleHint(true) itself.
        if (getArguments() == null || getArguments().getInt("num") == 0) {
            setUserVisibleHint(true);
        }
    }

    @Override
    protected void viewCreated() {

        category = getArguments() != null ? getArguments().getInt("num") : 0;
        tabType = category + 1;
        // The cached shop code is read once here and sent with every query this fragment makes.
        sellerShopCode = CacheHelper.getInstance().getZsSellerShopCode();
        listView = getView(R.id.list_view);
        adapter = new CustomerManageAdapter(context, new ArrayList<>(), category);
        //  设置 Adapter
        listView.setAdapter(adapter);
        //  下拉刷新 / 上拉加载
        refreshLayout = getView(R.id.refreshLayout);
        // Pulling down reloads page 1, and pulling up asks for the current pageIndex.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData(true);
            }
        });


    }


    @Override
    protected int getPageLayout() {
        return R.layout.fragment_customer_management;
    }

}
