/*
 * Binds the four views that SlideShopsFragment marks with @BindView by writing them straight into
 * its package-visible fields, and clears those fields again on unbind.
 */
package com.norsalio.ui.fragments.shops;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class SlideShopsFragment_ViewBinding<T extends SlideShopsFragment> implements Unbinder {
  protected T target;

  public SlideShopsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of another type fails construction, with
    // the quoted field name in the error.
    target.mShopsGridView = Utils.findRequiredViewAsType(source, R.id.shops_grid, "field 'mShopsGridView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", LinearLayout.class);
    target.noResults = Utils.findRequiredViewAsType(source, R.id.category_empty, "field 'noResults'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShopsGridView = null;
    target.swipeRefreshLayout = null;
    target.mProgressBar = null;
    target.noResults = null;

    this.target = null;
  }
}
