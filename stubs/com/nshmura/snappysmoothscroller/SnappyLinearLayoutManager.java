// Stand-in for SnappyLinearLayoutManager of the SnappySmoothScroller library
// (com.nshmura.snappysmoothscroller), which the package registry does not serve. Own code, written
// from the callers.
package com.nshmura.snappysmoothscroller;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smoothScrollToPosition ends with the target item snapped to the
 * place the snap type names (without one, just brought into view), over the snap duration and
 * with the snap interpolator.
 */
public class SnappyLinearLayoutManager extends LinearLayoutManager {
    private SnapType snapType;
    private int snapDuration = 100;
    private Interpolator snapInterpolator = new DecelerateInterpolator();

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    /**
     * Sets the snap duration in milliseconds: how long the final move onto the target takes once
     * the target is laid out.
     */
    public void setSnapDuration(int durationMillis) {
        this.snapDuration = Math.max(1, durationMillis);
    }

    public void setSnapInterpolator(Interpolator interpolator) {
        this.snapInterpolator = interpolator == null ? new DecelerateInterpolator() : interpolator;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SnapScroller scroller = new SnapScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Seeks with the normal linear speed until the target is laid out, then makes one move of
     * snapDuration that puts the target where snapType says.
     */
    private class SnapScroller extends LinearSmoothScroller {
        SnapScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            if (snapType == SnapType.CENTER) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            if (dx != 0 || dy != 0) {
                action.update(-dx, -dy, snapDuration, snapInterpolator);
            }
        }
    }
}
