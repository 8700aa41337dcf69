/*
 * Connects CouponPopupFragment's fields and clicks to its layout. The constructor finds each
 * required view by id, casts it and stores fifteen views on the target. The CTA button, clipboard
 * layout and share layout also get click listeners that all forward to target.onClick, which tells
 * them apart by id. unbind clears every field, detaches the three listeners and drops the target;
 * a second call throws IllegalStateException.
 */
package com.norsalio.ui.fragments.coupon;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class CouponPopupFragment_ViewBinding<T extends CouponPopupFragment> implements Unbinder {
    protected T target;

    /**
     * Views that received click listeners, kept so that unbind can remove them; the clipboard and
     * share views have no field on the fragment.
     */
    private View ctaView;
    private View clipboardView;
    private View shareView;

    /**
     * target is final so that the anonymous click listeners can call it.
     */
    public CouponPopupFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mainCouponImage = Utils.findRequiredViewAsType(source, R.id.main_coupon_image, "field 'mainCouponImage'", ImageView.class);
        target.progressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLay'", LinearLayout.class);
        target.codeImage = Utils.findRequiredViewAsType(source, R.id.code_image, "field 'codeImage'", ImageView.class);
        target.imageFavourite = Utils.findRequiredViewAsType(source, R.id.image_favourite, "field 'imageFavourite'", ImageView.class);
        target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", ImageView.class);
        target.textFavourite = Utils.findRequiredViewAsType(source, R.id.text_favourite, "field 'textFavourite'", TextView.class);
        target.codeText = Utils.findRequiredViewAsType(source, R.id.code_text, "field 'codeText'", TextView.class);
        target.codeTextDesc = Utils.findRequiredViewAsType(source, R.id.code_text_desc, "field 'codeTextDesc'", TextView.class);
        target.mainCouponLay = Utils.findRequiredViewAsType(source, R.id.main_coupon_lay, "field 'mainCouponLay'", RelativeLayout.class);
        target.couponDesc = Utils.findRequiredViewAsType(source, R.id.coupon_desc, "field 'couponDesc'", TextView.class);
        target.couponTitle = Utils.findRequiredViewAsType(source, R.id.coupon_title, "field 'couponTitle'", TextView.class);
        target.couponUseText = Utils.findRequiredViewAsType(source, R.id.coupon_use_text, "field 'couponUseText'", TextView.class);
        target.couponExpiredDate = Utils.findRequiredViewAsType(source, R.id.coupon_expired_date, "field 'couponExpiredDate'", TextView.class);

        View view;

        // The CTA view is looked up once and serves both as the ctaButton field, cast to TextView,
        // and as a click source; the description string names both uses in a missing-view error.
        view = Utils.findRequiredView(source, R.id.cta_button, "field 'ctaButton' and method 'onClick'");
        target.ctaButton = Utils.castView(view, R.id.cta_button, "field 'ctaButton'", TextView.class);
        ctaView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a quick double tap reaches doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollView, "field 'nestedScrollView'", NestedScrollView.class);

        // Bound only for its click; the fragment keeps no reference to this view.
        view = Utils.findRequiredView(source, R.id.clipboard_lay, "method 'onClick'");
        clipboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.share_lay, "method 'onClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mainCouponImage = null;
        target.progressLay = null;
        target.codeImage = null;
        target.imageFavourite = null;
        target.shadow = null;
        target.textFavourite = null;
        target.codeText = null;
        target.codeTextDesc = null;
        target.mainCouponLay = null;
        target.couponDesc = null;
        target.couponTitle = null;
        target.couponUseText = null;
        target.couponExpiredDate = null;
        target.ctaButton = null;
        target.nestedScrollView = null;

        // Removing the listeners stops these views from calling into the fragment once it is
        // unbound; only then are the references dropped.
        ctaView.setOnClickListener(null);
        ctaView = null;
        clipboardView.setOnClickListener(null);
        clipboardView = null;
        shareView.setOnClickListener(null);
        shareView = null;

        // Clearing target marks the binding as spent, which the null check at the top of unbind
        // relies on.
        this.target = null;
    }
}
