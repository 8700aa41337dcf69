/*
 * Fills the activity's annotated view fields by looking each one up by id in the given root view,
 * and clears them again on unbind.
 */
package com.norsalio.sections.top50;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class TopCouponsActivity_ViewBinding<T extends TopCouponsActivity> implements Unbinder {
    protected T target;

    public TopCouponsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is missing or the view
        // has another type, so the layout must hold all five views.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayoutCoupons, "field 'appBarLayout'", AppBarLayout.class);
        target.couponsGrid = Utils.findRequiredViewAsType(source, R.id.coupons_grid, "field 'couponsGrid'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mProgressBar = null;
        target.mToolbar = null;
        target.appBarLayout = null;
        target.couponsGrid = null;
        target.swipeRefreshLayout = null;

        this.target = null;
    }
}
