/*
 * Binds the top shop row's coupon image view into its holder and clears it again on unbind. A
 * second unbind throws, because the target reference is already null.
 */
package com.norsalio.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class ShopsAdapter$TopViewHolder_ViewBinding<T extends ShopsAdapter.TopViewHolder> implements Unbinder {
    protected T target;

    public ShopsAdapter$TopViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mCouponImage = Utils.findRequiredViewAsType(source, R.id.main_coupon_image, "field 'mCouponImage'", ImageView.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCouponImage = null;

        this.target = null;
    }
}
