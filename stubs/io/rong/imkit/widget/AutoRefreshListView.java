/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.widget.AutoRefreshListView): the message list of
 * the conversation screen. Scrolling to its top asks its OnRefreshListener for older messages
 * (onRefreshFromStart); the listener, mode and state are kept in the fields the SDK names
 * refreshListener, currentMode and state.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    public enum Mode {
        START, END
    }

    public enum State {
        RESET, REFRESHING
    }

    private OnRefreshListener refreshListener;
    private Mode currentMode = Mode.START;
    private State state = State.RESET;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE || refreshListener == null || state == State.REFRESHING) {
                    return;
                }
                if (currentMode != Mode.END && getFirstVisiblePosition() == 0) {
                    state = State.REFRESHING;
                    refreshListener.onRefreshFromStart();
                } else if (currentMode != Mode.START && getLastVisiblePosition() == getCount() - 1) {
                    state = State.REFRESHING;
                    refreshListener.onRefreshFromEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Called by the list's owner when a refresh has finished. */
    public void onRefreshComplete() {
        state = State.RESET;
    }
}
