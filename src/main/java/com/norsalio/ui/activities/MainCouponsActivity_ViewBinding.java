/*
 * Connects a MainCouponsActivity to the views of its inflated layout. The constructor looks up
 * each id under the source view, stores the result in the activity's fields, and gives five
 * bottom-bar containers click listeners that call the matching show method on the activity. Those
 * five clicked views are also kept in this object, so unbind can null every activity field, detach
 * the listeners and drop the activity. The constructor runs before unbind, and unbind may run only
 * once.
 */
package com.norsalio.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.BadgeIconicsImageView;
import com.mikepenz.iconics.view.IconicsImageView;

public class MainCouponsActivity_ViewBinding<T extends MainCouponsActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the bottom_home view apart from target.bottomHome, so unbind can still remove its
   * listener after the activity field has been nulled; the next four fields do the same for their
   * containers.
   */
  private View bottomHomeView;

  private View bottomCouponsView;

  private View bottomNewspapersView;

  private View bottomProductsView;

  private View bottomNotificationsView;

  public MainCouponsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups throw, using the quoted description, when the id is absent or the view has
    // another type, so every layout bound here must have the toolbar and app bar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayoutShops, "field 'appBarLayout'", AppBarLayout.class);
    // Optional lookups leave the field null when the layout has no such id, so activity code that
    // reads the bottom-bar icons and texts must allow for null.
    target.bottomLayout = Utils.findOptionalViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.homeIcon = Utils.findOptionalViewAsType(source, R.id.home_icon, "field 'homeIcon'", IconicsImageView.class);
    target.couponsIcon = Utils.findOptionalViewAsType(source, R.id.coupons_icon, "field 'couponsIcon'", IconicsImageView.class);
    target.newspapersIcon = Utils.findOptionalViewAsType(source, R.id.newspapers_icon, "field 'newspapersIcon'", IconicsImageView.class);
    target.notificationsIcon = Utils.findOptionalViewAsType(source, R.id.notifications_icon, "field 'notificationsIcon'", BadgeIconicsImageView.class);
    target.productsIcon = Utils.findOptionalViewAsType(source, R.id.products_icon, "field 'productsIcon'", BadgeIconicsImageView.class);
    target.homeText = Utils.findOptionalViewAsType(source, R.id.home_text, "field 'homeText'", TextView.class);
    target.couponsText = Utils.findOptionalViewAsType(source, R.id.coupons_text, "field 'couponsText'", TextView.class);
    target.newspapersText = Utils.findOptionalViewAsType(source, R.id.newspapers_text, "field 'newspapersText'", TextView.class);
    target.notificationsText = Utils.findOptionalViewAsType(source, R.id.notifications_text, "field 'notificationsText'", TextView.class);
    target.basketText = Utils.findOptionalViewAsType(source, R.id.basket_text, "field 'basketText'", TextView.class);
    View view;
    // The container is found as a required view, described by its handler method, then cast to
    // LinearLayout for the field; a missing container or one of another type stops binding with an
    // exception.
    view = Utils.findRequiredView(source, R.id.bottom_home, "method 'showHome'");
    target.bottomHome = Utils.castView(view, R.id.bottom_home, "field 'bottomHome'", LinearLayout.class);
    bottomHomeView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap calls showHome once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_coupons, "method 'showCoupons'");
    target.bottom_coupons = Utils.castView(view, R.id.bottom_coupons, "field 'bottom_coupons'", LinearLayout.class);
    bottomCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCoupons();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_newspapers, "method 'showNewspapers'");
    target.bottom_newspapers = Utils.castView(view, R.id.bottom_newspapers, "field 'bottom_newspapers'", LinearLayout.class);
    bottomNewspapersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNewspapers();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_products, "method 'showProducts'");
    // The bottom_products container is stored in the field named bottom_inspirations, while its
    // click calls showProducts.
    target.bottom_inspirations = Utils.castView(view, R.id.bottom_products, "field 'bottom_inspirations'", LinearLayout.class);
    bottomProductsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showProducts();
      }
    });
    // The notifications entry is looked up under the notifications_clipboard id rather than a
    // bottom_ prefixed one.
    view = Utils.findRequiredView(source, R.id.notifications_clipboard, "method 'showNotification'");
    target.bottom_notifications = Utils.castView(view, R.id.notifications_clipboard, "field 'bottom_notifications'", LinearLayout.class);
    bottomNotificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNotification();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target at its end, so a second call finds it null and throws;
    // callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.appBarLayout = null;
    target.bottomLayout = null;
    target.homeIcon = null;
    target.couponsIcon = null;
    target.newspapersIcon = null;
    target.notificationsIcon = null;
    target.productsIcon = null;
    target.homeText = null;
    target.couponsText = null;
    target.newspapersText = null;
    target.notificationsText = null;
    target.basketText = null;
    target.bottomHome = null;
    target.bottom_coupons = null;
    target.bottom_newspapers = null;
    target.bottom_inspirations = null;
    target.bottom_notifications = null;

    // Listeners are removed through the views kept here, because the activity fields were nulled
    // just above; after this no bottom-bar click reaches the activity.
    bottomHomeView.setOnClickListener(null);
    bottomHomeView = null;
    bottomCouponsView.setOnClickListener(null);
    bottomCouponsView = null;
    bottomNewspapersView.setOnClickListener(null);
    bottomNewspapersView = null;
    bottomProductsView.setOnClickListener(null);
    bottomProductsView = null;
    bottomNotificationsView.setOnClickListener(null);
    bottomNotificationsView = null;

    this.target = null;
  }
}
