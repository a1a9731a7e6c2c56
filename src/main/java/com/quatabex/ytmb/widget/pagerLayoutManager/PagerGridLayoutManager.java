/*
 * Keeps one scroll offset along the paging axis, measured in the coordinates of all pages laid end
 * to end, and rebuilds the visible cells from it. Layout and each scroll step clamp the offset to
 * 0..(pages-1)*page size and then call fill, which places only the cells whose rectangle meets the
 * window at that offset. Page changes reach the listener from notifyPageChange, which runs after
 * each completed layout and when scrolling goes idle, and only when the count or index differs
 * from the last one reported. Snap distance, snap view and fling target are exposed for
 * PagerGridSnapHelper, which turns drags and flings into whole-page moves.
 */
package com.quatabex.ytmb.widget.pagerLayoutManager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lays the items out in pages of rows x columns, filled row by row, with the pages side by side
 * (HORIZONTAL) or one under the other (VERTICAL). Each page is as large as the list. The listener
 * hears the page count and the current page (0-based) whenever either changes.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    @IntDef({VERTICAL, HORIZONTAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationType {
    }

    /**
     * Called from notifyPageChange, so the same count and page are not reported twice in a row.
     */
    public interface PageListener {
        /**
         * @param pageCount   number of pages
         * @param currentPage index of the page shown, from 0
         */
        void onPageChange(int pageCount, int currentPage);
    }

    private final int mRows;
    private final int mColumns;
    /**
     * Items per page; rows and columns are forced to at least 1, so this is never zero and the
     * divisions by it below cannot divide by zero.
     */
    private final int mOnePageSize;
    @OrientationType
    private final int mOrientation;

    /**
     * Pixels from the start of page 0; after a layout only the field for the paging axis can be
     * nonzero, because onLayoutChildren resets the other to 0.
     */
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    /**
     * Cell size is the usable width over columns and the usable height over rows, integer-divided,
     * recomputed on each real layout and 0 before the first; e.g. 1000 px over 3 columns gives
     * 333, leaving 1 px unused.
     */
    private int mItemWidth = 0;
    private int mItemHeight = 0;
    /**
     * Last count and index handed to the listener; -1 never matches a real value, so the first
     * notifyPageChange after construction or setPageListener always reports.
     */
    private int mLastPageCount = -1;
    private int mLastPageIndex = -1;
    /**
     * Page size of the previous layout, 0 before the first, so onLayoutChildren can rescale the
     * offset when the list is resized.
     */
    private int mLaidOutPageSize = 0;
    private PageListener mPageListener;

    public PagerGridLayoutManager(RecyclerView recyclerView, int rows, int columns, @OrientationType int orientation) {
        mRows = Math.max(rows, 1);
        mColumns = Math.max(columns, 1);
        mOnePageSize = mRows * mColumns;
        mOrientation = orientation;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
        // Reset so the new listener hears the current state at the next notifyPageChange even if
        // it has not changed.
        mLastPageCount = -1;
        mLastPageIndex = -1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // The requested size does not decide the cell size: fill measures every cell with EXACTLY
        // specs for its share.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    // ---- sizes ----

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getPageSize() {
        // Length of one page along the paging axis: usable width for HORIZONTAL, usable height
        // otherwise.
        return mOrientation == HORIZONTAL ? getUsableWidth() : getUsableHeight();
    }

    public int getTotalPageCount() {
        int count = getItemCount();
        if (count <= 0) {
            return 0;
        }
        // Ceiling division: 7 items at 2 x 3 (6 per page) give (7 + 5) / 6 = 2 pages.
        return (count + mOnePageSize - 1) / mOnePageSize;
    }

    private int getOffset() {
        return mOrientation == HORIZONTAL ? mOffsetX : mOffsetY;
    }

    private int getMaxOffset() {
        int pages = getTotalPageCount();
        // Offset at which the last page starts; e.g. 3 pages 1000 px wide give 2000, while 0 or 1
        // page allows no scrolling.
        return pages <= 1 ? 0 : (pages - 1) * getPageSize();
    }

    /** The page whose start is nearest to the current scroll offset. */
    public int getPageIndexByOffset() {
        int pageSize = getPageSize();
        if (pageSize <= 0) {
            return 0;
        }
        // Adding half a page rounds to the nearest page start: with 1000 px pages, offset 1499
        // gives 1 and 1500 gives 2; the result is then clamped to 0..count-1, or to 0 when there
        // are no pages.
        int index = (getOffset() + pageSize / 2) / pageSize;
        return Math.max(0, Math.min(index, Math.max(getTotalPageCount() - 1, 0)));
    }

    /** Where item position sits, in the coordinates of all pages laid end to end. */
    private Rect getItemRect(int position) {
        // With 2 rows x 3 columns, position 8 is on page 1 at index 2, row 0, column 2; with 100 x
        // 50 cells and 300 px pages it sits at x = 200 + 300 = 500, y = 0.
        int page = position / mOnePageSize;
        int index = position % mOnePageSize;
        int row = index / mColumns;
        int column = index % mColumns;
        int x = column * mItemWidth;
        int y = row * mItemHeight;
        if (mOrientation == HORIZONTAL) {
            x += page * getUsableWidth();
        } else {
            y += page * getUsableHeight();
        }
        return new Rect(x, y, x + mItemWidth, y + mItemHeight);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        // A list without a fixed height takes the height of its rows, measured from the first item.
        if (heightMode != View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.UNSPECIFIED && state.getItemCount() > 0) {
            // Columns split the incoming width minus padding, as fill does; item 0 is measured at
            // that width with unbounded height.
            int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
            View first = recycler.getViewForPosition(0);
            addView(first);
            first.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Rows times the first item's decorated height plus padding, clamped to the bound for
            // AT_MOST; e.g. 2 rows of 120 px with 8 px top and bottom padding give 256.
            int rowsHeight = getDecoratedMeasuredHeight(first) * mRows + getPaddingTop() + getPaddingBottom();
            // The view is only borrowed for measuring and goes back to the recycler so layout can
            // take it again.
            removeAndRecycleView(first, recycler);
            if (heightMode == View.MeasureSpec.AT_MOST) {
                rowsHeight = Math.min(rowsHeight, height);
            }
            setMeasuredDimension(width, rowsHeight);
            return;
        }
        // An exact height, an unspecified width or no items fall back to RecyclerView's default
        // measuring.
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    // ---- layout ----

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items every view is recycled, the offset returns to 0 and the listener is told
        // there are 0 pages.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffsetX = 0;
            mOffsetY = 0;
            notifyPageChange();
            return;
        }
        // Nothing is placed in the pre-layout pass; only the real pass sizes and places cells.
        if (state.isPreLayout()) {
            return;
        }
        mItemWidth = getUsableWidth() / mColumns;
        mItemHeight = getUsableHeight() / mRows;
        // Keeps the offset on the same page when the list changes size.
        int pageSize = getPageSize();
        if (mLaidOutPageSize > 0 && pageSize != mLaidOutPageSize) {
            // The old offset is rounded to its nearest page in old page units and rescaled; e.g.
            // offset 2000 with 1000 px pages is page 2, which becomes offset 1600 with 800 px
            // pages.
            int page = (getOffset() + mLaidOutPageSize / 2) / mLaidOutPageSize;
            if (mOrientation == HORIZONTAL) {
                mOffsetX = page * pageSize;
            } else {
                mOffsetY = page * pageSize;
            }
        }
        mLaidOutPageSize = pageSize;
        // Keeps the offset on a page that still exists after items were removed.
        int maxOffset = getMaxOffset();
        if (mOrientation == HORIZONTAL) {
            mOffsetX = Math.min(mOffsetX, maxOffset);
            // The cross-axis offset is forced to 0 because pages move along one axis only.
            mOffsetY = 0;
        } else {
            mOffsetY = Math.min(mOffsetY, maxOffset);
            mOffsetX = 0;
        }
        fill(recycler);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Reports after every completed layout, so item changes and scrollToPage jumps reach the
        // listener.
        notifyPageChange();
    }

    /** Lays out the items that show in the visible window at the current offset. */
    private void fill(RecyclerView.Recycler recycler) {
        // All attached views go to scrap first; getViewForPosition below takes back those still
        // visible, and the rest are recycled at the end.
        detachAndScrapAttachedViews(recycler);
        Rect window = new Rect(mOffsetX, mOffsetY, mOffsetX + getUsableWidth(), mOffsetY + getUsableHeight());
        int itemCount = getItemCount();
        // Each position is tested against the window; mid-drag, cells of two neighbouring pages
        // both meet it and are both laid out.
        for (int i = 0; i < itemCount; i++) {
            Rect rect = getItemRect(i);
            if (!Rect.intersects(window, rect)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Every cell gets exactly its share of the page, whatever size its layout asks for.
            Rect insets = new Rect();
            calculateItemDecorationsForChild(child, insets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Decoration insets and margins come out of the cell's share; a negative remainder is
            // measured as 0.
            int width = mItemWidth - insets.left - insets.right - lp.leftMargin - lp.rightMargin;
            int height = mItemHeight - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), View.MeasureSpec.EXACTLY));
            // From all-pages coordinates to the list's own: subtract the offset, add padding; e.g.
            // a cell at x 1200 with offset 1000 and left padding 16 lands at 216.
            int left = rect.left - mOffsetX + getPaddingLeft();
            int top = rect.top - mOffsetY + getPaddingTop();
            layoutDecoratedWithMargins(child, left, top, left + mItemWidth, top + mItemHeight);
        }
        // Views of positions that are no longer in the window go back to the pool.
        for (RecyclerView.ViewHolder holder : new java.util.ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void notifyPageChange() {
        int pageCount = getTotalPageCount();
        int pageIndex = getPageIndexByOffset();
        // Only a change in count or index is reported, so repeated layouts or idle states on the
        // same page stay quiet.
        if (pageCount == mLastPageCount && pageIndex == mLastPageIndex) {
            return;
        }
        mLastPageCount = pageCount;
        mLastPageIndex = pageIndex;
        PagerConfig.Logi("page " + pageIndex + " of " + pageCount);
        if (mPageListener != null) {
            mPageListener.onPageChange(pageCount, pageIndex);
        }
    }

    // ---- scrolling ----

    @Override
    public boolean canScrollHorizontally() {
        // Only the paging axis scrolls; movement along the other axis is not taken.
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The new offset is clamped to 0..max and the part of dx actually used is returned, which
        // tells RecyclerView an edge was hit; e.g. offset 1900, max 2000 and dx 300 move by 100
        // and return 100.
        int target = Math.max(0, Math.min(mOffsetX + dx, getMaxOffset()));
        int consumed = target - mOffsetX;
        // No movement means no relayout.
        if (consumed != 0) {
            mOffsetX = target;
            fill(recycler);
        }
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same clamping as the horizontal scroll, on the vertical offset.
        int target = Math.max(0, Math.min(mOffsetY + dy, getMaxOffset()));
        int consumed = target - mOffsetY;
        if (consumed != 0) {
            mOffsetY = target;
            fill(recycler);
        }
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Page changes from drags and flings are reported once motion stops, not on every scroll
        // step.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            notifyPageChange();
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int[] offset = getSnapOffset(targetPosition);
        // Only the sign of each component is used: it tells a smooth scroller which way to go
        // until the target view is laid out.
        return new PointF(Integer.signum(offset[0]), Integer.signum(offset[1]));
    }

    /** Distance (x, y) from the current offset to the start of the page holding position. */
    public int[] getSnapOffset(int position) {
        // The distance is to the page's start, not to the item; e.g. position 8 with 6 per page,
        // 300 px pages and offset 100 gives (200, 0).
        int page = position / mOnePageSize;
        if (mOrientation == HORIZONTAL) {
            return new int[]{page * getUsableWidth() - mOffsetX, 0};
        }
        return new int[]{0, page * getUsableHeight() - mOffsetY};
    }

    /** The first item view of the page nearest to the current offset. */
    public View findSnapView() {
        // If the view of that page's first item is not attached, the first child is returned
        // instead; with no children, null means there is nothing to snap.
        int firstPosition = getPageIndexByOffset() * mOnePageSize;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getPosition(child) == firstPosition) {
                return child;
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** First item position of the page a fling with this velocity ends on. */
    public int findTargetSnapPosition(int velocityX, int velocityY) {
        int page = getPageIndexByOffset();
        int velocity = mOrientation == HORIZONTAL ? velocityX : velocityY;
        int pageSize = getPageSize();
        // How far the offset lies past the start of the nearest page; negative when it sits before
        // that start.
        int offsetInPage = pageSize <= 0 ? 0 : getOffset() - page * pageSize;
        // A fling faster than the threshold turns one page its way only if the drag has not
        // already crossed into that page: with 1000 px pages, offset 1300 is page 1 plus 300, so a
        // forward fling goes to page 2; offset 1700 is page 2 minus 300, so it stays on 2.
        if (velocity > PagerConfig.getFlingThreshold() && offsetInPage >= 0) {
            page++;
        } else if (velocity < -PagerConfig.getFlingThreshold() && offsetInPage <= 0) {
            page--;
        }
        // Clamped to existing pages; with no items this gives page 0 and position 0.
        page = Math.max(0, Math.min(page, getTotalPageCount() - 1));
        return page * mOnePageSize;
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the page holding position, not to the item itself.
        scrollToPage(position / mOnePageSize);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = createSmoothScroller(recyclerView);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /** A scroller that stops with the target's page at the start of the list. */
    public LinearSmoothScroller createSmoothScroller(RecyclerView recyclerView) {
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Once the target is laid out, the rest of the move is the distance to its page
                // start, timed by the longer axis, so the scroll ends with that page aligned.
                int[] offset = getSnapOffset(getPosition(targetView));
                int time = calculateTimeForScrolling(Math.max(Math.abs(offset[0]), Math.abs(offset[1])));
                if (time > 0) {
                    action.update(offset[0], offset[1], time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // A fixed time per inch becomes time per pixel through the screen density; e.g. 60
                // ms per inch at 320 dpi gives 0.1875 ms per pixel.
                return PagerConfig.getMillisecondsPerInch() / displayMetrics.densityDpi;
            }
        };
    }

    /** Jumps to the page; pages outside 0..count-1 are ignored. */
    public void scrollToPage(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getTotalPageCount()) {
            return;
        }
        // Only the offset changes here, with no animation; the requested layout clamps it and
        // fills the views.
        if (mOrientation == HORIZONTAL) {
            mOffsetX = pageIndex * getUsableWidth();
        } else {
            mOffsetY = pageIndex * getUsableHeight();
        }
        requestLayout();
    }

    public void nextPage() {
        // Counts from the nearest page; past either end, scrollToPage ignores the request.
        scrollToPage(getPageIndexByOffset() + 1);
    }

    public void prePage() {
        scrollToPage(getPageIndexByOffset() - 1);
    }
}
