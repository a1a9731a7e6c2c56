/*
 * Drives the home screen: the presenter built in obtainPresenter loads data and calls back into
 * setData with 0 for the common-function grid or 1 for the to-do list, and into judgeEmpty or
 * loadError to end the loading state started in viewCreated. Pull-to-refresh, the retry action and
 * the first load all call loadData(true), and finishPullRefresh stops the refresh spinner. The
 * common-function grid pages horizontally; its page listener shows or hides the two arrow views,
 * whose clicks move the grid back or forward. Event-bus events are handed straight to the
 * presenter.
 */
package com.quatabex.ytmb.ui.main;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.ytmb.HomeUpcomingDatas;
import com.quatabex.ytmb.mvp.base.BaseMvpFragment;
import com.quatabex.ytmb.mvp.model.HomeModel;
import com.quatabex.ytmb.mvp.presenter.HomePresenter;
import com.quatabex.ytmb.mvp.view.HomeView;
import com.quatabex.ytmb.ui.adapter.ytmb.HomeCommonFunctionAdapter;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.widget.ButtonCustom;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;
import com.quatabex.ytmb.widget.YTIcoTextView;
import com.quatabex.ytmb.widget.pagerLayoutManager.PagerGridLayoutManager;
import com.quatabex.ytmb.widget.positionFunctionView.PositionFunctionView;

/**
 * Serves both as the presenter's view, exposing the notice views and the role function view for it
 * to fill, and as the page listener of the common-function grid.
 */
public class HomeFragment extends BaseMvpFragment<HomePresenter> implements PagerGridLayoutManager.PageListener, HomeView {

    /**
     * Both arrows route their clicks to onViewClicked, and their visibility is set by
     * onPageChange.
     */
    @BindView(R.id.ico_arrow_left)
    YTIcoTextView mCommonFunctionArrowLeft;

    @BindView(R.id.ico_arrow_right)
    YTIcoTextView mCommonFunctionArrowRight;

    @BindView(R.id.rl_common_function)
    RelativeLayout mCommonFunctionPanel;

    @BindView(R.id.rv_common_function)
    RecyclerListView mCommonFunctionRv;

    @BindView(R.id.ll_home_upcoming)
    LinearLayout mLlHomeUpcoming;

    @BindView(R.id.refreshLayout)
    RefreshLayouts mRefreshLayouts;

    @BindView(R.id.ll_noti)
    LinearLayout mNotiLayout;

    @BindView(R.id.tv_noti)
    TextView mNotiTextView;
    //通用功能适配器
    private HomeCommonFunctionAdapter commonFunctionAdapter;
    // 角色主页功能视图
    private PositionFunctionView functionRoleView;

