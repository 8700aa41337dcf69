/*
 * Attaches a slide row's image and card to a SlideBoxesAdapter.ViewHolder and nulls them in
 * unbind(), which throws if called twice.
 */
package com.norsalio.ui.adapters.recommended;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class SlideBoxesAdapter$ViewHolder_ViewBinding<T extends SlideBoxesAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public SlideBoxesAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Both ids must be present in the row layout with these types, or the lookup throws naming
        // the field.
        target.recommendedBoxesImage = Utils.findRequiredViewAsType(source, R.id.recommended_boxes_image, "field 'recommendedBoxesImage'", ImageView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recommendedBoxesImage = null;
        target.cardView = null;

        this.target = null;
    }
}
