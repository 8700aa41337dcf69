/*
 * Assigns the fragment's five view fields and wires the refresh button to onClickRefresh, looking
 * each view up under the given root. Utils throws during construction when a required id is
 * missing or has the wrong type. unbind nulls the fields and the fragment reference, so a second
 * unbind throws IllegalStateException.
 */
package com.norsalio.ui.fragments.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class MyCouponsFragment_ViewBinding<T extends MyCouponsFragment> implements Unbinder {
  protected T fragment;

  private View refreshButton;

  public MyCouponsFragment_ViewBinding(final T fragment, View source) {
    this.fragment = fragment;

    fragment.couponsFavouritesRecyclerview = Utils.findRequiredViewAsType(source, R.id.coupons_favourites_recyclerview, "field 'couponsFavouritesRecyclerview'", RecyclerView.class);
    fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.couponsProgressBar = Utils.findRequiredViewAsType(source, R.id.coupons_progress_bar, "field 'couponsProgressBar'", LinearLayout.class);
    fragment.couponsEmptyClipboard = Utils.findRequiredViewAsType(source, R.id.coupons_empty_clipboard, "field 'couponsEmptyClipboard'", RelativeLayout.class);
    fragment.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    // Kept in a field so unbind can detach the click listener later.
    refreshButton = Utils.findRequiredView(source, R.id.refresh_button, "method 'onClickRefresh'");
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClickRefresh.
    refreshButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onClickRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    T fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

    fragment.couponsFavouritesRecyclerview = null;
    fragment.swipeRefreshLayout = null;
    fragment.couponsProgressBar = null;
    fragment.couponsEmptyClipboard = null;
    fragment.errorLayout = null;

    // Removing the listener releases the anonymous class, which holds the fragment as a captured
    // final variable.
    refreshButton.setOnClickListener(null);
    refreshButton = null;

    this.fragment = null;
  }
}
