/*
 * Vertical RecyclerView that can switch to a paged grid. Every constructor installs a vertical
 * LinearLayoutManager. initPagerGridLayoutManager later swaps in a PagerGridLayoutManager and
 * attaches a PagerGridSnapHelper once. The page-navigation methods forward to that grid manager
 * and do nothing until it exists. The other helpers set the item animator's durations and add
 * horizontal dividers.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.widget.pagerLayoutManager.PagerConfig;
import com.quatabex.ytmb.widget.pagerLayoutManager.PagerGridLayoutManager;
import com.quatabex.ytmb.widget.pagerLayoutManager.PagerGridSnapHelper;

public class RecyclerListView extends RecyclerView {

    /**
     * Column count of the grid manager built last; a different count on the next init call forces
     * a new manager.
     */
    private int mLastColumns = 0;
    private PagerGridLayoutManager mPagerGridLayoutManager;
    private PagerGridSnapHelper mPagerGridSnapHelper;

    public RecyclerListView(Context context)
    {
        super(context);
        init();
    }

    public RecyclerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RecyclerListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }

    public void initPagerGridLayoutManager(int pageRows, int pageColumns, @PagerGridLayoutManager.OrientationType int orientation, PagerGridLayoutManager.PageListener listener) {
        // Delegates with forceInit false, so an existing manager with the same column count is
        // kept.
        initPagerGridLayoutManager(pageRows, pageColumns, false, orientation, listener);
    }

    public void initPagerGridLayoutManager(int pageRows, int pageColumns, boolean forceInit, @PagerGridLayoutManager.OrientationType int orientation, PagerGridLayoutManager.PageListener listener) {
        // PagerConfig's log flag is global and is reset from the debug setting on every call.
        PagerConfig.setShowLog(AppLifecycle.isDebugEnabled());
        // Rows, orientation and listener alone do not cause a rebuild: with a manager built for 2
        // rows and 4 columns, a call with 3 rows and 4 columns keeps the old manager and its old
        // listener unless forceInit is true.
        if (mPagerGridLayoutManager == null || mLastColumns != pageColumns || forceInit) {
            // 首次、列数变化或强制时重新创建布局管理器
            mLastColumns = pageColumns;
            mPagerGridLayoutManager = new PagerGridLayoutManager(RecyclerListView.this, pageRows, pageColumns, orientation);
            mPagerGridLayoutManager.setPageListener(listener);
            setLayoutManager(mPagerGridLayoutManager);
        }
        // The snap helper is attached only once and stays attached when the manager is rebuilt.
        if (mPagerGridSnapHelper == null) {
            mPagerGridSnapHelper = new PagerGridSnapHelper();
            mPagerGridSnapHelper.attachToRecyclerView(this);
        }
    }

    public void nextPage() {
        // Until initPagerGridLayoutManager runs, the list stays linear and paging calls are
        // ignored.
        if (mPagerGridLayoutManager != null) {
            mPagerGridLayoutManager.nextPage();
        }
    }

    public void prePage() {
        if (mPagerGridLayoutManager != null) {
            mPagerGridLayoutManager.prePage();
        }
    }

    public void scrollToPage(int pageIndex) {
        if (mPagerGridLayoutManager != null) {
            mPagerGridLayoutManager.scrollToPage(pageIndex);
        }
    }

    public void setDefaultAnimator() {
        // This assumes the current item animator is a SimpleItemAnimator. Any other animator throws
        // ClassCastException here, and having none set fails on the next call.
        SimpleItemAnimator anim = (SimpleItemAnimator) getItemAnimator();
        // With change animations off, updated items are not cross-faded on notifyItemChanged; the
        // same 200 ms is then used for add, remove, move and change.
        anim.setSupportsChangeAnimations(false);
        int animateTime = 200;
        anim.setAddDuration(animateTime);
        anim.setRemoveDuration(animateTime);
        anim.setMoveDuration(animateTime);
        anim.setChangeDuration(animateTime);
    }

    public void setItemDivider() {
        setItemDivider(1, R.color.lineColor);
    }

    /**
     * Each call adds one more decoration, so a second call stacks a second divider; dividerPx is
     * the thickness passed to the builder, and colorResId is resolved to a color first.
     */
    public void setItemDivider(int dividerPx, int colorResId) {
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder dividerItem = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext());
        dividerItem.color(ContextCompat.getColor(getContext(), colorResId));
        dividerItem.size(dividerPx);
        addItemDecoration(dividerItem.build());
    }
}
