/*
 * Wires a SearchActivity to its layout. The constructor finds each required view under the given
 * root, casts it to its field type, stores it on the activity, and attaches click listeners that
 * call clearClicked, refresh and backArrowClicked. The three clicked views are kept in fields so
 * unbind can detach their listeners. unbind then nulls every bound field and the target, and a
 * second call throws.
 */
package com.norsalio.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.SearchView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null is also how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these three view fields is kept only so unbind can remove its click listener.
   */
  private View view2131820829;

  private View view2131820786;

  private View view2131820814;

  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails, naming the quoted field, if the id is absent from the layout or the
    // view has another type.
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'searchEditText'", SearchView.class);
    // clear_x is both a field and a click target, so it is found once, cast for the field and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.clear_x, "field 'clearX' and method 'clearClicked'");
    target.clearX = Utils.castView(view, R.id.clear_x, "field 'clearX'", RelativeLayout.class);
    view2131820829 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressBar'", LinearLayout.class);
    target.no_results_suggestions_lay = Utils.findRequiredViewAsType(source, R.id.no_results_suggestions_lay, "field 'no_results_suggestions_lay'", LinearLayout.class);
    target.noResultsTextView = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'noResultsTextView'", TextView.class);
    target.suggestionListView = Utils.findRequiredViewAsType(source, R.id.suggestions_listview, "field 'suggestionListView'", ListView.class);
    target.resultsLay = Utils.findRequiredViewAsType(source, R.id.search_results_grid, "field 'resultsLay'", RecyclerView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    // refresh_settings_button and back_arrow are click targets only and are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.refresh_settings_button, "method 'refresh'");
    view2131820786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_arrow, "method 'backArrowClicked'");
    view2131820814 = view;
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
    target.noResultsTextView = null;
    target.suggestionListView = null;
    target.resultsLay = null;
    target.errorLayout = null;

    // Removing the listeners drops their captured reference to the activity.
    view2131820829.setOnClickListener(null);
    view2131820829 = null;
    view2131820786.setOnClickListener(null);
    view2131820786 = null;
    view2131820814.setOnClickListener(null);
    view2131820814 = null;

    this.target = null;
  }
}
