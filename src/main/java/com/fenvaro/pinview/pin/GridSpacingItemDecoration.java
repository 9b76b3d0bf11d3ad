/*
 * Sets item offsets so a RecyclerView grid gets equal horizontal gaps between columns and vertical
 * gaps between rows. Each item's column comes from its adapter position, and includeEdge decides
 * whether the outer edges get spacing too.
 */
package com.fenvaro.pinview.pin;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int verticalSpacing;
    private final int spanCount;
    private final boolean includeEdge;

    /**
     * spanCount must be nonzero because both the column and the offsets divide by it.
     */
    public GridSpacingItemDecoration(final int spacing, final int verticalSpacing, final int spanCount,
                                     final boolean includeEdge) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                  final RecyclerView.State state) {

        final int position = parent.getChildAdapterPosition(view);
        // This assumes every item takes exactly one span.
        final int column = position % spanCount;

        if (includeEdge) {
            // With spacing 30 and spanCount 3, columns get left/right 30/10, 20/20 and 10/30. Each
            // inner gap sums to 30 (10+20), and each outer edge is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top offset; every row gets a bottom offset.
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // With spacing 30 and spanCount 3, columns get left/right 0/20, 10/10 and 20/0. Inner
            // gaps still sum to 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get only a top gap, so there is no space above the first row or
            // below the last.
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }

}
