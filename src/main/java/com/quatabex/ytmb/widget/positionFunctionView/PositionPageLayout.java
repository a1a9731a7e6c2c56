/*
 * Draws a row of small dots, one per page, and makes the current page's dot wider, flatter and
 * coloured. setPageCount rebuilds the dots and reapplies the last selected index. The highlight
 * moves through setSelectIndicator, or through the page-change listener when a ViewPager is
 * attached. The dots are grouped in threes with a wider gap after every third one, and the
 * highlight colour changes with each group, cycling through three colours.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PositionPageLayout extends LinearLayout {
    private ViewPager mViewpager;
    /**
     * 圆点标记
     */
    private int mIndicatorMargin = -1;
    /**
     * All sizes stay -1 until init converts them to pixels.
     */
    private int mIndicatorWidth = -1;
    private int mIndicatorSelectWidth = -1;
    private int mIndicatorSelectHeight = -1;
    private int mIndicatorHeight = -1;

    /**
     * One drawable is shared by every unselected dot. curSelectDrawable is also shared and is
     * recoloured on each use, which works because only one dot is highlighted at a time.
     */
    private GradientDrawable defaultDrawable;
    private GradientDrawable curSelectDrawable;

    private int mIndicatorCount;
    private int defaultColor = Color.parseColor("#CCCCCC");
    private int[] curSelectColor = new int[]{
            Color.parseColor("#0099ff"),//蓝
            Color.parseColor("#FF8F2C"),//橙
            Color.parseColor("#00CF00")//绿
    };

    public PositionPageLayout(Context context) {
        this(context, null);
    }

    public PositionPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mIndicatorMargin = dip2px(4);
        mIndicatorWidth = dip2px(4);
        mIndicatorHeight = dip2px(4);
        mIndicatorSelectWidth = dip2px(13);
        mIndicatorSelectHeight = dip2px(3);
        defaultDrawable = new GradientDrawable();
        defaultDrawable.setCornerRadius(dip2px(2));
        defaultDrawable.setColor(defaultColor);
        curSelectDrawable = new GradientDrawable();
        curSelectDrawable.setColor(defaultColor);
        curSelectDrawable.setCornerRadius(dip2px(1.5f));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewpager != null) {
            mViewpager.removeOnPageChangeListener(mInternalPageChangeListener);
        }
        this.mViewpager = viewPager;
        // Attaches only when the pager already has an adapter. It resets the remembered position
        // and styles the pager's current item straight away. Removing the listener before adding
        // it stops it being registered twice.
        if (viewPager != null && viewPager.getAdapter() != null) {
            mLastPosition = 0;
            mViewpager.removeOnPageChangeListener(mInternalPageChangeListener);
            mViewpager.addOnPageChangeListener(mInternalPageChangeListener);
            mInternalPageChangeListener.onPageSelected(mViewpager.getCurrentItem());
        }
    }

    /**
     * 设置指示器的个数
     */
    public void setPageCount(int indicatorCount) {
        // Old dots are removed first. A count of zero or less leaves the row empty and keeps the
        // previous mIndicatorCount.
        this.removeAllViews();
        if (indicatorCount <= 0) return;
        mIndicatorCount = indicatorCount;
        for (int i = 0; i < indicatorCount; i++) {
            addIndicator(i);
        }
        // Reapplies the remembered selection. An index past the new count highlights no dot.
        setSelectIndicator(mLastPosition);
    }

    private void addIndicator(int position) {
        View view = new View(getContext());
        addView(view, mIndicatorWidth, mIndicatorHeight);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int right = mIndicatorMargin;
        // Positions 2, 5, 8 and so on get three times the margin, which leaves a gap after every
        // third dot. With the 4dp margin, that gap is 12dp. Only the first dot gets a left margin.
        if (position % 3 == 2) {
            right = mIndicatorMargin * 3;
        }
        lp.leftMargin = position == 0 ? mIndicatorMargin : 0;
        lp.rightMargin = right;
        view.setBackground(defaultDrawable);
        view.setLayoutParams(lp);
    }

    /**
     * position is the selected page index and sets the highlight colour; view is the dot being
     * styled.
     */
    public void setCurIndicator(int position, View view, boolean isCurrent) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (isCurrent) {
            lp.width = mIndicatorSelectWidth;
            lp.height = mIndicatorSelectHeight;
            view.setBackground(getCurColorIndex(position));
        } else {
            lp.width = mIndicatorWidth;
            lp.height = mIndicatorHeight;
            view.setBackground(defaultDrawable);
        }
        view.setLayoutParams(lp);
    }

    private int mLastPosition = 0;

    /**
     * 设置当前选中的下标
     */
    public void setSelectIndicator(int position) {
        if (mLastPosition >= mIndicatorCount) {
            mIndicatorCount = 0;
        }
        mLastPosition = position;
        // Restyles every dot, highlighting only the child whose index equals position.
        for (int i = 0; i < getChildCount(); i++) {
            setCurIndicator(mLastPosition, getChildAt(i), (i == mLastPosition));
        }
    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 1.5dp at density
        // 2.75 gives 4.125 + 0.5, which truncates to 4.
        return (int) (dpValue * scale + 0.5f);
    }

    private final ViewPager.OnPageChangeListener mInternalPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Does nothing when the pager has no adapter or it is empty. Otherwise it
            // un-highlights the previously selected dot before highlighting the new one, then
            // remembers the new position.
            PagerAdapter adapter = mViewpager.getAdapter();
            if (adapter != null) {
                int tabCount = adapter.getCount();
                if (tabCount > 0) {
                    if (mLastPosition >= 0) {
                        View oTabView = PositionPageLayout.this.getChildAt(mLastPosition);
                        if (oTabView != null) {
                            //取消选中样式
                            PositionPageLayout.this.setCurIndicator(position, oTabView, false);
                        }
                    }
                    View tabView = PositionPageLayout.this.getChildAt(position);
                    if (tabView != null)
                        PositionPageLayout.this.setCurIndicator(position, tabView, true);
                    mLastPosition = position;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 获取当前颜色
     */
    private Drawable getCurColorIndex(int position) {
        // Integer division gives the group of three, and % 3 cycles through the three colours. For
        // example, position 4 gives 4 / 3 = 1, which is colour 1, and position 10 gives 10 / 3 =
        // 3, and 3 % 3 = 0, which is colour 0.
        int index = (int) Math.ceil((position / 3) % 3);
        curSelectDrawable.setColor(curSelectColor[index]);
        return curSelectDrawable;
    }
}
