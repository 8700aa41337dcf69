/*
 * Attaches the four coupon-row views to the fields of a RecommendedCouponsAdapter.ViewHolder, and
 * detaches them later. The constructor looks up each view by its id in the row's root view.
 * unbind() sets those fields back to null and may run only once per binding.
 */
package com.norsalio.ui.adapters.recommended;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class RecommendedCouponsAdapter$ViewHolder_ViewBinding<T extends RecommendedCouponsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public RecommendedCouponsAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup needs the id to be in the inflated row layout with the given type. Otherwise
        // the library throws, and the quoted field name appears in the message.
        target.recommendedBoxesImage = Utils.findRequiredViewAsType(source, R.id.recommended_coupon_image, "field 'recommendedBoxesImage'", ImageView.class);
        target.recommendedShopImage = Utils.findRequiredViewAsType(source, R.id.recommended_coupon_company, "field 'recommendedShopImage'", ImageView.class);
        target.recommendedCouponFirstline = Utils.findRequiredViewAsType(source, R.id.recommended_coupon_firstline, "field 'recommendedCouponFirstline'", TextView.class);
        target.recommendedCouponSecondline = Utils.findRequiredViewAsType(source, R.id.recommended_coupon_secondline, "field 'recommendedCouponSecondline'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() fails here because target was cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.recommendedBoxesImage = null;
        target.recommendedShopImage = null;
        target.recommendedCouponFirstline = null;
        target.recommendedCouponSecondline = null;

        this.target = null;
    }
}
