/*
 * A swipe-to-refresh grid shows the coupons of the shop that App.getShopsManager() reports as
 * current. onCreateView binds the views and builds a tracked "see more" URL for that shop. It then
 * gives the adapter the coupons list and fills that list from the Hawk coupons cache through
 * applyData. Taps either open a CouponPopupFragment or, for the promo tile, open the see-more URL.
 * Event-bus updates arrive only between onStart and onStop, where they end the refresh spinner or
 * redraw the grid.
 */
package com.norsalio.ui.fragments.coupons;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CouponsChangedEvent;
import com.norsalio.events.ScreenNavigateRequestedEvent;
import com.norsalio.events.ShopVisitEvent;
import com.norsalio.events.CouponEnteredEvent;
import com.norsalio.events.ShopsLoadedEvent;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;
import com.norsalio.models.Config;
import com.norsalio.models.Data;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;
import com.norsalio.ui.activities.CouponsActivity;
import com.norsalio.ui.adapters.CouponsListAdapter;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.norsalio.ui.views.decoration.SpacingItemDecoration;
import com.norsalio.ui.views.OnItemClickListener;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class SlideCouponsListFragment extends Fragment implements OnItemClickListener {

    Shop shop;

    private Unbinder unbinder;

    @BindView(R.id.coupons_grid)
    RecyclerView mCouponsGridView;

    @BindView(R.id.progress)
    LinearLayout mProgressBar;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts true and is replaced by the cached API config's chrome-view flag when onCreateView
     * finds a config.
     */
    boolean openInChrome = true;

    // for drawing 'see more deals' button
    String seeMoreUrl = null;

    // for storing base configurations from API
    Config config;

    CouponsListAdapter adapter;

    /**
     * The list handed to the adapter; applyData refills it in place rather than replacing it.
     */
    List<Coupon> coupons;

    CouponsActivity couponsActivity;

    public static SlideCouponsListFragment newInstance() {
        return new SlideCouponsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        config = Hawk.get("CONFIG_FROM_API", null);

        if (config != null) {
            openInChrome = config.isChromeViewAsDefault();
        }

        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_single_slide_coupons, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The spinner stays up until applyData, which always hides it, even when the cache is
        // empty.
        showProgress();

        int divider = getResources().getInteger(R.integer.divider_in_recyclerview);
        mCouponsGridView.addItemDecoration(new SpacingItemDecoration(divider));

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.grid_columns_count), StaggeredGridLayoutManager.VERTICAL);

        mCouponsGridView.setLayoutManager(layoutManager);

        ColorDrawable newButtonColor = new ColorDrawable(Color.WHITE);

        couponsActivity = (CouponsActivity) getActivity();

        shop = App.getShopsManager().getCurrentShop();

        seeMoreUrl = "https://coupons.example/" + MarketHelper.getMarket(getActivity()).getIso2Name().toLowerCase() + "/";

        if (shop != null) {
            // A substituted name keeps the toLowerCase and replace calls below from failing on
            // null.
            if (shop.getUrl_name() == null) {
                shop.setUrl_name("Null");
            }

            // The path uses the lowercased name, while the {shopUrl} placeholder below gets the
            // name as stored, so "Foo" gives ".../foo?...see_more_Foo".
            seeMoreUrl += shop.getUrl_name().toLowerCase() + "?utm_source=android_app&utm_campaign=android_app&utm_medium=see_more_{shopUrl}";

            seeMoreUrl = seeMoreUrl.replace("{shopUrl}", shop.getUrl_name());

            // logged in user's
            String userId = null;

            if (App.getAccountManager().isLoggedIn() == true) {
                userId = String.valueOf(App.getAccountManager().getUser().getId());

                seeMoreUrl += "&uid=" + userId;
            }

            // The token is always the device's Android id; uid is added only for a logged-in user.
            seeMoreUrl += "&token=" + App.getDeviceStatus().getAndroidId();

            // The hash is the SHA-1 of the Android id followed by the user id when there is one.
            // If hashing throws, the URL keeps no hash parameter and the error is only printed.
            try {
                // building up hash key
                String token = App.getDeviceStatus().getAndroidId();

                if (userId != null) {
                    token += userId;
                }

                String sha1 = AppUtils.sha1(token);

                seeMoreUrl += "&hash=" + sha1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        coupons = new ArrayList<>();

        adapter = new CouponsListAdapter(couponsActivity, shop, coupons, SlideCouponsListFragment.this, newButtonColor);
        mCouponsGridView.setAdapter(adapter);

        // With no current shop, a navigation request is posted, but the adapter is still set and
        // the cache is still applied below.
        if (shop == null) {
            App.getEventBus().post(new ScreenNavigateRequestedEvent(1));
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started here is stopped by onEvent(ShopsLoadedEvent).
                App.getOffersManager().loadShop(shop);
            }
        });

        // checking if we have COUPONS data in our cache storage, if yes - loading immediately
        Data data = Hawk.get("hawk_shop_coupons_data", null);
        applyData(data);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are delivered only while started, so the onEvent handlers never run after
        // onStop.
        App.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getEventBus().unregister(this);
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            // Favourites are redrawn each time the screen returns, since they may have changed
            // elsewhere.
            adapter.refreshFavourites();
            hideProgress();
        }

        if (shop != null) {
            App.getEventBus().post(new ShopVisitEvent(shop.getName(), true));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A row with no adapter position (the list is changing) opens nothing.
        Coupon coupon = position != RecyclerView.NO_POSITION ? adapter.getCoupon(position) : null;

        if (coupon != null) {
            // Any tap on a LinearLayout opens the popup, even for the promo tile; other views
            // branch on whether the tile is the promo.
            if (view instanceof LinearLayout) {
                App.getEventBus().post(new CouponEnteredEvent(coupon));
                showCouponPopup(coupon);
            } else {

                if (coupon.isPromoCoupon()) {
                    // The promo link is the see-more URL built in onCreateView. The shop name and
                    // flag come from the tile's shop, set in applyData.
                    coupon.setLink(seeMoreUrl);

                    // Promo coupons built in applyData always carry a shop, which these two
                    // getShop() calls need.
                    AppUtils.openCoupon(openInChrome, getActivity(), coupon, coupon.getShop().getName(), coupon.getShop().isAaa());
                } else {
                    App.getEventBus().post(new CouponEnteredEvent(coupon));
                    showCouponPopup(coupon);
                }
            }
        }
    }

    protected void showCouponPopup(Coupon coupon) {
        CouponPopupFragment f = CouponPopupFragment.newInstance(coupon, String.valueOf(coupon.getId()));
        // The support fragment manager of the host activity owns the popup, so it is shown above
        // the activity rather than inside this fragment.
        f.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 69) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(final ShopsLoadedEvent event) {
        // Failure shows a toast, but the spinner is stopped either way.
        if (!event.getSuccess()) {
            Toast.makeText(getActivity(), R.string.unknown_server_error, Toast.LENGTH_SHORT).show();
        }

        // Null once onDestroyView has unbound the views.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onEvent(final CouponsChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void applyData(Data data) {
        // Null, null-list or empty data leaves the current list untouched, and only the spinner is
        // hidden.
        if (data != null) {
            List<Coupon> loadedCoupons = data.getCoupons();

            if (loadedCoupons != null && !loadedCoupons.isEmpty()) {
                // The adapter gets the shop from the loaded data, while the promo tile uses the
                // fragment's own shop, or the data's when there is none.
                adapter.setShop(data.getShop());

                coupons.clear();
                coupons.addAll(loadedCoupons);

                try {
                    // A promo tile is added only for one to three coupons and a web/mobile
                    // difference above 1. For example, 2 coupons with a difference of 2 give 3
                    // tiles, while 4 coupons give none. If data.getShop() is null, the exception
                    // is caught and no tile is added.
                    if (loadedCoupons.size() <= 3 && (data.getShop().getWeb_mobile_diff() > 1)) {
                        Coupon promoCoupon = new Coupon();

                        promoCoupon.setPromoCoupon(true);
                        promoCoupon.setOpen_action_type("deal");

                        // The fragment's shop takes precedence, so the tile links to the same shop
                        // the see-more URL was built for.
                        promoCoupon.setShop(shop != null ? shop : data.getShop());

                        coupons.add(promoCoupon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        hideProgress();
    }
}
