/*
 * Fills the twelve view fields of a regular coupon card from its inflated layout, each by id and
 * expected type, and sets them all to null on unbind so the holder no longer refers to those
 * views. Only one unbind per binding is allowed: target is cleared after the fields, so a repeat
 * call lands in the throwing branch and leaves the holder alone.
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

public class CouponsListAdapter$ViewHolder_ViewBinding<T extends CouponsListAdapter.ViewHolder> implements Unbinder {

    protected T target;

    public CouponsListAdapter$ViewHolder_ViewBinding(T t, View view) {
        this.target = t;
        // Every lookup here is required. A missing id or a view of the wrong type stops
        // construction with an exception naming the field, so the row_coupon layout must carry
        // each id listed.
        t.mCouponImage = Utils.findRequiredViewAsType(view, R.id.main_coupon_image, "field 'mCouponImage'", ImageView.class);
        t.mCouponType = Utils.findRequiredViewAsType(view, R.id.coupon_type_image, "field 'mCouponType'", ImageView.class);
        t.menuLay = Utils.findRequiredViewAsType(view, R.id.menu_lay, "field 'menuLay'", LinearLayout.class);
        t.menuIcon = Utils.findRequiredViewAsType(view, R.id.menu_icon, "field 'menuIcon'", ImageView.class);
        t.bottomLayout = Utils.findRequiredViewAsType(view, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
        t.mCouponTitle = Utils.findRequiredViewAsType(view, R.id.title_text, "field 'mCouponTitle'", TextView.class);
        t.mOfferType = Utils.findRequiredViewAsType(view, R.id.offer_type, "field 'mOfferType'", TextView.class);
        t.mContainerText = Utils.findRequiredViewAsType(view, R.id.container_text, "field 'mContainerText'", TextView.class);
        t.mTagContainerLayout = Utils.findRequiredViewAsType(view, R.id.tag_container_layout, "field 'mTagContainerLayout'", LinearLayout.class);
        // The resource id keeps the spelling amount_containter, and the layout must use the same
        // name for the lookup to succeed.
        t.mAmountContainer = Utils.findRequiredViewAsType(view, R.id.amount_containter, "field 'mAmountContainer'", RelativeLayout.class);
        t.cardView = Utils.findRequiredViewAsType(view, R.id.card_view, "field 'cardView'", CardView.class);
        t.textPlaceholder = Utils.findRequiredViewAsType(view, R.id.text_placeholder, "field 'textPlaceholder'", TextView.class);

    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.mCouponImage = null;
            t.mCouponType = null;
            t.menuLay = null;
            t.menuIcon = null;
            t.bottomLayout = null;
            t.mCouponTitle = null;
            t.mOfferType = null;
            t.mContainerText = null;
            t.mTagContainerLayout = null;
            t.mAmountContainer = null;
            t.cardView = null;
            t.textPlaceholder = null;

            // Setting target to null is the last step, so the state check above can tell a fresh
            // binding from a cleared one.
            this.target = null;
            return;
        }
    }
}
