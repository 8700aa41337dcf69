/*
 * Links FullScreenCouponImageActivity's image and progress fields to views found under a root
 * view, and nulls them on unbind.
 */
package com.norsalio.ui.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.TouchImageView;

public class FullScreenCouponImageActivity_ViewBinding<T extends FullScreenCouponImageActivity> implements Unbinder {
  protected T target;

  public FullScreenCouponImageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if a required id is absent or has the wrong view type.
    target.fullscreenImage = Utils.findRequiredViewAsType(source, R.id.fullscreen_image, "field 'fullscreenImage'", TouchImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fullscreenImage = null;
    target.progress = null;

    this.target = null;
  }
}
