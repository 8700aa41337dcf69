/*
 * Attaches the four newspaper-row views to a RecommendedNewspapersAdapter.ViewHolder and clears
 * them later. The main image is looked up as a TopCropImageView. After unbind() the holder has no
 * views, and a second unbind() throws.
 */
package com.norsalio.ui.adapters.recommended;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.TopCropImageView;

public class RecommendedNewspapersAdapter$ViewHolder_ViewBinding<T extends RecommendedNewspapersAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public RecommendedNewspapersAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The recommended_boxes_image id must resolve to a TopCropImageView in this layout. A
        // plain ImageView there makes the lookup throw.
        target.recommendedBoxesImage = Utils.findRequiredViewAsType(source, R.id.recommended_boxes_image, "field 'recommendedBoxesImage'", TopCropImageView.class);
        target.recommendedShopImage = Utils.findRequiredViewAsType(source, R.id.recommended_shop_image, "field 'recommendedShopImage'", ImageView.class);
        target.recommendedFirstLine = Utils.findRequiredViewAsType(source, R.id.recommended_newspapers_firstline, "field 'recommendedFirstLine'", TextView.class);
        target.recommendedSecondLine = Utils.findRequiredViewAsType(source, R.id.recommended_newspapers_secondline, "field 'recommendedSecondLine'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing target at the end of the first unbind() is what makes a repeat call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recommendedBoxesImage = null;
        target.recommendedShopImage = null;
        target.recommendedFirstLine = null;
        target.recommendedSecondLine = null;

        this.target = null;
    }
}
