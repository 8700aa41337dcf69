/*
 * Binds MobileShopsListActivity's list, progress, side index, tab and error views from its layout.
 * Each lookup is required, so a missing id or a view of the wrong type throws during binding.
 * Clicks on the refresh and apply buttons reach refreshButton and applyClicked through debouncing
 * listeners. The two button views are kept here only so unbind can detach their listeners after
 * the activity fields are nulled; unbind then clears the target, and calling it again throws
 * IllegalStateException.
 */
package com.norsalio.ui.activities;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class MobileShopsListActivity_ViewBinding<T extends MobileShopsListActivity> implements Unbinder {
  protected T target;

  private View refreshButtonView;

  private View applyButtonView;

  public MobileShopsListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_alphabet, "field 'listView'", ListView.class);
    target.progressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLay'", RelativeLayout.class);
    target.sideIndex = Utils.findRequiredViewAsType(source, R.id.sideIndex, "field 'sideIndex'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.errorLay = Utils.findRequiredViewAsType(source, R.id.error_lay, "field 'errorLay'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.refresh_button, "method 'refreshButton'");
    refreshButtonView = view;
    // Debouncing drops a repeat tap that arrives before the previous click is handled, so a double
    // tap on refresh starts a single loadShops.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_button, "method 'applyClicked'");
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.progressLay = null;
    target.sideIndex = null;
    target.mTabLayout = null;
    target.errorLay = null;

    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;

    this.target = null;
  }
}
