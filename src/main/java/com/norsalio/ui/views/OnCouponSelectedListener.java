/*
 * Callback receiving the selected Coupon together with its Shop.
 */
package com.norsalio.ui.views;

import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;

public interface OnCouponSelectedListener {
    void onCouponSelected(Coupon coupon, Shop shop);
}
