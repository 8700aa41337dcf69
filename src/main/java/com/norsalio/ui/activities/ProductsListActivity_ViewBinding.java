/*
 * Connects the activity's view fields and click handlers to the inflated layout and undoes that
 * connection on unbind. The constructor looks up each required view by id, casts it and stores it
 * on the target. Click targets get listeners that call the activity's handler methods, and each
 * clickable view is also kept in a private field so unbind can detach its listener. unbind must
 * run at most once: it clears the target's fields and the listeners, then drops the target.
 */
package com.norsalio.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class ProductsListActivity_ViewBinding<T extends ProductsListActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  protected T target;

  /**
   * Clickable views are held here only so unbind can remove their listeners.
   */
  private View viewCategoryLay;

  private View viewParametersLay;

  private View viewSortLay;

  private View viewRefreshButton;

  private View viewFilterButton;

  private View viewResetButton;

  public ProductsListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing from the layout or the view has a different
    // type.
    target.productsRecyclerview = Utils.findRequiredViewAsType(source, R.id.products_recyclerview, "field 'productsRecyclerview'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.noResultsLayout = Utils.findRequiredViewAsType(source, R.id.no_results_layout, "field 'noResultsLayout'", LinearLayout.class);
    target.filtersFragmentContainer = Utils.findRequiredViewAsType(source, R.id.filters_fragment_container, "field 'filtersFragmentContainer'", FrameLayout.class);
    target.filtersContainer = Utils.findRequiredViewAsType(source, R.id.filters_container, "field 'filtersContainer'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    // The view is found first, then cast and stored, because it serves both as a field and as a
    // click target.
    view = Utils.findRequiredView(source, R.id.category_lay, "field 'categoryLay' and method 'onClick'");
    target.categoryLay = Utils.castView(view, R.id.category_lay, "field 'categoryLay'", LinearLayout.class);
    viewCategoryLay = view;
    // ButterKnife's debouncing listener drops a rapid repeat click before calling the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.parameters_lay, "field 'parametersLay' and method 'onClick'");
    target.parametersLay = Utils.castView(view, R.id.parameters_lay, "field 'parametersLay'", LinearLayout.class);
    viewParametersLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_lay, "field 'sortLay' and method 'onClick'");
    target.sortLay = Utils.castView(view, R.id.sort_lay, "field 'sortLay'", LinearLayout.class);
    viewSortLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.sortLabel = Utils.findRequiredViewAsType(source, R.id.sort_label, "field 'sortLabel'", TextView.class);
    target.parametersLabel = Utils.findRequiredViewAsType(source, R.id.parameters_label, "field 'parametersLabel'", TextView.class);
    target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.category_label, "field 'categoryLabel'", TextView.class);
    target.sortBar = Utils.findRequiredViewAsType(source, R.id.sort_bar, "field 'sortBar'", LinearLayout.class);
    // refresh_button is wired to onClickRefreshButton only, not to onClick.
    view = Utils.findRequiredView(source, R.id.refresh_button, "field 'refreshButton' and method 'onClickRefreshButton'");
    target.refreshButton = Utils.castView(view, R.id.refresh_button, "field 'refreshButton'", Button.class);
    viewRefreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRefreshButton();
      }
    });
    target.categoriesImageView = Utils.findRequiredViewAsType(source, R.id.categories_imageview, "field 'categoriesImageView'", ImageView.class);
    target.filtersImageView = Utils.findRequiredViewAsType(source, R.id.filter_imageview, "field 'filtersImageView'", ImageView.class);
    target.sortImageView = Utils.findRequiredViewAsType(source, R.id.sort_imageview, "field 'sortImageView'", ImageView.class);
    // filter_button and reset_button have no field on the activity; they are looked up only to
    // attach their click handlers.
    view = Utils.findRequiredView(source, R.id.filter_button, "method 'onClickFilterButton'");
    viewFilterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFilterButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_button, "method 'onResetFilterButton'");
    viewResetButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetFilterButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.productsRecyclerview = null;
    target.swipeRefreshLayout = null;
    target.progress = null;
    target.errorLayout = null;
    target.noResultsLayout = null;
    target.filtersFragmentContainer = null;
    target.filtersContainer = null;
    target.mToolbar = null;
    target.appBarLayout = null;
    target.categoryLay = null;
    target.parametersLay = null;
    target.sortLay = null;
    target.sortLabel = null;
    target.parametersLabel = null;
    target.categoryLabel = null;
    target.sortBar = null;
    target.refreshButton = null;
    target.categoriesImageView = null;
    target.filtersImageView = null;
    target.sortImageView = null;

    // Listeners are removed so the views no longer call into the released activity.
    viewCategoryLay.setOnClickListener(null);
    viewCategoryLay = null;
    viewParametersLay.setOnClickListener(null);
    viewParametersLay = null;
    viewSortLay.setOnClickListener(null);
    viewSortLay = null;
    viewRefreshButton.setOnClickListener(null);
    viewRefreshButton = null;
    viewFilterButton.setOnClickListener(null);
    viewFilterButton = null;
    viewResetButton.setOnClickListener(null);
    viewResetButton = null;

    // Cleared last, so the null check above holds for any later call.
    this.target = null;
  }
}
