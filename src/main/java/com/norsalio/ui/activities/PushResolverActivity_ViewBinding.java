/*
 * Looks up the required progress view in PushResolverActivity's layout and assigns it; unbind
 * clears that field and the target, and a second unbind throws IllegalStateException.
 */
package com.norsalio.ui.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class PushResolverActivity_ViewBinding<T extends PushResolverActivity> implements Unbinder {
  protected T target;

  public PushResolverActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;

    this.target = null;
  }
}
