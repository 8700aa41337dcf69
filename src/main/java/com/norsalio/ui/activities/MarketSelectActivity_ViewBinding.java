/*
 * Binds the market_listView ListView of an inflated layout into
 * MarketSelectActivity.mMarketListView, throwing if the id is missing or is not a ListView; unbind
 * nulls that field and the target, and a second unbind throws IllegalStateException.
 */
package com.norsalio.ui.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class MarketSelectActivity_ViewBinding<T extends MarketSelectActivity> implements Unbinder {
  protected T target;

  public MarketSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mMarketListView = Utils.findRequiredViewAsType(source, R.id.market_listView, "field 'mMarketListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMarketListView = null;

    this.target = null;
  }
}
