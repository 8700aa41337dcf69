/*
 * Fills NotificationsFragment's package-visible fields from the inflated layout and clears the
 * view fields again on unbind. Each view is looked up by id and expected type, and the quoted
 * field name is used in the error if it is missing.
 */
package com.norsalio.ui.fragments.notifications;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class NotificationsFragment_ViewBinding<T extends NotificationsFragment> implements Unbinder {
  protected T target;

  public NotificationsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listNotifications = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listNotifications'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressLay = Utils.findRequiredViewAsType(source, R.id.progress_lay, "field 'progressLay'", LinearLayout.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    Context context = source.getContext();
    // The color is resolved with the context's theme. unbind leaves this int as it is, since it
    // holds no view.
    target.dividerColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.light_gray);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so onDestroyView must pair exactly one unbind with each bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listNotifications = null;
    target.swipeRefreshLayout = null;
    target.progressLay = null;
    target.errorText = null;

    // Clearing target is what makes any later unbind call fail the check above.
    this.target = null;
  }
}
