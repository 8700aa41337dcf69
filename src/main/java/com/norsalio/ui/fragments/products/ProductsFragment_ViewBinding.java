/*
 * Binds ProductsFragment's nine view fields and two click handlers to the inflated layout, and
 * undoes both in unbind. The see-all view is both a field and a click target, so it is looked up
 * once and then cast. The refresh button is only a click target and gets no field. Both clicks go
 * through ButterKnife's debouncing listener before reaching the fragment's methods.
 */
package com.norsalio.ui.fragments.products;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.nvanbenschoten.motion.ParallaxImageView;

public class ProductsFragment_ViewBinding<T extends ProductsFragment> implements Unbinder {
  protected T target;

  private View seeAllButtonView;

  private View refreshButtonView;

  public ProductsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", LinearLayout.class);
    target.parallaxView = Utils.findRequiredViewAsType(source, R.id.bg_parallax, "field 'parallaxView'", ParallaxImageView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.mainappbar, "field 'appbar'", AppBarLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    // A single lookup serves both the seeAllButton field and the onClickSeeAll handler. The lookup
    // message names both in case the view is missing.
    view = Utils.findRequiredView(source, R.id.see_all_button, "field 'seeAllButton' and method 'onClickSeeAll'");
    target.seeAllButton = Utils.castView(view, R.id.see_all_button, "field 'seeAllButton'", TextView.class);
    // Kept so that unbind can detach the listener later, since the field on the fragment is
    // cleared.
    seeAllButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSeeAll();
      }
    });
    // Only the refresh click is bound here. onClickRefresh reloads products and has no field.
    view = Utils.findRequiredView(source, R.id.refresh_button, "method 'onClickRefresh'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.parallaxView = null;
    target.errorLayout = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.appbar = null;
    target.title = null;
    target.subtitle = null;
    target.seeAllButton = null;

    // The listeners are removed so that the views no longer call into the fragment once it is
    // unbound.
    seeAllButtonView.setOnClickListener(null);
    seeAllButtonView = null;
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
  }
}
