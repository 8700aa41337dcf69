/*
 * Binds the nine view fields of a ProductAdapter.ViewHolder to the views inside one inflated
 * product row, and later releases them. The constructor looks up each view by its id in the given
 * row and stores it in the holder. ButterKnife's findRequiredViewAsType throws when an id is
 * absent or the view has another type, so a layout lacking any of these ids fails when the holder
 * is created. unbind nulls the same fields and then the target itself, so a second unbind throws.
 */
package com.norsalio.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class ProductAdapter$ViewHolder_ViewBinding<T extends ProductAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a repeated unbind is detected.
   */
  protected T target;

  public ProductAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.productImage = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'productImage'", ImageView.class);
    target.productTitle = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'productTitle'", TextView.class);
    target.productDesc = Utils.findRequiredViewAsType(source, R.id.product_desc, "field 'productDesc'", TextView.class);
    target.productSellerImage = Utils.findRequiredViewAsType(source, R.id.product_seller_image, "field 'productSellerImage'", ImageView.class);
    target.productFavouriteImage = Utils.findRequiredViewAsType(source, R.id.product_favourite_image, "field 'productFavouriteImage'", ImageView.class);
    target.productOldPrice = Utils.findRequiredViewAsType(source, R.id.product_old_price, "field 'productOldPrice'", TextView.class);
    target.productNewPrice = Utils.findRequiredViewAsType(source, R.id.product_new_price, "field 'productNewPrice'", TextView.class);
    target.productPromoPercent = Utils.findRequiredViewAsType(source, R.id.promo_percent, "field 'productPromoPercent'", TextView.class);
    target.star_progress = Utils.findRequiredViewAsType(source, R.id.star_progress, "field 'star_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.productImage = null;
    target.productTitle = null;
    target.productDesc = null;
    target.productSellerImage = null;
    target.productFavouriteImage = null;
    target.productOldPrice = null;
    target.productNewPrice = null;
    target.productPromoPercent = null;
    target.star_progress = null;

    this.target = null;
  }
}
