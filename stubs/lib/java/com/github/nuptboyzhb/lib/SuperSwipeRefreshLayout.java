/*
 * Stand-in for the SuperSwipeRefreshLayout library (com.github.nuptboyzhb.lib), which no registry
 * serves. Written from this project's callers: a layout around one scrolling child (the target).
 * Pulling down while the target is at its top slides the header view in; released past the header's
 * height it stays shown (refreshing) and OnPullRefreshListener.onRefresh is called. Pushing up while
 * the target is at its end slides the footer view in; released past the footer's height it stays
 * shown (loading more) and OnPushLoadMoreListener.onLoadMore is called. setRefreshing(false) and
 * setLoadMore(false) hide them again. The distance and enable callbacks report the drag as it goes.
 */
package com.github.nuptboyzhb.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SuperSwipeRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;
    private static final int NONE = 0, PULL = 1, PUSH = 2;

    private View target;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean targetScrollWithLayout = true;

    private boolean refreshing;
    private boolean loadingMore;
    private int pullDistance;
    private int pushDistance;
    private boolean overThreshold;

    private final int touchSlop;
    private final int defaultThreshold;
    private int mode = NONE;
    private float initialY;
    private float startY;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View view) {
        headerView = replace(headerView, view);
    }

    public void setFooterView(View view) {
        footerView = replace(footerView, view);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    /** Whether the target moves with the header or footer (true) or they slide over it. */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
        requestLayout();
    }

    /** Shows the header as refreshing, or hides it; hiding also ends a pull in progress. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing && mode == PULL) {
            mode = NONE;
        }
        pullDistance = refreshing ? threshold(headerView) : 0;
        requestLayout();
    }

    /** Shows the footer as loading more, or hides it; hiding also ends a push in progress. */
    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
        if (!loadMore && mode == PUSH) {
            mode = NONE;
        }
        pushDistance = loadMore ? threshold(footerView) : 0;
        requestLayout();
    }

    private int threshold(View view) {
        int height = view == null ? 0 : view.getMeasuredHeight();
        return height > 0 ? height : defaultThreshold;
    }

    private View target() {
        if (target == null || target.getParent() != this) {
            target = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (View view : new View[]{headerView, footerView}) {
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int offset = targetScrollWithLayout ? pullDistance - pushDistance : 0;
        View target = target();
        if (target != null) {
            target.layout(left, top + offset, right, bottom + offset);
        }
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            headerView.layout(left, top + pullDistance - h, right, top + pullDistance);
        }
        if (footerView != null) {
            int h = footerView.getMeasuredHeight();
            footerView.layout(left, bottom - pushDistance, right, bottom - pushDistance + h);
        }
    }

    private boolean canPull() {
        View target = target();
        return isEnabled() && headerView != null && !refreshing && !loadingMore
                && target != null && !target.canScrollVertically(-1);
    }

    private boolean canPush() {
        View target = target();
        return isEnabled() && footerView != null && pushLoadMoreListener != null && !refreshing && !loadingMore
                && target != null && !target.canScrollVertically(1);
    }

    /** Decides on a move whether this gesture pulls the header or pushes the footer. */
    private boolean startDrag(float y) {
        float dy = y - initialY;
        if (dy > touchSlop && canPull()) {
            mode = PULL;
            startY = initialY + touchSlop;
            overThreshold = false;
            return true;
        }
        if (dy < -touchSlop && canPush()) {
            mode = PUSH;
            startY = initialY - touchSlop;
            overThreshold = false;
            return true;
        }
        View target = target();
        if (target != null && target.canScrollVertically(dy > 0 ? -1 : 1)) {
            initialY = y;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                mode = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mode != NONE || startDrag(event.getY());
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return false;
            default:
                return mode != NONE;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // The target asks this while it scrolls; pulling starts only once it can't scroll further,
        // so this layout keeps watching the gesture.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE && !startDrag(event.getY())) {
                    return true;
                }
                drag(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void drag(float y) {
        // A listener may end the gesture from the distance callback (setRefreshing(false) or
        // setLoadMore(false)); then the enable callback is skipped.
        if (mode == PULL) {
            pullDistance = Math.max(0, (int) ((y - startY) * DRAG_RATE));
            boolean over = pullDistance >= threshold(headerView);
            if (pullRefreshListener != null) {
                pullRefreshListener.onPullDistance(pullDistance);
                if (mode == PULL && over != overThreshold) {
                    pullRefreshListener.onPullEnable(over);
                }
            }
            overThreshold = mode == PULL && over;
        } else if (mode == PUSH) {
            pushDistance = Math.max(0, (int) ((startY - y) * DRAG_RATE));
            boolean over = pushDistance >= threshold(footerView);
            pushLoadMoreListener.onPushDistance(pushDistance);
            if (mode == PUSH && over != overThreshold) {
                pushLoadMoreListener.onPushEnable(over);
            }
            overThreshold = mode == PUSH && over;
        }
        requestLayout();
    }

    private void release() {
        int released = mode;
        mode = NONE;
        if (released == PULL) {
            if (overThreshold) {
                setRefreshing(true);
                if (pullRefreshListener != null) {
                    pullRefreshListener.onRefresh();
                }
            } else {
                setRefreshing(false);
            }
        } else if (released == PUSH) {
            if (overThreshold) {
                setLoadMore(true);
                pushLoadMoreListener.onLoadMore();
            } else {
                setLoadMore(false);
            }
        }
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
