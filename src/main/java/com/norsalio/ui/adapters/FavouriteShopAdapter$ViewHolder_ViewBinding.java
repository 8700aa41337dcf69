/*
 * Binds the logo image and the selector view of a favourite-shop row by id, and sets both back to
 * null on unbind. The selector is looked up as a plain View because only its background is read. A
 * second unbind throws IllegalStateException, since target is already null.
 */
package com.norsalio.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class FavouriteShopAdapter$ViewHolder_ViewBinding<T extends FavouriteShopAdapter.ViewHolder> implements Unbinder {

    protected T target;

    public FavouriteShopAdapter$ViewHolder_ViewBinding(T t, View view) {
        this.target = t;
        t.logo = Utils.findRequiredViewAsType(view, R.id.favourite_category_logo, "field 'logo'", ImageView.class);
        t.selector = Utils.findRequiredView(view, R.id.selector, "field 'selector'");

    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.logo = null;
            t.selector = null;

            this.target = null;
            return;
        }
    }
}
