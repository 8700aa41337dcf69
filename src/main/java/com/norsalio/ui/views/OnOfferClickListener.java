/*
 * Callback receiving the clicked View and its RecommendedOffer.
 */
package com.norsalio.ui.views;

import android.view.View;

import com.norsalio.models.shops.RecommendedOffer;

public interface OnOfferClickListener {
    void onOfferClick(View view, RecommendedOffer offer);
}
