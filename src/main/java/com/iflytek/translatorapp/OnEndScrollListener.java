/*
 * Detects when a vertical RecyclerView list settles at its top or bottom, and reports finger drag
 * steps, through three abstract callbacks. The scroll and touch halves share one field,
 * scrollState, so an instance must be attached both as the RecyclerView's scroll listener and as
 * its touch listener. onScrolled and ACTION_UP record the direction of movement. When scrolling
 * settles to idle, that direction picks which edge callback may fire. ACTION_MOVE reports each
 * capped step to onDragMoved.
 */
package com.iflytek.translatorapp;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.translatorapp.logging.LogUtil;

public abstract class OnEndScrollListener extends RecyclerView.OnScrollListener implements View.OnTouchListener
{
    /**
     * Codes written here: 0 no movement, 1 positive dy or finger moved up, 2 negative dy or finger
     * moved down at least 50 px, 3 and 4 drag direction; only 1 and 2 trigger edge callbacks.
     */
    private int    scrollState = 0;
    private float touchDownY   = 0.0f;
    private float touchUpY     = 0.0f;
    private float lastTouchY   = 0.0f;

    private float dragDistance = 0.0f;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState == RecyclerView.SCROLL_STATE_IDLE)
        {
            // The cast requires a LinearLayoutManager; any other manager throws ClassCastException
            // here.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            //最后一个可见的item的位置
            int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            //第一个可见的item位置
            int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

            int itemCount = layoutManager.getItemCount();

            LogUtil.logInfo("onScrollStateChanged", "lastItemPosition  " + lastItemPosition + "   " + firstItemPosition + "    " + scrollState);

            //判断是否滚动到底部，并且是向下滚动
            if(lastItemPosition == (itemCount - 1) && scrollState == 1)
            {
                onBottomReached();
                // Bottom takes priority, so one idle event never fires both callbacks.
                return;
            }

            // Position -1 (no item fully visible) and position 1 also count as top, e.g. a tall
            // first item only partly visible still reports reaching the top.
            if((firstItemPosition == 0 || firstItemPosition == -1 || firstItemPosition == 1) && scrollState == 2)
            {
                onTopReached();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        // Positive dy maps to 1, zero to 0, negative to 2, overwriting any drag code set by
        // onTouch.
        scrollState = dy > 0 ? 1 : dy == 0 ? 0 : 2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        LogUtil.logInfo("onTouch", "event  " + motionEvent);
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchDownY = motionEvent.getY();
            lastTouchY = touchDownY;
            // Every branch returns false so the RecyclerView still handles the event and scrolls
            // normally.
            return false;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            touchUpY = motionEvent.getY();
            // E.g. down at y=100, up at y=200 gives -100, so state 2; up at y=130 gives -30, which
            // matches neither test and leaves the state unchanged.
            if((touchDownY - touchUpY) < -50)
            {
                scrollState = 2;
                return false;
            }
            if((touchDownY - touchUpY) > 0)
            {
                scrollState = 1;
                return false;
            }
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
        {
            float tempDragDistance   = motionEvent.getY();
            // Each move contributes at most 50 px, so a 120 px jump reports 50. lastTouchY is
            // reset on DOWN.
            float dragDistanceAbsolute = Math.abs(lastTouchY - tempDragDistance);
            //手指单次移动的距离最多取50
            dragDistance = dragDistanceAbsolute > 50? 50: dragDistanceAbsolute;
            // A decreasing y sends onDragMoved(false, …); an increasing y sends true; no change in
            // y sends no callback.
            if((lastTouchY - tempDragDistance) > 0)
            {
                scrollState = 4;
                onDragMoved(false, dragDistance);
            }
            else if((lastTouchY - tempDragDistance) < 0)
            {
                scrollState = 3;
                onDragMoved(true, dragDistance);
            }
            lastTouchY = tempDragDistance;
        }
        return false;
    }

    //滑动到底部

    public abstract void onBottomReached();

    //滑动到顶部

    public abstract void onTopReached();

    public abstract void onDragMoved(boolean isUp, float distance);
}