    /**
     * Both arrows share this handler and are told apart by id; prePage and nextPage move the grid
     * one page.
     */
    @OnClick({R.id.ico_arrow_left, R.id.ico_arrow_right})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ico_arrow_left) {
            mCommonFunctionRv.prePage();
        } else if (view.getId() == R.id.ico_arrow_right) {
            mCommonFunctionRv.nextPage();
        }
    }

    @Override
    public HomePresenter obtainPresenter() {
        // Builds the presenter with a new model and this fragment as its view.
        return new HomePresenter(new HomeModel(), this);
    }

    @Override
    public void finishPullRefresh() {
        try {
            // The bound view fields become null once the bindings are cleared, so a presenter
            // callback that arrives after the view is gone does nothing here; any other failure is
            // only logged.
            if (mRefreshLayouts != null) {
                mRefreshLayouts.finishRefresh();
            }
        } catch (Exception exception) {
            LogUtils.logException(exception);
            exception.printStackTrace();
        }
    }

    @Override
    public PositionFunctionView getFunctionRoleView() {
        return functionRoleView;
    }

    @Override
    public LinearLayout getNotiLayout() {
        return mNotiLayout;
    }

    @Override
    public TextView getNotiTextView() {
        return mNotiTextView;
    }

    public void initView() {
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        mRefreshLayouts.setEnableLoadMore(false);
        mRefreshLayouts.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads with true, the same flag used by the first load and by retry.
                getPresenter().loadData(true);//refresh data
            }
        });
        //角色主页功能视图
        functionRoleView = (PositionFunctionView) getView(R.id.pf_view);
        //通用功能
        commonFunctionAdapter = new HomeCommonFunctionAdapter(context);
        // The adapter is bound to the list before any data arrives, so setData only has to replace
        // the adapter's data later.
        commonFunctionAdapter.bindToRecyclerView(mCommonFunctionRv);
    }

    @Override
    public void judgeEmpty(int listSize) {
        // The list size is not checked: any result, even an empty one, ends the loading state the
        // same way.
        loadingComplete();
    }

    @Override
    public void loadError(String error) {
        // Shows the error state with a retry action wired to retry, which loads the data again.
        loadingError(error, view -> retry(view));
    }

    public void onEventMainThread(PostedEvent event) {
        // Events are not handled here; the presenter decides what each one means.
        getPresenter().onEventMainThread(event);
    }

    @Override
    public void onPageChange(int maxPageNum, int currentPage) {
        // The layout manager reports a zero-based page; it is made one-based so it can be compared
        // with the page count.
        currentPage = currentPage + 1;
        LogUtils.logObject("总页码" + maxPageNum + "_当前页码" + currentPage);
        // A true flag hides its arrow, since each is negated below. Trace with 3 pages: page 1
        // hides left and shows right, page 2 shows both, page 3 shows left and hides right.
        boolean isCanleft = true;
        boolean isCanRight = true;
        //当前页码小于最大页码，并且当前页码为第一页
        if (currentPage < maxPageNum && currentPage == 1) {
            isCanleft = true;
            isCanRight = false;
        }
        //当前页小于最大页码，并且当前页码不等于第一页
        else if (currentPage < maxPageNum) {
            isCanleft = false;
            isCanRight = false;
        }
        //当前页码等于最大页码，并且总页码大于1
        else if (currentPage == maxPageNum && maxPageNum > 1) {
            isCanleft = false;
            isCanRight = true;
        } else {
            isCanRight = true;
            isCanleft = true;
        }
        //判断左箭头是否可用
        UiUtils.setVisible(mCommonFunctionArrowLeft, !isCanleft);
        //判断右箭头是否可用
        UiUtils.setVisible(mCommonFunctionArrowRight, !isCanRight);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end and page start are paired with pause and resume under the same page
        // name.
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
    }

    private void retry(View view) {
        // Retry reloads with the same flag as the first load and a pull refresh.
        getPresenter().loadData(true);//request data
    }

    @Override
    public void setData(int faceIndex) {
        try {
            // faceIndex selects which part was loaded: 0 fills the common-function grid and 1
            // rebuilds the to-do list; each part is skipped while its data is still null.
            if (getPresenter().getHomeCommonFunctionDatas() != null && faceIndex == 0) {
                // 初始化通用功能GridView适配器
                int gridViewNumColumns = getPresenter().getHomeCommonFunctionDatas().Datas.size() > 4 ? 4 : getPresenter().getHomeCommonFunctionDatas().Datas.size();
                //如果列表大于0
                UiUtils.setVisible(mCommonFunctionPanel, gridViewNumColumns > 0);
                // The grid is a single row whose column count is the item count capped at 4, so 3
                // items give 3 columns on one page and 10 items give 4 columns over 3 pages; with
                // no items the panel is hidden just above.
                mCommonFunctionRv.initPagerGridLayoutManager(1, gridViewNumColumns, PagerGridLayoutManager.HORIZONTAL, this);
                //添加数据
                commonFunctionAdapter.replaceData(getPresenter().getHomeCommonFunctionDatas().Datas);

            }
            //设置代办
            if (getPresenter().getHomeUpcomingDatas() != null && faceIndex == 1) {
                // All rows are removed first so each reload rebuilds the list instead of adding to
                // it.
                mLlHomeUpcoming.removeAllViews();
                //循环所有代办事项
                for (final HomeUpcomingDatas.Datas upcoming : getPresenter().getHomeUpcomingDatas().Datas) {
                    // Each to-do group has its own try block, so a group that fails to build is
                    // logged and skipped while the rest are still added.
                    try {
                        //代办事项项
                        View upcomingView = getLayout(R.layout.layout_home_upcoming_section);
                        upcomingView.setPadding(DimenUtils.dp10, DimenUtils.dp10, DimenUtils.dp10, DimenUtils.dp10);
                        ButtonCustom tvUpcomingIco = (ButtonCustom) upcomingView.findViewById(R.id.tv_upcoming_ico);
                        ButtonCustom tvUpcomingCount = (ButtonCustom) upcomingView.findViewById(R.id.tv_upcoming_count);
                        // item 1
                        View upcomingItem1 = upcomingView.findViewById(R.id.ll_upcoming_item_1);
                        TextView tvUpcomingTitle1 = (TextView) upcomingView.findViewById(R.id.tv_upcoming_title_1);
                        TextView tvUpcomingTime1 = (TextView) upcomingView.findViewById(R.id.tv_upcoming_time_1);
                        // item 2
                        View upcomingItem2 = upcomingView.findViewById(R.id.ll_upcoming_item_2);
                        TextView tvUpcomingTitle2 = (TextView) upcomingView.findViewById(R.id.tv_upcoming_title_2);
                        TextView tvUpcomingTime2 = (TextView) upcomingView.findViewById(R.id.tv_upcoming_time_2);
                        //事项名
                        tvUpcomingIco.setText(upcoming.Basic_Type);
                        // Priority 2 and 3 each get their own fill and dashed-border colours; any
                        // other priority keeps these defaults. The same fill is used for the type
                        // label and the unread badge.
                        String bgColor = "#7CCBFF";
                        int borderColor = Color.parseColor("#B2E0FF");
                        switch (upcoming.Basic_PRI) {
                            case 2:
                                bgColor = "#FF9900";
                                borderColor = Color.parseColor("#FFCC7F");
                                break;
                            case 3:
                                bgColor = "#FF425E";
                                borderColor = Color.parseColor("#FFA0AE");
                                break;
                        }
                        tvUpcomingIco.setBackgroundColor(Color.parseColor(bgColor));
                        //设置边框颜色
                        tvUpcomingIco.setDashedColor(borderColor);
                        //未读数
                        tvUpcomingCount.setBackgroundColor(Color.parseColor(bgColor));
                        tvUpcomingCount.setText(String.valueOf(upcoming.Count4UnRead));
                        // The unread badge is hidden when the count is zero or below.
                        UiUtils.setVisible(tvUpcomingCount, upcoming.Count4UnRead > 0);
                        // 事项：显示
                        UiUtils.setVisible(upcomingItem1, upcoming.getDatasCount() > 0);
                        UiUtils.setVisible(upcomingItem2, upcoming.getDatasCount() > 1);
                        // 数据内容为1行数据
                        if (upcoming.getDatasCount() > 0) {
                            HomeUpcomingDatas.Datas.HomeUpcoming upcomingItem = upcoming.Datas.get(0);
                            tvUpcomingTitle1.setText(upcomingItem.Basic_Title);
                            // The creation time is parsed from its ISO string to milliseconds and
                            // then formatted by formatRelativeTime.
                            tvUpcomingTime1.setText(DateUtils.formatRelativeTime(DateUtils.parseIsoMillis(upcomingItem.Basic_CreateTimeUTC)));
                        }
                        // 如果数据至少2行
                        if (upcoming.getDatasCount() > 1) {
                            HomeUpcomingDatas.Datas.HomeUpcoming upcomingItem = upcoming.Datas.get(1);
                            tvUpcomingTitle2.setText(upcomingItem.Basic_Title);
                            tvUpcomingTime2.setText(DateUtils.formatRelativeTime(DateUtils.parseIsoMillis(upcomingItem.Basic_CreateTimeUTC)));
                        }
                        // 代办列表事项之间的距离
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The top margin spaces each group from the one above it.
                        params.topMargin = DimenUtils.dp8;
                        upcomingView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener captures this loop's group, so each row passes its
                                // own type to the navigator.
                                Navigator.openUpcoming(context, upcoming.Basic_Type);
                            }
                        });
                        mLlHomeUpcoming.addView(upcomingView, params);
                    } catch (Exception exception) {
                        LogUtils.logException(exception);
                        exception.printStackTrace();
                    }
                }
            }
        } catch (Exception exception) {
            // A failure outside the per-group blocks, such as a null data list, is only logged.
            LogUtils.logException(exception);
        }
    }

    @Override
    public void viewCreated() {
        // The event bus is registered and the views set up before the first load, so the adapter
        // and role view exist when setData is called back; the loading state begins here and ends
        // in judgeEmpty or loadError.
        useEventBus();
        initView();
        loadingStart().setTopMargin(DimenUtils.dp8);
        getPresenter().loadData(true);//request data
    }

    @Override
    public int getPageLayout() {
        return R.layout.fragment_home;
    }
}
