/*
 * Binds WrapperShopsFragment's tab layout, view pager and progress bar into its fields, and nulls
 * them on unbind.
 */
package com.norsalio.ui.fragments.shops;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class WrapperShopsFragment_ViewBinding<T extends WrapperShopsFragment> implements Unbinder {
  protected T target;

  public WrapperShopsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or one of another type fails construction, with the
    // quoted field name in the error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
