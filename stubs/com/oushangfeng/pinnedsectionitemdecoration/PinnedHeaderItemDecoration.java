/*
 * Stand-in for PinnedSectionItemDecoration (com.oushangfeng.pinnedsectionitemdecoration.
 * PinnedHeaderItemDecoration): keeps the header row of the section at the top of a vertical list
 * drawn over the rows, pushed up by the next header as it arrives.
 */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int[] pinnedTypes;
    // Rows before the data (adapter header views) that never count as sections.
    private int dataPositionOffset;

    private View pinnedView;
    private int pinnedPosition = -1;

    private PinnedHeaderItemDecoration(Builder builder) {
        this.pinnedTypes = builder.types;
    }

    public void setDataPositionOffset(int offset) {
        this.dataPositionOffset = offset;
    }

    private boolean isPinnedType(int type) {
        for (int t : pinnedTypes) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pinned copy here is only drawn and never takes touches, while the library can also send
     * taps on the pinned header to a click listener.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Only a LinearLayoutManager, or its GridLayoutManager subclass, gets a pinned header
        // here, so a StaggeredGridLayoutManager list shows none; the library also pins headers in
        // staggered grids.
        if (adapter == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)
                || parent.getChildCount() == 0) {
            return;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int headerPos = -1;
        for (int p = first; p >= dataPositionOffset && p >= 0; p--) {
            if (p < adapter.getItemCount() && isPinnedType(adapter.getItemViewType(p))) {
                headerPos = p;
                break;
            }
        }
        if (headerPos < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (pinnedView == null || pinnedPosition != headerPos) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPos));
            adapter.bindViewHolder(holder, headerPos);
            pinnedView = holder.itemView;
            pinnedPosition = headerPos;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
            int heightSpec = (lp != null && lp.height > 0)
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            pinnedView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        // The next header below pushes the pinned one up as it reaches it.
        int offset = 0;
        int height = pinnedView.getHeight();
        View below = parent.findChildViewUnder(parent.getWidth() / 2f, parent.getPaddingTop() + height + 1);
        if (below != null) {
            int pos = parent.getChildAdapterPosition(below);
            if (pos != RecyclerView.NO_POSITION && pos != headerPos && isPinnedType(adapter.getItemViewType(pos))) {
                offset = Math.min(0, below.getTop() - parent.getPaddingTop() - height);
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        pinnedView.draw(c);
        c.restore();
    }

    public static class Builder {
        private final int[] types;

        public Builder(int... pinnedHeaderTypes) {
            this.types = pinnedHeaderTypes;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
