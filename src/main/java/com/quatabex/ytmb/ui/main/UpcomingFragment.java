/*
 * Shows the paged to-do items of one type with pull-to-refresh and load-more. The type comes from
 * the "UpcomingType" argument or from setUpcomingType, which reloads from page 1. loadRemainList
 * asks for page pageIndex and copies the kept items into a new list. It adds the page, hands the
 * list to the adapter's background sort and advances pageIndex. A failed request clears the list
 * and shows an error view whose retry reloads from page 1. Push and re-login events refresh when a
 * type is set.
 */
package com.quatabex.ytmb.ui.main;

import android.os.Bundle;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseFragment;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ytmb.UpcomingTypeDatas;
import com.quatabex.ytmb.model.ytmb.UserRemainToBeDone;
import com.quatabex.ytmb.model.ytmb.UserRemainToBeDoneList;
import com.quatabex.ytmb.ui.adapter.ytmb.UpcomingAdapter;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import java.util.ArrayList;

public class UpcomingFragment extends BaseFragment {
    //region 控件变量
    private RefreshLayouts refreshLayout;                       //下拉刷新View
    private RecyclerListView listView;                          //列表View
    //endregion 控件变量

    private UpcomingAdapter adapter;                            //待办适配器


    /**
     * loadRemainList reads its Basic_Type, so a type must be set before any load; the event
     * handler checks it for null.
     */
    private UpcomingTypeDatas.UpcomingType selectedType;   //当前选中的分类

    /**
     * Replaced with a new list on every load or error, never edited in place.
     */
    private ArrayList<UserRemainToBeDone> items;                //待办数据源

    /**
     * 1-based number of the next page to request; raised by one after each successful page.
     */
    private int pageIndex;
    // region 生命周期
    @Override
    protected int getPageLayout() {
        return R.layout.fragment_upcoming;
    }

    public UpcomingFragment() {
        this.pageIndex = 1;
        this.selectedType = null;
        this.items = new ArrayList<>();
    }

    @Override
    protected void viewCreated() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedType = (UpcomingTypeDatas.UpcomingType) getArguments().getSerializable("UpcomingType");
        }

        refreshLayout = (RefreshLayouts) getView(R.id.refreshLayout);
        listView = (RecyclerListView) getView(R.id.rv_upcoming_list);

        // The adapter starts with the empty list from the constructor.
        adapter = new UpcomingAdapter(this, items);
        listView.setAdapter(adapter);

        // 下拉刷新的事件
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRemainList(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadRemainList(false);
            }
        });

        // Only shows the loading view; the first request comes from setUpcomingType or a refresh.
        loadingStart().setMargin(DimenUtils.dp8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useEventBus();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpcomingFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpcomingFragment");
    }
    //endregion 生命周期

    //region 主体方法

    // 加载分页数据列表，刷新列表数据
    private void loadRemainList(final boolean needClear) {
        // 下拉刷新后，列表重置，分页索引重置
        if (needClear) {
            pageIndex = 1;
        }

        UserApi.getInstance().queryRemainToBeDone(context, selectedType.Basic_Type, pageIndex, new JsonCallback<BaseModel<UserRemainToBeDoneList>>(UserRemainToBeDoneList.class) {
            @Override
            public void onError(String message) {
                // Either a refresh or a load-more may be pending, so both are finished as failed.
                loadError(message);
                refreshLayout.finishRefresh(false);     //列表加载完成
                refreshLayout.finishLoadMore(false);    //结束加载
            }

            @Override
            public void onFinish() {
                setEmptyMargin(DimenUtils.dp8, DimenUtils.dp8, DimenUtils.dp8, DimenUtils.dp8);
            }

            @Override
            public void onSuccess(BaseModel<UserRemainToBeDoneList> data) {
                // Drops the answer when viewCreated never set up the views.
                if (null == refreshLayout) return;

                if (data.isOk()) {
                    UserRemainToBeDoneList items = data.ResponseData;

                    LogUtils.logObject("待办数量" + items.DT4YTMB.size() + "总页数" + items.TotalPage + "总条数" + items.TotalRecourd);

                    // Each page is built in its own list, so the list the adapter shows or a sort
                    // reads is never edited here.
                    UpcomingFragment.this.items = needClear ? new ArrayList<UserRemainToBeDone>() : new ArrayList<>(UpcomingFragment.this.items);

                    // An answer to a refresh is page 1, also when page 1 was asked twice.
                    if (needClear) pageIndex = 1;

                    // With TotalPage 3, page 2 leaves more to load and keeps load-more enabled;
                    // page 3 marks no more data, and pageIndex then becomes 4.
                    if (pageIndex < items.TotalPage) {
                        if (needClear) {
                            refreshLayout.finishRefresh(true);  //列表加载完成
                        } else {
                            refreshLayout.finishLoadMore();   //列表加载完成
                        }
                    } else {
                        if (needClear) refreshLayout.finishRefresh(true);  //列表加载完成
                        refreshLayout.finishLoadMoreWithNoMoreData();       //列表完成
                    }

                    UpcomingFragment.this.items.addAll(items.DT4YTMB);
                    // The empty view is judged by the adapter once the sorted page has reached it.
                    adapter.sortInBackground(UpcomingFragment.this.items);

                    // Raised only after a successful page, so a failed load-more retries the same
                    // page.
                    pageIndex++;    //修改分页索引

                } else {
                    // Only the gesture that started this request is finished as failed.
                    if (needClear) {
                        refreshLayout.finishRefresh(false);   //列表加载完成
                    } else {
                        refreshLayout.finishLoadMore(false);    //结束加载
                    }
                    loadError(data.getMsg());
                }
            }
        });
    }

    // 更新数据为空视图
    public void updateEmptyState() {
        // Counts the adapter's items, not the local list, so it reflects the sorted data the
        // adapter holds.
        JudgeEmpty(adapter.getData().size(), 0, "暂时没有待办", "刷新", new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                loadRemainList(true);
            }
        });
    }

    // 加载失败，清空列表并显示错误视图
    public void loadError(String error) {
        try {
            // A fresh empty list goes to the adapter so failed results never keep older items on
            // screen.
            items = new ArrayList<>();
            adapter.setNewData(items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        loadingError(error, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                loadRemainList(true);
            }
        });
    }

    /**
     * 待办推送
     */
    public void onEventMainThread(PostedEvent event) {
        if (event.isFlagSet("PUSH_GET_DOWN")       // 收到推送
                || event.isFlagSet("MAIN_RELOGIN_SUCCESS")) { // 主页重新登录成功

            // 判断请求接口条件是否允许
            if (selectedType != null && BusHelper.IsCanResumeRequest()) {
                // 刷新列表
                loadRemainList(true);
            }
        }
    }
    //endregion 主体方法


    //region 工具方法
    public void setUpcomingType(UpcomingTypeDatas.UpcomingType type) {
        // Each call resets to page 1, also when the same type is set again.
        selectedType = type;
        loadRemainList(true);
    }
    // endregion 工具方法
}
