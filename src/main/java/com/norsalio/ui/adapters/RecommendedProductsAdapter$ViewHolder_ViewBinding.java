/*
 * Binds the nine view fields of a RecommendedProductsAdapter.ViewHolder to the views of one
 * recommended-product card by id, and releases them on unbind. Each lookup goes through
 * ButterKnife's findRequiredViewAsType, which throws when the id is absent from the card or the
 * view found has another class. The holder constructor therefore fails rather than leaving a field
 * null. unbind clears the same fields, then the target, and throws if called again.
 */
package com.norsalio.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class RecommendedProductsAdapter$ViewHolder_ViewBinding<T extends RecommendedProductsAdapter.ViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as released.
   */
  protected T target;

  public RecommendedProductsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCouponImage = Utils.findRequiredViewAsType(source, R.id.main_coupon_image, "field 'mCouponImage'", ImageView.class);
    target.mShopImage = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'mShopImage'", ImageView.class);
    target.mShopContainer = Utils.findRequiredViewAsType(source, R.id.shop_container, "field 'mShopContainer'", RelativeLayout.class);
    target.promoPercent = Utils.findRequiredViewAsType(source, R.id.promo_percent, "field 'promoPercent'", TextView.class);
    target.companyNoLogoName = Utils.findRequiredViewAsType(source, R.id.company_no_logo_text, "field 'companyNoLogoName'", TextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_text, "field 'companyName'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descriptionText'", TextView.class);
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.old_price, "field 'oldPrice'", TextView.class);
    target.actualPrice = Utils.findRequiredViewAsType(source, R.id.actual_price, "field 'actualPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulled target, so a second call stops here instead of writing through null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCouponImage = null;
    target.mShopImage = null;
    target.mShopContainer = null;
    target.promoPercent = null;
    target.companyNoLogoName = null;
    target.companyName = null;
    target.descriptionText = null;
    target.oldPrice = null;
    target.actualPrice = null;

    this.target = null;
  }
}
