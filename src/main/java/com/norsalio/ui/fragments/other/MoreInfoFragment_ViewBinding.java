/*
 * Fills MoreInfoFragment's bound view fields from the inflated about layout and sets them back to
 * null on unbind. Each lookup requires the id to exist with the given view type, and the quoted
 * field name appears in the error otherwise.
 */
package com.norsalio.ui.fragments.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class MoreInfoFragment_ViewBinding<T extends MoreInfoFragment> implements Unbinder {
  protected T target;

  public MoreInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'mDescriptionText'", TextView.class);
    target.mAppLogo = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'mAppLogo'", ImageView.class);
    target.mTosProgress = Utils.findRequiredViewAsType(source, R.id.tos_progress, "field 'mTosProgress'", LinearLayout.class);
    target.downloadLinear = Utils.findRequiredViewAsType(source, R.id.download_button, "field 'downloadLinear'", LinearLayout.class);
    // All five views are required, so a layout missing any of these ids fails during bind, not
    // later.
    target.tosText = Utils.findRequiredViewAsType(source, R.id.tos_text, "field 'tosText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, which makes a second onDestroyView without a new bind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDescriptionText = null;
    target.mAppLogo = null;
    target.mTosProgress = null;
    target.downloadLinear = null;
    target.tosText = null;

    this.target = null;
  }
}
