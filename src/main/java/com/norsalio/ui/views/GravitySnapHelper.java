/*
 * Snaps a RecyclerView item to the start, end, top or bottom edge of the list, chosen by a Gravity
 * value passed to the constructor. findSnapView picks the view to align, and
 * calculateDistanceToFinalSnap turns that view into x and y scroll distances measured from the
 * padded edges. Both methods share lazily built OrientationHelper instances. LEFT and RIGHT are
 * folded into START and END so that the switch in findSnapView matches them.
 */
package com.norsalio.ui.views;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Holds TOP, BOTTOM, START or END for the handled cases. Any other value makes findSnapView
     * fall back to LinearSnapHelper, and calculateDistanceToFinalSnap then aligns to the end edge
     * on each scrollable axis.
     */
    private int gravity;

    @SuppressLint("RtlHardcoded")
    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;

        //convert left and right into START and END
        if (this.gravity == Gravity.LEFT) {
            this.gravity = Gravity.START;
        } else if (this.gravity == Gravity.RIGHT) {
            this.gravity = Gravity.END;
        }
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {

        // Index 0 is the horizontal scroll and index 1 the vertical; an axis the layout manager
        // can't scroll stays 0. For example, with START, a view whose decorated start is 120 and a
        // left padding of 16 gives out[0] = 104.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            } else {
                // Any horizontal gravity other than START, including TOP and BOTTOM, aligns the
                // view's end edge with the padded end.
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager));
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
            } else {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager));
            }
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        if (layoutManager instanceof LinearLayoutManager) {
            switch (gravity) {
                case Gravity.TOP:
                    return findStartSnapView(layoutManager, getVerticalHelper(layoutManager));
                case Gravity.BOTTOM:
                    return findEndSnapView(layoutManager, getVerticalHelper(layoutManager));
                case Gravity.START:
                    // For START, once the last item is completely visible, the end-side search
                    // picks the view instead of the start-side one.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int position = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    final int itemCount = layoutManager.getItemCount();
                    if (itemCount > 0 && (itemCount - 1) == position) {
                        return findEndSnapView(layoutManager, getHorizontalHelper(layoutManager));
                    } else {
                        return findStartSnapView(layoutManager, getHorizontalHelper(layoutManager));
                    }
                case Gravity.END:
                    return findEndSnapView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        // Non-linear layout managers and unmatched gravities get LinearSnapHelper's default
        // choice.
        return super.findSnapView(layoutManager);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private int distanceToEnd(View targetView, OrientationHelper helper) {
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    private View findStartSnapView(RecyclerView.LayoutManager layoutManager,
                                   OrientationHelper helper) {

        if (layoutManager instanceof LinearLayoutManager) {
            View targetView = null;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstChild = linearLayoutManager.findFirstVisibleItemPosition();
            if (firstChild == RecyclerView.NO_POSITION) {
                // No visible item means there is no snap target.
                return null;
            }
            targetView = layoutManager.findViewByPosition(firstChild);
            // The first visible view is skipped when less than half of it shows. With a
            // measurement of 200 and a decorated end of 80, 80 < 100, so the next position is used
            // instead. If the last item is already completely visible, null is returned and
            // nothing snaps.
            if (helper.getDecoratedEnd(targetView) < (helper.getDecoratedMeasurement(targetView) / 2)
                    || helper.getDecoratedEnd(targetView) <= 0) {
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() ==
                        layoutManager.getItemCount() - 1) {
                    return null;
                }
                targetView = layoutManager.findViewByPosition(firstChild + 1);
            }
            return targetView;
        }
        return super.findSnapView(layoutManager);
    }

    private View findEndSnapView(RecyclerView.LayoutManager layoutManager,
                                 OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            View targetView = null;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastChild = linearLayoutManager.findLastVisibleItemPosition();
            if (lastChild == RecyclerView.NO_POSITION) {
                return null;
            }
            targetView = layoutManager.findViewByPosition(lastChild);
            // The last visible view is dropped when its midpoint passes getTotalSpace. For
            // example, a start of 950 plus half of 200 gives 1050 > 1000, so the previous position
            // is used. If the first item is completely visible, null is returned instead.
            if (helper.getDecoratedStart(targetView)
                    + (helper.getDecoratedMeasurement(targetView) / 2)
                    > helper.getTotalSpace()) {
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    return null;
                }
                targetView = layoutManager.findViewByPosition(lastChild - 1);
            }
            return targetView;
        }
        return super.findSnapView(layoutManager);
    }

    /**
     * Built from the first layout manager passed in and reused on later calls; the vertical and
     * horizontal helpers are cached separately.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
