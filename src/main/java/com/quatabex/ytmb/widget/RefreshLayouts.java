/*
 * SmartRefreshLayout preset with a classic header and footer. A static block replaces the Classics
 * header and footer texts. Each constructor installs both views with 14f titles and turns on auto
 * load-more. finishLoadMoreNoMoreData chooses between a normal finish and a no-more-data finish.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.quatabex.ytmb.R;

public class RefreshLayouts extends SmartRefreshLayout {

    static {
        //设置Header的全局文字
        ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新";
        // These are static fields of the library classes, so once this class is loaded every
        // ClassicsHeader and ClassicsFooter in the process uses them, including ones outside
        // RefreshLayouts.
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即刷新";
        ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成";
        ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败";
        ClassicsHeader.REFRESH_HEADER_UPDATE = "上次更新 yyyy-MM-d HH:mm";
        //设置Footer的全局文字
        ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多";
        ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放立即加载";
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新...";
        ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载...";
        ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成";
        ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "我是有底线的";
    }

    public RefreshLayouts(Context context) {
        super(context);
        init();
    }

    public RefreshLayouts(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 加载完成
     *
     * @param hasMore 为true时结束加载，否则结束加载并标记没有更多数据
     */
    public void finishLoadMoreNoMoreData(boolean hasMore) {
        // With hasMore false the footer switches to its no-more-data state, which shows
        // REFRESH_FOOTER_NOTHING.
        if (hasMore) {
            finishLoadMore();
        } else {
            finishLoadMoreWithNoMoreData();
        }
    }

    public void init() {
        ClassicsHeader headerView = new ClassicsHeader(getContext());
        headerView.setTextSizeTitle(14f);
        setRefreshHeader(headerView);
        setHeaderHeight(80);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bgColor));

        ClassicsFooter footerView = new ClassicsFooter(getContext());
        footerView.setTextSizeTitle(14f);
        // A finish duration of 0 removes the footer's pause on its finished text after a load.
        footerView.setFinishDuration(0);
        setRefreshFooter(footerView);
        // Auto load-more starts loading when the list reaches its end, without a pull.
        setEnableAutoLoadMore(true);
        setEnableScrollContentWhenLoaded(true);
        setEnableScrollContentWhenRefreshed(true);
    }

}
