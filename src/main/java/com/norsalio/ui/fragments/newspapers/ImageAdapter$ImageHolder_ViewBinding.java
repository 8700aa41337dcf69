/*
 * Binds an ImageAdapter.ImageHolder's three view fields to views in a thumbnail row and clears
 * them again on unbind. The constructor looks up each view by id and required type and fails if
 * one is missing. unbind nulls the fields and drops the target, so a second call throws.
 */
package com.norsalio.ui.fragments.newspapers;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class ImageAdapter$ImageHolder_ViewBinding<T extends ImageAdapter.ImageHolder> implements Unbinder {
  protected T target;

  public ImageAdapter$ImageHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.pageNumber = Utils.findRequiredViewAsType(source, R.id.page_number, "field 'pageNumber'", TextView.class);
    target.imagePaperThumb = Utils.findRequiredViewAsType(source, R.id.imagePaperThumb, "field 'imagePaperThumb'", ImageView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pageNumber = null;
    target.imagePaperThumb = null;
    target.parentLayout = null;

    this.target = null;
  }
}
