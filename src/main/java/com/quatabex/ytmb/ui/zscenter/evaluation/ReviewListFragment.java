/*
 * Pages through user comments for one domain value taken from the fragment arguments, and opens
 * the detail screen for a tapped comment. The list has pull-to-refresh and load-more. viewCreated
 * reads the domain and builds the list, adapter and refresh listeners, and initData starts the
 * first load. loadReviews serves the first load, refresh and load-more, using pageIndex as the
 * next page to fetch and totalPages to decide when there is no more data. The first time the
 * domain-1 list comes back empty, the fragment moves the hosting EvaluationActivity pager to its
 * second tab.
 */
package com.quatabex.ytmb.ui.zscenter.evaluation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseFragment;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.UserCommentModel;
import com.quatabex.ytmb.ui.zscenter.ReviewAdapter;
import com.quatabex.ytmb.widget.CustomListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import java.util.ArrayList;

/**
 * 用户评论
 * <p/>
 */

public class ReviewListFragment extends BaseFragment {

    private RefreshLayouts refreshLayout;
    private ReviewAdapter adapter;
    private CustomListView listView;

    /**
     * domain defaults to 1 when no arguments are set. pageIndex is the page a load-more will
     * request, and totalPages is copied from each successful response.
     */
    private int domain = 1;
    private int pageSize = 20;
    private int pageIndex = 1;
    private int totalPages = 0;
    private int totalRecords;
    /**
     * Set to false once the empty domain-1 list has moved the pager. After that, later empty
     * results, such as after a refresh, leave the current tab alone.
     */
    private boolean pendingTabSwitch = true;

    /**
     * The type is stored under "bundle_domain", which viewCreated and onActivityCreated both read,
     * with 1 as the default.
     */
    public static ReviewListFragment newInstance(int type) {
        ReviewListFragment instance = new ReviewListFragment();
        Bundle args = new Bundle(1);
        args.putInt("bundle_domain", type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void initData() {

        loadReviews(true);
    }

    public void loadReviews(final boolean init) {
        // A refresh asks for page 1, and pageIndex is reset once that page arrives.
        int requestPage = pageIndex;
        if (init) {
            requestPage = 1;
        }
        ApiRequests.getInstance().queryUserComments(context, pageSize, requestPage, domain, new ResponseCallback<BaseModel<UserCommentModel>>(UserCommentModel.class) {
            @Override
            public void onError(String error) {
                loadError(error);
                // Both indicators are finished because a failed call may come from either a
                // refresh or a load-more.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(BaseModel<UserCommentModel> model) {
                if (model.isOk()) {
                    UserCommentModel commentModel = JSON.parseObject(model.BaseJson, UserCommentModel.class);
                    totalPages = commentModel.ResponseData.DPages;
                    totalRecords = commentModel.ResponseData.DRecords;

                    // A refresh replaces the list, while a load-more appends the new page to it.
                    if (init) {
                        adapter.replaceAll(commentModel.ResponseData.DTable);
                        refreshLayout.finishRefresh(true);
                    } else {
                        adapter.addAll(commentModel.ResponseData.DTable);
                        refreshLayout.finishLoadMore();
                    }

                    // The empty view appears when the adapter holds no items, and tapping it
                    // reloads page 1.
                    JudgeEmpty(adapter.getData().size(), 0, "暂无数据", "刷新", new BaseEmptyLayout.OnEmptyClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadReviews(true);
                        }
                    });
                    // Only the domain-1 list does this, and only if its host is an
                    // EvaluationActivity. The switch to the second tab is animated.
                    if (domain == 1 && pendingTabSwitch && adapter.getData().size() == 0) {
                        if (getActivity() instanceof EvaluationActivity) {
                            ((EvaluationActivity) getActivity()).viewPager.setCurrentItem(1, true);
                        }
                        pendingTabSwitch = false;
                    }
                    // Example with totalPages 3: after a refresh, pageIndex is 1, so no-more-data
                    // is false and pageIndex becomes 2. Page 2 leaves pageIndex at 3. When page 3
                    // arrives, 3 >= 3 turns on no-more-data. With totalPages 0, 1 >= 0 turns it on
                    // right after the first page.
                    if (init) pageIndex = 1;
                    refreshLayout.setNoMoreData(pageIndex >= totalPages);
                    pageIndex++;

                } else {
                    // The indicator that matches the request is stopped with a failure result
                    // before the error layout is shown.
                    if (init) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    loadError(model.getMsg());
                }
            }
        });

    }

    public void loadError(String message) {
        super.loadingError(message, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                // The retry goes through initData, which reloads from page 1.
                initData();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, or with domain 1, the fragment marks itself as visible to the user;
        // other domains leave this to the pager.
        if (getArguments() == null || getArguments().getInt("bundle_domain", 1) == 1) {
            setUserVisibleHint(true);
        }
    }

    @Override
    protected void viewCreated() {

        if (getArguments() != null) {
            // The domain must be set here, before initData's first loadReviews sends it with the
            // request.
            domain = getArguments().getInt("bundle_domain", 1);
        }
        listView = (CustomListView) getView(R.id.rv_upcoming_list);
        adapter = new ReviewAdapter(context, new ArrayList<UserCommentModel.ResponseDataBean.UserComment>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                UserCommentModel.ResponseDataBean.UserComment userComment = adapter.getItem(position);

                Navigator.openReviewInfo(context, userComment);
            }
        });

        refreshLayout = (RefreshLayouts) getView(R.id.refreshLayout);

        // Pull-down reloads from page 1, and pull-up requests the next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadReviews(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadReviews(true);
            }
        });
    }

    @Override
    protected int getPageLayout() {
        return R.layout.fragment_review;
    }
}
