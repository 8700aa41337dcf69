/*
 * Wires a SingleInspirationActivity to its layout. The constructor finds each required view under
 * the given root, casts it to its field type and stores it on the activity, and makes go_button
 * call buyClicked. unbind nulls every bound field, removes that button's listener and clears the
 * target, and throws if called again.
 */
package com.norsalio.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.NonSwipeableViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class SingleInspirationActivity_ViewBinding<T extends SingleInspirationActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The go_button view, kept only so unbind can remove its click listener.
   */
  private View view2131820781;

  public SingleInspirationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails, naming the quoted field, if the id is missing from the layout or the view
    // has another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.old_price, "field 'oldPrice'", TextView.class);
    target.actualPrice = Utils.findRequiredViewAsType(source, R.id.actual_price, "field 'actualPrice'", TextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name_text, "field 'companyName'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descriptionText'", TextView.class);
    target.sizeText = Utils.findRequiredViewAsType(source, R.id.size_txt, "field 'sizeText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.avaliableText = Utils.findRequiredViewAsType(source, R.id.avaliable_text, "field 'avaliableText'", TextView.class);
    target.promoPercent = Utils.findRequiredViewAsType(source, R.id.promo_percent, "field 'promoPercent'", TextView.class);
    target.singleImage = Utils.findRequiredViewAsType(source, R.id.single_image, "field 'singleImage'", ImageView.class);
    // go_button is both the CTA field and the click target, so it is found once, cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.go_button, "field 'CTA' and method 'buyClicked'");
    target.CTA = Utils.castView(view, R.id.go_button, "field 'CTA'", Button.class);
    view2131820781 = view;
    // DebouncingOnClickListener filters rapid repeat taps before buyClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.mIndicator = null;
    target.oldPrice = null;
    target.actualPrice = null;
    target.companyName = null;
    target.descriptionText = null;
    target.sizeText = null;
    target.toolbar = null;
    target.avaliableText = null;
    target.promoPercent = null;
    target.singleImage = null;
    target.CTA = null;

    // Removing the listener drops its captured reference to the activity.
    view2131820781.setOnClickListener(null);
    view2131820781 = null;

    this.target = null;
  }
}
