// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a layout around one content view
// that, pulled down at the top, shows its header and refreshes, and, pulled up at the bottom (or
// scrolled to the end with auto load more), shows its footer and loads more; the listeners are
// told, and finishRefresh/finishLoadMore put the content back.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected View mContentView;
    protected View mScrollableView;

    protected int mHeaderHeight;
    protected int mFooterHeight;
    protected int mSpinner;
    protected RefreshState mState = RefreshState.None;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mEnableScrollContentWhenLoaded = true;
    /**
     * Nothing in this stub reads this switch. In the library, when it is on, the content scrolls
     * after a refresh ends so that the newly loaded rows come into view.
     */
    protected boolean mEnableScrollContentWhenRefreshed = true;
    protected boolean mFooterNoMoreData = false;

    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private float mTouchY;
    private float mDragStartY;
    private boolean mIsBeingDragged;
    private ValueAnimator mAnimator;
    /** Delays run on the main looper, also while the layout is not attached to a window. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final RecyclerView.OnScrollListener mAutoLoadListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                autoLoadMoreIfAtEnd();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (100 * density + 0.5f);
        mFooterHeight = (int) (60 * density + 0.5f);
        setClipToPadding(false);
    }

    // ---- header, footer, content ----

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
        footer.setNoMoreData(mFooterNoMoreData);
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setFooterHeight(float dp) {
        mFooterHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
        return this;
    }

    private boolean isHeaderOrFooter(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    private View findContent() {
        if (mContentView == null || mContentView.getParent() != this) {
            mContentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!isHeaderOrFooter(child)) {
                    mContentView = child;
                    break;
                }
            }
            mScrollableView = null;
        }
        if (mContentView != null && mScrollableView == null) {
            mScrollableView = findScrollable(mContentView);
            if (mScrollableView == null) {
                mScrollableView = mContentView;
            }
            if (mScrollableView instanceof RecyclerView) {
                ((RecyclerView) mScrollableView).removeOnScrollListener(mAutoLoadListener);
                ((RecyclerView) mScrollableView).addOnScrollListener(mAutoLoadListener);
            }
        }
        return mContentView;
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView || view instanceof ScrollingView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = findContent();
        int contentHeight = 0;
        int contentWidth = 0;
        if (content != null && content.getVisibility() != GONE) {
            // The layout params are created as MarginLayoutParams, but this stub measures and
            // places the content without its margins; the library takes the content's margins into
            // account.
            LayoutParams lp = content.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            content.measure(childWidthSpec, childHeightSpec);
            contentWidth = content.getMeasuredWidth();
            contentHeight = content.getMeasuredHeight();
        }
        int innerWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentWidth : width - getPaddingLeft() - getPaddingRight();
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        View content = findContent();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.layout(left, top - mHeaderHeight, left + header.getMeasuredWidth(), top);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + mFooterHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    // ---- switches and listeners ----

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        mEnableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        mEnableScrollContentWhenRefreshed = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    // ---- state ----

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    protected void notifyStateChanged(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, oldState, state);
        }
    }

    protected void moveSpinner(int spinner) {
        mSpinner = spinner;
        View content = findContent();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(Math.max(spinner, 0));
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setTranslationY(Math.min(spinner, 0));
        }
    }

    protected void animSpinner(int endSpinner) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == endSpinner) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, endSpinner);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    protected void setStateRefreshing() {
        notifyStateChanged(RefreshState.Refreshing);
        animSpinner(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    protected void setStateLoading() {
        notifyStateChanged(RefreshState.Loading);
        animSpinner(-mFooterHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    protected void resetStatus() {
        notifyStateChanged(RefreshState.None);
        animSpinner(0);
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mFooterNoMoreData && mRefreshFooter != null;
    }

    private void autoLoadMoreIfAtEnd() {
        if (mEnableAutoLoadMore && canLoadMore() && mState == RefreshState.None
                && mScrollableView != null && !mScrollableView.canScrollVertically(1)) {
            setStateLoading();
        }
    }

    @Override
    public boolean autoRefresh() {
        // This stub goes straight to Refreshing and calls the listener at once. The library first
        // animates the header being pulled down, passing through the pull states, before it starts
        // refreshing.
        if (mState == RefreshState.None && mEnableRefresh) {
            setStateRefreshing();
            return true;
        }
        return false;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState == RefreshState.None && canLoadMore()) {
            setStateLoading();
            return true;
        }
        return false;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    /** Ends a refresh; a refresh starts the list again, so the "no more data" mark is cleared. */
    @Override
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                setNoMoreData(false);
                if (mState != RefreshState.Refreshing) {
                    return;
                }
                int duration = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                notifyStateChanged(RefreshState.RefreshFinish);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == RefreshState.RefreshFinish) {
                            resetStatus();
                        }
                    }
                }, Math.max(duration, 0));
            }
        };
        if (delayed > 0) {
            mHandler.postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (noMoreData) {
                    setNoMoreData(true);
                }
                if (mState != RefreshState.Loading) {
                    return;
                }
                int duration = mRefreshFooter == null ? 0 : mRefreshFooter.onFinish(SmartRefreshLayout.this, success);
                notifyStateChanged(RefreshState.LoadFinish);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mState != RefreshState.LoadFinish) {
                            return;
                        }
                        // Moves the list by the footer's height so the rows just loaded come into
                        // view where the footer was.
                        if (success && mEnableScrollContentWhenLoaded && mScrollableView != null
                                && mScrollableView.canScrollVertically(1)) {
                            mScrollableView.scrollBy(0, -mSpinner);
                            moveSpinner(0);
                        }
                        resetStatus();
                    }
                }, Math.max(duration, 0));
            }
        };
        if (delayed > 0) {
            mHandler.postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    // ---- touch ----

    private boolean canScrollUp() {
        View view = mScrollableView != null ? mScrollableView : mContentView;
        return view != null && view.canScrollVertically(-1);
    }

    private boolean canScrollDown() {
        View view = mScrollableView != null ? mScrollableView : mContentView;
        return view != null && view.canScrollVertically(1);
    }

    /**
     * This stub follows pulls only through this touch dispatch. The library also acts as a
     * nested-scrolling parent, so a nested-scrolling child can pull the header or footer out too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || findContent() == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = e.getY();
                mIsBeingDragged = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - mTouchY;
                if (!mIsBeingDragged && mState == RefreshState.None) {
                    if (dy > mTouchSlop && mEnableRefresh && mRefreshHeader != null && !canScrollUp()) {
                        mIsBeingDragged = true;
                        mDragStartY = mTouchY + mTouchSlop;
                    } else if (dy < -mTouchSlop && canLoadMore() && !canScrollDown()) {
                        mIsBeingDragged = true;
                        mDragStartY = mTouchY - mTouchSlop;
                    }
                    if (mIsBeingDragged) {
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mIsBeingDragged) {
                    // The pull here is a straight half of the finger's travel with no upper limit.
                    // The library damps the drag once it passes the header or footer height and
                    // caps it at a set multiple of that height.
                    int spinner = (int) ((e.getY() - mDragStartY) * DRAG_RATE);
                    if (spinner > 0 && !(mEnableRefresh && mRefreshHeader != null)) {
                        spinner = 0;
                    } else if (spinner < 0 && !canLoadMore()) {
                        spinner = 0;
                    }
                    moveSpinner(spinner);
                    if (spinner > 0) {
                        notifyStateChanged(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (spinner < 0) {
                        notifyStateChanged(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    } else {
                        notifyStateChanged(RefreshState.None);
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == RefreshState.ReleaseToRefresh) {
                        setStateRefreshing();
                    } else if (mState == RefreshState.ReleaseToLoad) {
                        setStateLoading();
                    } else {
                        resetStatus();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
