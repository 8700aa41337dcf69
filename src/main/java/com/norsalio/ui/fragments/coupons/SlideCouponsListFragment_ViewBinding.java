/*
 * Binds SlideCouponsListFragment's grid, swipe layout and progress views to their layout ids when
 * constructed, and sets them back to null on unbind. unbind may run only once per instance.
 */
package com.norsalio.ui.fragments.coupons;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class SlideCouponsListFragment_ViewBinding<T extends SlideCouponsListFragment> implements Unbinder {
  protected T target;

  public SlideCouponsListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mCouponsGridView = Utils.findRequiredViewAsType(source, R.id.coupons_grid, "field 'mCouponsGridView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCouponsGridView = null;
    target.swipeRefreshLayout = null;
    target.mProgressBar = null;

    // Clearing target releases the fragment and marks the bindings as gone.
    this.target = null;
  }
}
