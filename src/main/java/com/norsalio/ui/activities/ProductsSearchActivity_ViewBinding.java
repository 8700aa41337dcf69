/*
 * Connects ProductsSearchActivity's annotated fields and click handlers to the views of its
 * inflated layout. The constructor looks up every view as required, so a missing id or wrong type
 * fails with an exception naming the field or method. It also wires debounced click listeners for
 * clear_x, refresh_settings_button and back_arrow. unbind reverses this: it nulls the fields,
 * detaches the listeners and drops the target, so a second call throws IllegalStateException.
 */
package com.norsalio.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.SearchView;

public class ProductsSearchActivity_ViewBinding<T extends ProductsSearchActivity> implements Unbinder {
  /**
   * Held until unbind; the null it is set to there is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Views that received click listeners are kept so unbind can remove those listeners.
   */
  private View clearXView;

  private View refreshView;

  private View backArrowView;

  public ProductsSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'searchEditText'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.clear_x, "field 'clearX' and method 'clearClicked'");
    target.clearX = Utils.castView(view, R.id.clear_x, "field 'clearX'", RelativeLayout.class);
    // clear_x is both the clearX field and the clearClicked trigger, so one lookup serves both.
    clearXView = view;
    // The debouncing listener keeps a second click that comes right after the first from running
    // the handler again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressBar'", LinearLayout.class);
    target.no_results_suggestions_lay = Utils.findRequiredViewAsType(source, R.id.no_results_suggestions_lay, "field 'no_results_suggestions_lay'", LinearLayout.class);
    target.resultsGrid = Utils.findRequiredViewAsType(source, R.id.search_results_grid, "field 'resultsGrid'", RecyclerView.class);
    target.resultsLay = Utils.findRequiredViewAsType(source, R.id.results_lay, "field 'resultsLay'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.suggestionListView = Utils.findRequiredViewAsType(source, R.id.suggestions_listview, "field 'suggestionListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.refresh_settings_button, "method 'refresh'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_arrow, "method 'backArrowClicked'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backArrowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchEditText = null;
    target.clearX = null;
    target.progressBar = null;
    target.no_results_suggestions_lay = null;
    target.resultsGrid = null;
    target.resultsLay = null;
    target.errorLayout = null;
    target.suggestionListView = null;

    // Removing the listeners stops the anonymous classes from keeping a reference to the target.
    clearXView.setOnClickListener(null);
    clearXView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    backArrowView.setOnClickListener(null);
    backArrowView = null;

    this.target = null;
  }
}
