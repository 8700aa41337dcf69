/*
 * Binds LocalisationSelectFragment's views with ButterKnife. The constructor finds each id in the
 * inflated layout, assigns the fragment's fields and attaches debounced click listeners that call
 * refreshClick, onGPSSelected and okClick. unbind reverses this by nulling the fields and removing
 * the listeners, and it may run only once.
 */
package com.norsalio.ui.fragments.other.localisation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.SearchView;

public class LocalisationSelectFragment_ViewBinding<T extends LocalisationSelectFragment> implements Unbinder {
  protected T target;

  private View refreshView;

  private View gpsRowView;

  private View okButtonView;

  public LocalisationSelectFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.progressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLay'", LinearLayout.class);
    // refresh_img is both a field and a click target, so it is found once as a plain View for the
    // listener and then cast to LinearLayout for the field. gps_row below follows the same
    // pattern.
    view = Utils.findRequiredView(source, R.id.refresh_img, "field 'mRefreshLayout' and method 'refreshClick'");
    target.mRefreshLayout = Utils.castView(view, R.id.refresh_img, "field 'mRefreshLayout'", LinearLayout.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gps_row, "field 'gpsRow' and method 'onGPSSelected'");
    target.gpsRow = Utils.castView(view, R.id.gps_row, "field 'gpsRow'", LinearLayout.class);
    gpsRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGPSSelected();
      }
    });
    target.checkboxGPS = Utils.findRequiredViewAsType(source, R.id.checkBox_gps, "field 'checkboxGPS'", ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mCategoryListView = Utils.findRequiredViewAsType(source, R.id.listView2, "field 'mCategoryListView'", ListView.class);
    target.mRemoveSearch = Utils.findRequiredViewAsType(source, R.id.remove_search, "field 'mRemoveSearch'", ImageView.class);
    // The OK button has no field. Only its View is kept here, so that unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressLay = null;
    target.mRefreshLayout = null;
    target.gpsRow = null;
    target.checkboxGPS = null;
    target.mSearchView = null;
    target.mCategoryListView = null;
    target.mRemoveSearch = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from holding
    // on to it.
    refreshView.setOnClickListener(null);
    refreshView = null;
    gpsRowView.setOnClickListener(null);
    gpsRowView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;

    this.target = null;
  }
}
