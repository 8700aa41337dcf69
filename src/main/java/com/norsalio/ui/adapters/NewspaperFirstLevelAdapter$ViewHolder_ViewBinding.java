/*
 * Connects a first-level newspaper row's ViewHolder to the child views of its inflated layout. The
 * constructor looks up each required child by id inside the row view, checks its widget type and
 * stores it in the holder's matching field. unbind() clears each of those fields and then drops
 * the holder reference. The holder must therefore be bound before unbind() is called, and unbind()
 * can run only once.
 */
package com.norsalio.ui.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class NewspaperFirstLevelAdapter$ViewHolder_ViewBinding<T extends NewspaperFirstLevelAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public NewspaperFirstLevelAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view has a different
    // type; the quoted field name is there only to make that error message readable.
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.offersCount = Utils.findRequiredViewAsType(source, R.id.offers_count, "field 'offersCount'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'headerText'", TextView.class);
    target.otherCity = Utils.findRequiredViewAsType(source, R.id.otherCity, "field 'otherCity'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.close_other_city = Utils.findRequiredViewAsType(source, R.id.close_other_city, "field 'close_other_city'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.newspaperHead = Utils.findRequiredViewAsType(source, R.id.newspaper_head, "field 'newspaperHead'", LinearLayout.class);
    target.card_view_other_city = Utils.findRequiredViewAsType(source, R.id.card_view_other_city, "field 'card_view_other_city'", CardView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so a second call fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.company = null;
    target.offersCount = null;
    target.extra = null;
    target.headerText = null;
    target.otherCity = null;
    target.logo = null;
    target.close_other_city = null;
    target.cardView = null;
    target.newspaperHead = null;
    target.card_view_other_city = null;

    // Dropping the target last makes any later unbind() hit the guard above.
    this.target = null;
  }
}
