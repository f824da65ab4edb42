/*
 * Sets the top offset of each list item from a caller's map, read on every layout pass, so a
 * change to that same map applies at the next layout.
 */
package com.iflytek.translatorapp;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Leaves the space given under "top_decoration" (pixels) above every item of a list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final HashMap<String, Integer> spaces;

    public SpaceItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Integer top = spaces.get("top_decoration");
        // Without the key, outRect is left as it was passed in.
        if (top != null) {
            outRect.top = top;
        }
    }
}
