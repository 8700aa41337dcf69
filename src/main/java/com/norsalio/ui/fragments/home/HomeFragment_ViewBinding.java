/*
 * Connects HomeFragment's bound view fields and click methods to the views under a given root, and
 * undoes that link. The constructor looks up each id. Optional lookups leave a field null when the
 * id is absent, while lay_no_logged, refresh_button and select_shops are required and make binding
 * fail if they are missing. Those three get debounced click listeners that call the fragment's
 * logIn, refreshButton and selectFirstShops. unbind nulls every field, detaches the listeners and
 * marks itself spent, so a second call throws.
 */
package com.norsalio.ui.fragments.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove each click listener.
   */
  private View viewRefreshButton;

  private View viewLogIn;

  private View viewSelectFirstShops;

  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cardViewSlides = Utils.findOptionalViewAsType(source, R.id.card_slides, "field 'cardViewSlides'", CardView.class);
    target.cardViewCoupons = Utils.findOptionalViewAsType(source, R.id.card_coupons, "field 'cardViewCoupons'", CardView.class);
    target.cardViewNewspapers = Utils.findOptionalViewAsType(source, R.id.card_newspapers, "field 'cardViewNewspapers'", CardView.class);
    target.cardViewProducts = Utils.findOptionalViewAsType(source, R.id.card_products, "field 'cardViewProducts'", CardView.class);
    // lay_no_logged is both a bound field and a click target, so one required lookup serves both.
    view = Utils.findRequiredView(source, R.id.lay_no_logged, "method 'logIn'");
    target.layNotLogged = Utils.castView(view, R.id.lay_no_logged, "field 'layNotLogged'", LinearLayout.class);
    viewLogIn = view;
    // The debouncing listener keeps a rapid double tap from starting login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logIn();
      }
    });
    target.layNoShopsSelected = Utils.findOptionalViewAsType(source, R.id.lay_no_shops_selected, "field 'layNoShopsSelected'", LinearLayout.class);
    target.recommendedBoxesRecyclerView = Utils.findOptionalViewAsType(source, R.id.recommended_boxes, "field 'recommendedBoxesRecyclerView'", RecyclerView.class);
    target.slideBoxesRecyclerView = Utils.findOptionalViewAsType(source, R.id.slide_boxes, "field 'slideBoxesRecyclerView'", RecyclerView.class);
    target.newspaperBoxesRecyclerView = Utils.findOptionalViewAsType(source, R.id.newspaper_boxes, "field 'newspaperBoxesRecyclerView'", RecyclerView.class);
    target.productBoxesRecyclerView = Utils.findOptionalViewAsType(source, R.id.product_boxes, "field 'productBoxesRecyclerView'", RecyclerView.class);
    target.progressLay = Utils.findOptionalViewAsType(source, R.id.progress_lay, "field 'progressLay'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.errorLay = Utils.findOptionalViewAsType(source, R.id.error_lay, "field 'errorLay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.refresh_button, "method 'refreshButton'");
    viewRefreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_shops, "method 'selectFirstShops'");
    viewSelectFirstShops = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFirstShops();
      }
    });
  }

  /**
   * Must run at most once; HomeFragment calls it from onDestroyView, after which its null checks
   * skip every view.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardViewSlides = null;
    target.cardViewCoupons = null;
    target.cardViewNewspapers = null;
    target.cardViewProducts = null;
    target.layNotLogged = null;
    target.layNoShopsSelected = null;
    target.recommendedBoxesRecyclerView = null;
    target.slideBoxesRecyclerView = null;
    target.newspaperBoxesRecyclerView = null;
    target.productBoxesRecyclerView = null;
    target.progressLay = null;
    target.swipeRefreshLayout = null;
    target.errorLay = null;

    viewLogIn.setOnClickListener(null);
    viewLogIn = null;
    viewRefreshButton.setOnClickListener(null);
    viewRefreshButton = null;
    viewSelectFirstShops.setOnClickListener(null);
    viewSelectFirstShops = null;

    // Clearing target last is what makes a repeated call hit the IllegalStateException check.
    this.target = null;
  }
}
