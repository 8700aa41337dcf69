/*
 * Binds PageSelectFragmentDialog's close button, thumbnail grid and refresh layout from a view
 * tree by id and required type, and nulls them again on unbind. The constructor fails if any view
 * is missing or has the wrong type. Once unbind has run, target is null and a further unbind
 * throws IllegalStateException.
 */
package com.norsalio.ui.fragments.newspapers;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class PageSelectFragmentDialog_ViewBinding<T extends PageSelectFragmentDialog> implements Unbinder {
  protected T target;

  public PageSelectFragmentDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeButton'", Button.class);
    target.thumbnailsRecyclerView = Utils.findRequiredViewAsType(source, R.id.thumbnails_recyclerView, "field 'thumbnailsRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeButton = null;
    target.thumbnailsRecyclerView = null;
    target.swipeRefreshLayout = null;

    // Dropping the target marks this binding as used up.
    this.target = null;
  }
}
