/*
 * Adds equal spacing around RecyclerView items. The trailing gap goes only on the last item, or on
 * the last column and last row of a grid, so the gaps between items are not doubled. The layout
 * type is either passed in or, when it is -1, taken from the layout manager on the first offset
 * request and kept from then on. getItemOffsets passes each item's adapter position and the
 * state's item count to setItemOffsets.
 */
package com.galravo.makerforwhatsapp.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    /**
     * -1 means "detect". Once detected, the type is not checked again, even if the RecyclerView's
     * layout manager changes later.
     */
    private int layoutType;

    public GridSpacingDecoration(int spacing) {
        this(spacing, -1);
    }
    public GridSpacingDecoration(int spacing, int layoutType) {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }
    /**
     * Returns 2 for grids; other managers get 0 when they scroll horizontally and 1 otherwise.
     */
    private int getLayoutType(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return 2;
        } else if (layoutManager.canScrollHorizontally()) {
            return 0;
        } else {
            return 1;
        }
    }
    private void setItemOffsets(Rect outRect, RecyclerView.LayoutManager layoutManager,int itemPosition, int itemCount) {
        if(layoutType == -1)
            layoutType = getLayoutType(layoutManager);

        switch(layoutType) {
            case 0:
            {
                outRect.left = spacing;
                // Horizontal list: for example, with spacing 8 and 3 items, only position 2 also
                // gets an 8-pixel right gap.
                outRect.right = (itemPosition == itemCount - 1) ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
            }
            break;
            case 1:
            {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                // Vertical list: only the last item gets bottom spacing, so each gap between rows
                // is one spacing wide.
                outRect.bottom = (itemPosition == itemCount - 1) ? spacing : 0;
            }
            break;
            case 2: //GridLayoutManager
            {
                // If type 2 was passed in for a manager that is not a grid, this item gets no
                // offsets.
                if(!(layoutManager instanceof GridLayoutManager)) return;

                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                // Rounded up: 9 items in 3 columns give rowCount 3, so positions 6-8 form the last
                // row and get bottom spacing; 10 items give 4, with position 9 alone in it.
                int rowCount = (itemCount + spanCount - 1)/spanCount;

                outRect.left = spacing;
                // Right spacing goes on the last column only; with 3 spans, position 5 gives 5 % 3
                // = 2, so it gets spacing. Items are assumed to take one span each.
                outRect.right = (itemPosition % spanCount == spanCount - 1) ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = (itemPosition / spanCount == rowCount - 1) ? spacing : 0;
            }
            break;
        }
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildViewHolder(view).getAdapterPosition(); //get the position
        int itemCount = state.getItemCount(); //the total number of items
        setItemOffsets(outRect, parent.getLayoutManager(), itemPosition, itemCount);
    }

}
