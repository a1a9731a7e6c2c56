/*
 * Lists seller branch stores in a paged, pull-to-refresh list. Pull-down and load-more both go
 * through loadData, which asks the API for one page and, on success, merges it into the shared
 * sellersInfos list, sorts by S_P, drops entries whose S_P is 0 and pushes the result to the
 * ChainStoreAdapter. pageIndex, pageCount and the refresh flag together decide which page is
 * requested next and when the layout reports no more data. Failures close the refresh or load-more
 * animation as failed and show an error view whose retry does a full refresh.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.SellersBranchesModel;
import com.quatabex.ytmb.ui.zscenter.ChainStoreAdapter;
import com.quatabex.ytmb.widget.CustomListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyChainStoreActivity extends BaseTitleActivity {
    /**
     * Read from the intent; when true the request passes 0 instead of sellersCode, and the adapter
     * receives the flag as well.
     */
    private boolean canSelectAll;
    private CustomListView listView;
    private ChainStoreAdapter adapter;
    private int pageSize = 20;
    private int pageIndex = 1;
    private int pageCount = 0;
    private  int recordCount;

    /**
     * The same list instance is given to the adapter at construction and later passed to
     * replaceAll, and loadData mutates it in place.
     */
    private List<SellersBranchesModel.ResponseDataBean.SellersInfo> sellersInfos = new ArrayList<>();
    private RefreshLayouts refreshLayout;
    private int sellersCode;

    @Override
    public void init() {
        // Intent extras must be read before initView, since the adapter is built with sellersCode
        // and canSelectAll.
        initIntent();
        initView();
        loadingStart();
        loadData(true);
    }

    public void initIntent() {
        canSelectAll = getIntent().getBooleanExtra("isCanSelectAll", false);
        sellersCode = getIntent().getIntExtra("sellersCode", 0);
    }

    public void initView() {
        listView = getView(R.id.list_view);
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });

        adapter = new ChainStoreAdapter(context, sellersCode, canSelectAll, sellersInfos);
        listView.setAdapter(adapter);
    }

    public void loadData(final boolean refresh) {
        int requestPage = pageIndex;
        if (refresh) {
            // Only refresh asks for page 1, and pageIndex is reset once that page arrives;
            // load-more reuses pageIndex, which advances only after a successful response.
            requestPage = 1;
        }
        ApiRequests.getInstance().querySellerBasicInfo(context, pageSize, requestPage, canSelectAll ? 0 : sellersCode,
                new ResponseCallback<BaseModel<Object>>(Object.class) {
                    @Override
                    public void onError(String errorMsg) {
                        if (refresh) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                        loadError(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseModel<Object> baseModel) {
                        if (baseModel.isOk()) {
                            SellersBranchesModel model = JSON.parseObject(baseModel.BaseJson, SellersBranchesModel.class);
                            pageCount = model.ResponseData.DPages;
                            recordCount = model.ResponseData.DRecords;
                            if (refresh) {
                                sellersInfos.clear();
                                sellersInfos.addAll(model.ResponseData.DTable);
                                refreshLayout.finishRefresh(true);
                            } else {
                                sellersInfos.addAll(model.ResponseData.DTable);
                                refreshLayout.finishLoadMore();
                            }

                            // Sorts ascending by S_P over the whole merged list, so a load-more
                            // page's rows are interleaved with earlier rows rather than simply
                            // appended at the end.
                            Collections.sort(sellersInfos, new Comparator<SellersBranchesModel.ResponseDataBean.SellersInfo>() {
                                @Override
                                public int compare(SellersBranchesModel.ResponseDataBean.SellersInfo o1, SellersBranchesModel.ResponseDataBean.SellersInfo o2) {
                                    return o1.S_P - o2.S_P;
                                }
                            });
                            // Removes entries with S_P equal to 0; stepping i back after a removal
                            // re-examines the element that shifted into slot i, so consecutive
                            // zeros are all removed.
                            for (int i = 0; i < sellersInfos.size(); i++) {
                                if (sellersInfos.get(i).S_P == 0) {
                                    sellersInfos.remove(i);
                                    i--;
                                }
                            }

                            adapter.replaceAll(sellersInfos);
                            // Worked example with pageCount 3: a refresh sets pageIndex to 1,
                            // reports more data (1 < 3) and advances to 2; the next load-more
                            // fetches page 2 and advances to 3; fetching page 3 gives 3 >= 3, so
                            // no more data is flagged and pageIndex becomes 4.
                            if (refresh) pageIndex = 1;
                            refreshLayout.setNoMoreData(pageIndex >= pageCount);

                            pageIndex ++;
                            loadingComplete();
                        } else {
                            // Non-ok replies are handled like request errors: the pending
                            // animation is closed as failed before the error view appears.
                            if (refresh) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                refreshLayout.finishLoadMore(false);
                            }
                            loadError(baseModel.getMsg());
                        }
                    }
                });
    }

    public void loadError(String errorMsg) {
        // The retry always refreshes from page 1, whichever kind of load failed.
        loadingError(errorMsg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_my_chain_store;
    }

    @Override
    public String getPageTitle() {
        return "其它门店";
    }
}
