/*
 * Connects a second-level newspaper row's ViewHolder to its title, badge, count, first-page image
 * and card views. The constructor finds each required view by id and type in the row and assigns
 * it to the holder. unbind() clears those fields and the stored holder, and calling it twice
 * throws IllegalStateException.
 */
package com.norsalio.ui.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class NewspaperSecondLevelAdapter$ViewHolder_ViewBinding<T extends NewspaperSecondLevelAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public NewspaperSecondLevelAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    // The holder's extra field comes from the is_new view, so the field and id names differ here.
    target.extra = Utils.findRequiredViewAsType(source, R.id.is_new, "field 'extra'", TextView.class);
    target.offersCount = Utils.findRequiredViewAsType(source, R.id.offers_count, "field 'offersCount'", TextView.class);
    target.firstPage = Utils.findRequiredViewAsType(source, R.id.first_page_image, "field 'firstPage'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means the bindings are already gone, so a repeated unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.extra = null;
    target.offersCount = null;
    target.firstPage = null;
    target.cardView = null;

    this.target = null;
  }
}
