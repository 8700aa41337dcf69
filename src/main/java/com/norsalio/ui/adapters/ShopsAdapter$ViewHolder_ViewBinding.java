/*
 * Connects the ten views of a regular shop row to the matching fields of ShopsAdapter.ViewHolder,
 * looking each one up by id in the row view. Binding happens once, in the constructor. unbind sets
 * every field and the stored target to null, so a later unbind on the same object throws.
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
import com.varunest.sparkbutton.SparkButton;

public class ShopsAdapter$ViewHolder_ViewBinding<T extends ShopsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public ShopsAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is missing from the
        // layout or its view is not of the given class. All ten views must therefore exist in the
        // row layout.
        target.mCouponImage = Utils.findRequiredViewAsType(source, R.id.main_coupon_image, "field 'mCouponImage'", ImageView.class);
        target.spark_button = Utils.findRequiredViewAsType(source, R.id.spark_button, "field 'spark_button'", SparkButton.class);
        target.mOffersCount = Utils.findRequiredViewAsType(source, R.id.offers_count, "field 'mOffersCount'", TextView.class);
        target.textPlaceholder = Utils.findRequiredViewAsType(source, R.id.text_placeholder, "field 'textPlaceholder'", TextView.class);
        target.tagText = Utils.findRequiredViewAsType(source, R.id.tag_text, "field 'tagText'", TextView.class);
        target.mTagContainerLayout = Utils.findRequiredViewAsType(source, R.id.tag_container_layout_relative, "field 'mTagContainerLayout'", RelativeLayout.class);
        target.shop_container = Utils.findRequiredViewAsType(source, R.id.shop_container, "field 'shop_container'", RelativeLayout.class);
        target.coupon_placeholder_container = Utils.findRequiredViewAsType(source, R.id.coupon_placeholder_container, "field 'coupon_placeholder_container'", RelativeLayout.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCouponImage = null;
        target.spark_button = null;
        target.mOffersCount = null;
        target.textPlaceholder = null;
        target.tagText = null;
        target.mTagContainerLayout = null;
        target.shop_container = null;
        target.coupon_placeholder_container = null;
        target.mBottomLayout = null;
        target.cardView = null;

        // Nulling the target marks this binding as used up, which the null check at the top of
        // unbind relies on.
        this.target = null;
    }
}
