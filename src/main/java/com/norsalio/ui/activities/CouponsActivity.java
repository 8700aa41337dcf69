/*
 * Shows one shop's coupon list once the coupon data is known. The data can come from one of four
 * sources: a push payload, "type"/"id" intent extras, a value cached in Hawk, or the shops
 * manager's current shop. With cached data the list fragment appears at once. In the other cases
 * the offers manager is asked to load, and the activity waits for a ShopsLoadedEvent on the event
 * bus. It is registered on the bus only between onStart and onStop. The progress view shown in
 * onCreate stays up until a fragment is shown.
 */
package com.norsalio.ui.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.ScreenNavigateRequestedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ShopVisitEvent;
import com.norsalio.events.ShopsLoadedEvent;
import com.norsalio.models.Data;
import com.norsalio.models.PushData;
import com.norsalio.models.shops.Shop;
import com.norsalio.ui.fragments.coupons.SlideCouponsListFragment;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

public class CouponsActivity extends AppCompatActivity {

    @BindView(R.id.progress)
    LinearLayout mProgressBar;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.appBarLayoutCoupons)
    AppBarLayout appBarLayout;

    private Data couponData;

    SlideCouponsListFragment slideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupons);

        ButterKnife.bind(this);

        showProgress();

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadCoupons();

    }

    public void loadCoupons() {

        // Hawk returns null when the key is absent. This cached value is only consulted when the
        // intent carries no "type" extra.
        couponData = Hawk.get("hawk_shop_coupons_data", null);
        Shop shop = App.getShopsManager().getCurrentShop();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            PushData pushData = (PushData) bundle.getSerializable("PUSH_DATA");

            // A push payload wins over every other source, and the return skips the rest.
            // Integer.valueOf throws NumberFormatException if the shop id is not numeric.
            if (pushData != null) {
                App.getOffersManager().loadShopCoupons(
                        Integer.valueOf(pushData.getShopId()), pushData.getShopType());
                return;
            }
        }

        // A "type" extra without an "id" extra requests nothing, so progress stays visible.
        if (bundle != null && bundle.getString("type") != null) {
            String type = bundle.getString("type");
            String id = bundle.getString("id");

            if (type != null && id != null) {
                App.getOffersManager().loadShopCoupons(Integer.valueOf(id), type);
            }
        } else {
            // Reached with no extras at all, or with extras that lack "type" (for example a bundle
            // holding only a null PUSH_DATA).
            if (couponData == null) {

                if (shop == null) {
                    // With no cached data and no current shop, a navigation request for screen 1
                    // is posted, and the progress view is left shown.
                    App.getEventBus().post(new ScreenNavigateRequestedEvent(1));

                } else {
                    App.getOffersManager().loadShop(shop);

                }

            } else {
                // Cached data skips trackScreen, which only runs after a ShopsLoadedEvent.
                showCouponsFragment();
                hideProgress();
            }
        }
    }

    public void showCouponsFragment() {
        // Each call creates a new fragment, and replace swaps out any earlier one. An exception
        // from commit, such as one thrown after state has been saved, is only printed.
        slideFragment = SlideCouponsListFragment.newInstance();
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, slideFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop, so the onEvent handlers only run
        // while the activity is started.
        App.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        App.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app bar is re-expanded with animation on every resume, undoing any collapse from
        // scrolling.
        expandAppBar();
    }


    /**
     * Empty or null titles are ignored, leaving the blank title set in onCreate.
     */
    public void onEvent(ShopVisitEvent event) {
        if (event.getTitle() != null && !event.getTitle().isEmpty()
                && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(event.getTitle());
        }
    }


    /**
     * couponData must be stored before trackScreen, which reads it. An exception in any step skips
     * the steps after it, including hideProgress.
     */
    public void onEvent(ShopsLoadedEvent event) {
        try {
            couponData = event.getData();
            showCouponsFragment();
            trackScreen();
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs only when the data has a shop. The screen name is "Couponlist_" followed by the shop's
     * URL name.
     */
    protected void trackScreen() {
        if (couponData != null && couponData.getShop() != null) {

            Map<String, String> attributes = new HashMap<>();
            attributes.put("ShopName", couponData.getShop().getName());
            App.getFlurryTracker().logEventWithParams("CouponList", attributes);
            App.getEventBus().post(new ScreenSeenEvent("Couponlist_" + couponData.getShop().getUrl_name()));
        }
    }

    public void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
