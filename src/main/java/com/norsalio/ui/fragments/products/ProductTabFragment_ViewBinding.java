/*
 * Connects ProductTabFragment's two view fields to views in its inflated layout and later clears
 * them. The constructor requires each id to be present with the expected type. unbind sets both
 * fields to null, so fragment code that runs after onDestroyView sees null views.
 */
package com.norsalio.ui.fragments.products;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class ProductTabFragment_ViewBinding<T extends ProductTabFragment> implements Unbinder {
  protected T target;

  public ProductTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.productsRecyclerview = Utils.findRequiredViewAsType(source, R.id.products_recyclerview, "field 'productsRecyclerview'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productsRecyclerview = null;
    target.swipeRefreshLayout = null;
  }
}
