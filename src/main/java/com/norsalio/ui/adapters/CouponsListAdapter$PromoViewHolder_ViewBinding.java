/*
 * Looks up the three views of a promo coupon row by id and stores them in the holder's fields,
 * then sets them back to null on unbind. The constructor must run before unbind. Because unbind
 * clears target last, a second call finds it null and throws IllegalStateException.
 */
package com.norsalio.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class CouponsListAdapter$PromoViewHolder_ViewBinding<T extends CouponsListAdapter.PromoViewHolder> implements Unbinder {

    protected T target;

    public CouponsListAdapter$PromoViewHolder_ViewBinding(T t, View view) {
        this.target = t;
        // Each lookup is required: if the id is missing, or the view has another type, it throws
        // an exception that names the field.
        t.mCouponTitle = Utils.findRequiredViewAsType(view, R.id.title_text, "field 'mCouponTitle'", TextView.class);
        t.mCouponDescription = Utils.findRequiredViewAsType(view, R.id.desc_text, "field 'mCouponDescription'", TextView.class);
        t.ctaButton = Utils.findRequiredViewAsType(view, R.id.cta_button, "field 'ctaButton'", TextView.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.mCouponTitle = null;
            t.mCouponDescription = null;
            t.ctaButton = null;

            this.target = null;
            return;
        }
    }
}
