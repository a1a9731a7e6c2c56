/*
 * Adapts SnapHelper to PagerGridLayoutManager by handing each of its decisions to that manager:
 * which view to snap, the distance to the start of its page, the page a fling ends on, and the
 * scroller that animates there.
 */
package com.quatabex.ytmb.widget.pagerLayoutManager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Makes a list with a PagerGridLayoutManager stop on whole pages: after a drag it settles on the
 * nearest page, and a fast fling turns one page. With any other layout manager it does nothing.
 */
public class PagerGridSnapHelper extends SnapHelper {

    private RecyclerView mRecyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        // Kept so createScroller can build the manager's scroller from the list's context; null
        // until attached.
        mRecyclerView = recyclerView;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            return manager.getSnapOffset(manager.getPosition(targetView));
        }
        // A zero distance and a null snap view mean no snapping under other managers.
        return new int[]{0, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).findSnapView();
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).findTargetSnapPosition(velocityX, velocityY);
        }
        // NO_POSITION leaves the fling to RecyclerView's normal handling.
        return RecyclerView.NO_POSITION;
    }

    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager && mRecyclerView != null) {
            return ((PagerGridLayoutManager) layoutManager).createSmoothScroller(mRecyclerView);
        }
        // With no scroller, SnapHelper does not take over the fling.
        return null;
    }
}
