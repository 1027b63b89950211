/*
 * Gives every RecyclerView item the same margin, read in pixels from a dimension resource when the
 * decoration is created.
 */
package com.calroro.w10launcher.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves the given dimension of space around every tile. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, int dimenRes) {
        spacing = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same offset on all four sides means neighbouring tiles end up two spacings apart,
        // while the outer edges get one.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
