/*
 * Assigns the tab layout and the non-swipeable view pager to the fragment's fields, and Utils
 * throws when either id is missing or has the wrong type. unbind nulls both fields and the
 * fragment reference, so a second call throws IllegalStateException.
 */
package com.norsalio.ui.fragments.my;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.NonSwipeableViewPager;

public class MyWrapperFragment_ViewBinding<T extends MyWrapperFragment> implements Unbinder {
  protected T fragment;

  public MyWrapperFragment_ViewBinding(final T fragment, View source) {
    this.fragment = fragment;

    fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    fragment.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    T fragment = this.fragment;
    // A null fragment reference means unbind has already run once.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

    fragment.tabLayout = null;
    fragment.viewpager = null;

    this.fragment = null;
  }
}
