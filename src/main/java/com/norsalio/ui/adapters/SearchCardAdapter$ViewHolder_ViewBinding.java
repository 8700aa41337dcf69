/*
 * Binds the four views of one search-result row (description, type, logo and the row layout) into
 * a SearchCardAdapter.ViewHolder by id. findRequiredViewAsType throws when an id is missing or its
 * view has another type. unbind nulls the four fields and the target, and throws on a second call.
 */
package com.norsalio.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class SearchCardAdapter$ViewHolder_ViewBinding<T extends SearchCardAdapter.ViewHolder> implements Unbinder {
  /**
   * Null once unbind has run.
   */
  protected T target;

  public SearchCardAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.wholeLay = Utils.findRequiredViewAsType(source, R.id.search_result_row, "field 'wholeLay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.description = null;
    target.type = null;
    target.logo = null;
    target.wholeLay = null;

    this.target = null;
  }
}
