/*
 * Connects a HomeFavouriteSelectActivity's fields to views in the source hierarchy and routes
 * clicks on four views to its methods. The constructor looks up each view by resource id and
 * assigns ten fields. It attaches debounced listeners to the previous, next, save and refresh
 * views and keeps those views so unbind can detach the listeners. unbind may run once after
 * construction: it clears the fields, removes the listeners and drops the target.
 */
package com.norsalio.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class HomeFavouriteSelectActivity_ViewBinding<T extends HomeFavouriteSelectActivity> implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind call is detected.
   */
  protected T target;

  private View prevSelectView;

  private View nextSelectView;

  private View saveView;

  private View refreshView;

  public HomeFavouriteSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field when the id is absent from
    // source or the view has another type, so the layout must contain all of these ids.
    target.progressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLay'", RelativeLayout.class);
    target.mFavouriteCategoryListView = Utils.findRequiredViewAsType(source, R.id.favourite_category_listView, "field 'mFavouriteCategoryListView'", ListView.class);
    target.mFavouriteShopGridView = Utils.findRequiredViewAsType(source, R.id.favourite_shops_recyclerView, "field 'mFavouriteShopGridView'", RecyclerView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
    // Found untyped first so one view can be both the mPrevButton field and a click target; the
    // cast on the next line checks its type.
    view = Utils.findRequiredView(source, R.id.prev_select, "field 'mPrevButton' and method 'prevSelect'");
    target.mPrevButton = Utils.castView(view, R.id.prev_select, "field 'mPrevButton'", IconicsImageView.class);
    prevSelectView = view;
    // DebouncingOnClickListener drops a click that follows another debounced click before the main
    // thread re-enables clicks, so a double tap runs prevSelect once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.prevSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_select, "field 'mNextButton' and method 'nextSelect'");
    target.mNextButton = Utils.castView(view, R.id.next_select, "field 'mNextButton'", IconicsImageView.class);
    nextSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextSelect();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.errorLay = Utils.findRequiredViewAsType(source, R.id.error_lay, "field 'errorLay'", RelativeLayout.class);
    target.naviLay = Utils.findRequiredViewAsType(source, R.id.navi_lay, "field 'naviLay'", LinearLayout.class);
    target.slideNumber = Utils.findRequiredViewAsType(source, R.id.slide_nr, "field 'slideNumber'", TextView.class);
    // Save and refresh are only click targets; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.save_button, "method 'saveFavourites'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveFavourites();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_button, "method 'refreshButton'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated call fails here instead of dereferencing the view references that were already
    // nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressLay = null;
    target.mFavouriteCategoryListView = null;
    target.mFavouriteShopGridView = null;
    target.mViewFlipper = null;
    target.mPrevButton = null;
    target.mNextButton = null;
    target.mToolbar = null;
    target.errorLay = null;
    target.naviLay = null;
    target.slideNumber = null;

    // Each listener is an anonymous class holding target, so removing it stops the view from
    // referencing the activity through it.
    prevSelectView.setOnClickListener(null);
    prevSelectView = null;
    nextSelectView.setOnClickListener(null);
    nextSelectView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;

    this.target = null;
  }
}
