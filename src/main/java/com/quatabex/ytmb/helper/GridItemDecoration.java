/*
 * Draws solid-colour dividers between the cells of a RecyclerView grid and reserves room for them.
 * getItemOffsets gives each item a right and a bottom offset of dividerSize. It drops the bottom
 * offset in the last row, or the right offset in the last column, unless the trailing-edge flag
 * keeps it. onDraw then paints a strip below and to the right of every visible child into that
 * space. The row and column checks use the adapter position and the span count of a
 * GridLayoutManager or StaggeredGridLayoutManager.
 */
package com.quatabex.ytmb.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerSize = 1;
    private boolean includeLeadingEdge = false;
    private boolean includeTrailingEdge = false;

    /**
     * Returns -1 for any other layout manager. Both edge checks below return false for such
     * managers before dividing, so -1 never reaches a modulo.
     */
    private int getSpanCount(RecyclerView parent){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int SpanCount = -1;
        if(layoutManager instanceof GridLayoutManager){
            SpanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        }
        else if(layoutManager instanceof StaggeredGridLayoutManager){
            SpanCount = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
        }
        return SpanCount;
    }

    /**
     * For grids and vertical staggered grids, a position ends its column group when pos+1 is a
     * multiple of spanCount; with 3 spans that is positions 2, 5 and 8. Only the position is used,
     * not each item's span size.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            if((pos+1)%spanCount == 0){
                return true;
            }
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            int orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
            if(orientation == StaggeredGridLayoutManager.VERTICAL){
                if((pos+1)%spanCount == 0){
                    return true;
                }
            }else{
                // For horizontal staggered grids the last column is the trailing childCount %
                // spanCount items. With 10 items and 3 spans that is position 9 only. When the
                // count divides evenly, it is the last spanCount items.
                int lastRowCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
                if(pos >= childCount - lastRowCount){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors isLastColumn with the axes swapped. A vertical grid treats the trailing items as the
     * last row, while a horizontal staggered grid uses the pos+1 multiple test.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            // With 10 items and 3 spans, only position 9 is in the last row. With 9 items,
            // positions 6 to 8 are.
            int lastRowCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
            if(pos >= childCount - lastRowCount) return true;
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            int orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
            if(orientation == StaggeredGridLayoutManager.VERTICAL){
                int lastRowCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
                if(pos >= childCount-lastRowCount) {
                    return true;
                }
            }else{
                if((pos+1)%spanCount == 0){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * color becomes one ColorDrawable that both draw passes reuse. dividerSize is in pixels and
     * sets both the offsets and the thickness of each strip.
     */
    public GridItemDecoration(int color, int dividerSize, boolean includeLeadingEdge, boolean includeTrailingEdge) {
        this.divider = new ColorDrawable(color);
        this.dividerSize = dividerSize;
        this.includeLeadingEdge = includeLeadingEdge;
        this.includeTrailingEdge = includeTrailingEdge;
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int childViewIndex = 0; childViewIndex < childCount; childViewIndex++) {
            final View child = parent.getChildAt(childViewIndex);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int dividerleft = child.getLeft() - params.leftMargin;
            // Extending the right end by dividerSize fills the corner where this strip meets the
            // vertical strip to the right of the same child.
            final int dividerRight = child.getRight() + params.rightMargin + dividerSize;
            final int dividerTop = child.getBottom() + params.bottomMargin;
            final int dividerBottom = dividerTop + dividerSize;
            divider.setBounds(dividerleft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }
    }

    /**
     * Each strip covers the child's full height including its margins and sits just past its right
     * margin, inside the right offset reserved in getItemOffsets.
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int childViewIndex = 0; childViewIndex < childCount; childViewIndex++) {
            final View child = parent.getChildAt(childViewIndex);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int dividerTop = child.getTop() - params.topMargin;
            final int dividerBottom = child.getBottom() + params.bottomMargin;
            final int dividerLeft = child.getRight() + params.rightMargin;
            final int dividerRight = dividerLeft + dividerSize;
            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With both flags set, every item reserves right and bottom space, so the last row and
        // last column also get a trailing divider. includeLeadingEdge is read nowhere else.
        if (includeLeadingEdge && includeTrailingEdge) {
            // 设置item的padding值，即recyclerview的padding值
            outRect.set(0, 0, dividerSize, dividerSize);
        } else {
            // If the adapter structure changed in this layout pass, last-column items keep their
            // right offset as well.
            boolean notifyDataSetChanged = state.didStructureChange();
            int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            int spanCount = getSpanCount(parent);
            // Uses the adapter's item count, not the number of visible children, so the last row
            // is judged against the whole data set.
            int childCount = parent.getAdapter().getItemCount();
            // The last row is tested first, so an item that is both in the last row and in the
            // last column keeps its right offset. Example with a 3-span GridLayoutManager, 10
            // items and neither flag: position 9 gets right only, position 8 gets bottom only, and
            // position 4 gets both.
            if(isLastRow(parent, pos, spanCount, childCount)){
                // 如果是最后一行，则不需要绘制底部
                if(includeTrailingEdge){
                    outRect.set(0, 0, dividerSize, dividerSize);
                } else {
                    outRect.set(0, 0, dividerSize, 0);
                }
            } else if(isLastColumn(parent, pos, spanCount, childCount)){
                // 如果是最后一列，则不需要绘制右边
                if(notifyDataSetChanged){
                    outRect.set(0, 0, dividerSize, dividerSize);
                }else if(includeTrailingEdge){
                    outRect.set(0, 0, dividerSize, dividerSize);
                }else {
                    outRect.set(0, 0, 0, dividerSize);
                }
            } else {
                outRect.set(0, 0, dividerSize, dividerSize);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Strips are painted for every attached child from its current bounds, whatever offset it
        // was given. Painting in onDraw puts them beneath the item views.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }
}
