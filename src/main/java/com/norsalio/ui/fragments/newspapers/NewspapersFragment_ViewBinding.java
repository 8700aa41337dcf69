/*
 * Connects NewspapersFragment's five view fields and its refresh method to a view tree, and undoes
 * both on unbind. Each view is looked up by id and required type, failing if it is absent. The
 * refresh button gets a DebouncingOnClickListener that calls target.refresh(). The button is kept
 * in a field so unbind can remove that listener.
 */
package com.norsalio.ui.fragments.newspapers;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class NewspapersFragment_ViewBinding<T extends NewspapersFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View refreshButton;

  public NewspapersFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mNewspapers = Utils.findRequiredViewAsType(source, R.id.newspapers_grid, "field 'mNewspapers'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noResults = Utils.findRequiredViewAsType(source, R.id.category_empty, "field 'noResults'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.refresh_settings_button, "method 'refresh'");
    refreshButton = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap starts
    // only one load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.refresh();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNewspapers = null;
    target.swipeRefreshLayout = null;
    target.noResults = null;
    target.mProgressBar = null;
    target.errorLayout = null;

    // Removing the listener stops a late click from calling refresh on the fragment after its
    // views are released.
    refreshButton.setOnClickListener(null);
    refreshButton = null;

    this.target = null;
  }
}
