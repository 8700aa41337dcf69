/*
 * Connects SingleNotificationActivity's fields to views found by id in a source view, and routes
 * clicks on the call-to-action button to the activity's onClick. unbind reverses every step,
 * clears the activity's fields and detaches the listener. After that the binding cannot be used
 * again.
 */
package com.norsalio.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class SingleNotificationActivity_ViewBinding<T extends SingleNotificationActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the click listener from the same view.
   */
  private View ctaButton;

  public SingleNotificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mainCouponImage = Utils.findRequiredViewAsType(source, R.id.main_coupon_image, "field 'mainCouponImage'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
    // One lookup serves both the field and the click handler, and the description names both for
    // the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.cta_button, "field 'cta' and method 'onClick'");
    target.cta = Utils.castView(view, R.id.cta_button, "field 'cta'", TextView.class);
    ctaButton = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so one tap
    // opens one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainCouponImage = null;
    target.titleText = null;
    target.dateText = null;
    target.descText = null;
    target.cta = null;
    target.mToolbar = null;

    // Removing the listener drops its reference to the activity held through target.
    ctaButton.setOnClickListener(null);
    ctaButton = null;

    this.target = null;
  }
}
