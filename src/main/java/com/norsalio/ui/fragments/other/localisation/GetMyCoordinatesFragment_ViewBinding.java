/*
 * Binds GetMyCoordinatesFragment's views with ButterKnife. The constructor finds the progress
 * layout and the cancel view in the inflated layout, failing if either id is missing. It wires a
 * debounced click on the cancel view to goBackCancel, and unbind clears the field and that
 * listener.
 */
package com.norsalio.ui.fragments.other.localisation;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class GetMyCoordinatesFragment_ViewBinding<T extends GetMyCoordinatesFragment> implements Unbinder {
  protected T target;

  private View goBackCancelView;

  public GetMyCoordinatesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.progressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.go_back_cancel, "method 'goBackCancel'");
    goBackCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackCancel();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressLay = null;

    goBackCancelView.setOnClickListener(null);
    goBackCancelView = null;

    this.target = null;
  }
}
