/*
 * Connects the twelve view fields of a ClipboardAdapter.ViewHolder to views found by id in a row
 * view. unbind sets the same twelve fields back to null and drops the holder. The constructor
 * fails as soon as a required view is missing or has the wrong type, so a row layout must contain
 * every id listed. There is no click wiring, so unbind has no listeners to remove.
 */
package com.norsalio.ui.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

/**
 * Bound to ClipboardAdapter.ViewHolder or a subclass, whose package-visible fields it assigns
 * directly.
 */
public class ClipboardAdapter$ViewHolder_ViewBinding<T extends ClipboardAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup searches the given source view, so for a row this is the inflated item view passed
   * to the holder.
   */
  public ClipboardAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The description string is what appears in the error message when this id is not found in the
    // row.
    target.mainCouponImage = Utils.findRequiredViewAsType(source, R.id.main_coupon_image, "field 'mainCouponImage'", ImageView.class);
    target.textPlaceholder = Utils.findRequiredViewAsType(source, R.id.text_placeholder, "field 'textPlaceholder'", TextView.class);
    target.containerText = Utils.findRequiredViewAsType(source, R.id.container_text, "field 'containerText'", TextView.class);
    target.tagContainerLayout = Utils.findRequiredViewAsType(source, R.id.tag_container_layout, "field 'tagContainerLayout'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.couponTypeImage = Utils.findRequiredViewAsType(source, R.id.coupon_type_image, "field 'couponTypeImage'", ImageView.class);
    target.offerType = Utils.findRequiredViewAsType(source, R.id.offer_type, "field 'offerType'", TextView.class);
    // The field and id keep the spelling amountContainter, and both must match the holder and the
    // layout exactly.
    target.amountContainter = Utils.findRequiredViewAsType(source, R.id.amount_containter, "field 'amountContainter'", RelativeLayout.class);
    target.menuIcon = Utils.findRequiredViewAsType(source, R.id.menu_icon, "field 'menuIcon'", ImageView.class);
    target.menuLay = Utils.findRequiredViewAsType(source, R.id.menu_lay, "field 'menuLay'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    // The card is bound like the other views even though the adapter shown never reads it.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainCouponImage = null;
    target.textPlaceholder = null;
    target.containerText = null;
    target.tagContainerLayout = null;
    target.titleText = null;
    target.couponTypeImage = null;
    target.offerType = null;
    target.amountContainter = null;
    target.menuIcon = null;
    target.menuLay = null;
    target.bottomLayout = null;
    target.cardView = null;

    // Dropping target releases the holder after its views have been nulled.
    this.target = null;
  }
}
