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

/**
 * Binds the product screen's views and the refresh button click. It is created by ButterKnife.bind
 * and cleared by unbind in onDestroyView.
 */
public class MyProductsFragment_ViewBinding<T extends MyProductsFragment> implements Unbinder {
  protected T fragment;

  private View refreshButton;

  public MyProductsFragment_ViewBinding(final T fragment, View source) {
    this.fragment = fragment;

    // Each id must exist in fragment_my_products with the given type, or findRequiredViewAsType
    // throws while the view is created.
    fragment.productsFavouritesRecyclerView = Utils.findRequiredViewAsType(source, R.id.products_favourites_recyclerview, "field 'productsFavouritesRecyclerView'", RecyclerView.class);
    fragment.productsProgressBar = Utils.findRequiredViewAsType(source, R.id.products_progress_bar, "field 'productsProgressBar'", LinearLayout.class);
    fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.productsEmptyClipboard = Utils.findRequiredViewAsType(source, R.id.products_empty_clipboard, "field 'productsEmptyClipboard'", RelativeLayout.class);
    fragment.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    refreshButton = Utils.findRequiredView(source, R.id.refresh_button, "method 'onClickRefresh'");
    // The debouncing listener lets only one click through per frame, so repeated taps start one
    // load.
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
    // Bindings can be cleared once only, and a second unbind throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

    fragment.productsFavouritesRecyclerView = null;
    fragment.productsProgressBar = null;
    fragment.swipeRefreshLayout = null;
    fragment.productsEmptyClipboard = null;
    fragment.errorLayout = null;

    refreshButton.setOnClickListener(null);
    refreshButton = null;

    this.fragment = null;
  }
}
