/*
 * Displays the clipboard repository's favourite coupons in a staggered grid and sends each tap
 * either to a coupon popup or to AppUtils.openCoupon. onCreateView binds the views, reads the
 * cached config and builds the recycler view, then calls refresh. refresh shows the progress bar
 * and either starts a repository fetch or, when offline, calls the FavouriteCouponsChangedEvent
 * handler directly. That handler copies the repository list into the list the adapter shares,
 * notifies the adapter and sets the empty, error and loading views. The fragment is registered on
 * the app event bus only between onStart and onStop.
 */
package com.norsalio.ui.fragments.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CouponActivatedEvent;
import com.norsalio.events.CouponClickedEvent;
import com.norsalio.events.CouponsEmptyEvent;
import com.norsalio.events.FavouriteCouponsChangedEvent;
import com.norsalio.events.ShopContextChangedEvent;
import com.norsalio.models.Config;
import com.norsalio.models.shops.Coupon;
import com.norsalio.ui.adapters.ClipboardAdapter;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.ui.views.decoration.SpacingItemDecoration;
import com.norsalio.util.AppUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * Shows the clipboard repository's coupons in a staggered grid and reloads them on swipe, on the
 * refresh button, or when a FavouriteCouponsChangedEvent arrives. The coupons list is handed to the adapter
 * once and is then only cleared and refilled, never reassigned.
 */
public class MyCouponsFragment extends Fragment implements OnItemClickListener {

    @BindView(R.id.coupons_favourites_recyclerview)  RecyclerView couponsFavouritesRecyclerview;
    private Unbinder unbinder;
    @BindView(R.id.swipe_refresh_layout)  SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.coupons_progress_bar)  LinearLayout couponsProgressBar;
    @BindView(R.id.coupons_empty_clipboard)  RelativeLayout couponsEmptyClipboard;
    @BindView(R.id.error_layout)  LinearLayout errorLayout;
    /**
     * onItemClick indexes this same list, so a tapped adapter position matches get(position) only
     * because the adapter holds this exact instance.
     */
    ArrayList<Coupon> coupons = new ArrayList<>();
    ClipboardAdapter adapter;
    Config config;
    /**
     * Defaults to true and keeps that value when no config is cached; it is passed to
     * AppUtils.openCoupon when an online coupon is opened.
     */
    boolean useChromeView = true;

    public static MyCouponsFragment newInstance() {
        return  new MyCouponsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_coupons, container, false);
        unbinder = ButterKnife.bind(this, v);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }

        // Hawk returns the supplied default of null when the CONFIG_FROM_API key is absent.
        config = Hawk.get("CONFIG_FROM_API", null);
        if (config != null) {
            useChromeView = config.isChromeViewAsDefault();
        }

        // The adapter must exist before refresh, because an offline refresh calls onEvent
        // synchronously and that handler notifies the adapter.
        setupRecyclerView();
        refresh();

        return v;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Out-of-range positions other than NO_POSITION throw from get and are caught below.
        if (position != RecyclerView.NO_POSITION) {
            try {
                Coupon coupon = coupons.get(position);
                if (coupon != null) {
                    // A tap reported from a LinearLayout always opens the popup. Other views
                    // decide by the coupon's open action type.
                    if (view instanceof LinearLayout) {
                        App.getEventBus().post(new CouponClickedEvent(coupon));
                        openCouponPopup(coupon);
                    } else {
                        String typeOfClick = coupon.getOpen_action_type();
                        // "code" and "barcode" open the popup. Any other or null type falls
                        // through to the online check below.
                        if (typeOfClick != null && (typeOfClick.equals("code") || typeOfClick.equals("barcode"))) {
                            App.getEventBus().post(new CouponClickedEvent(coupon));
                            openCouponPopup(coupon);
                        } else {
                            // Online coupons post a CouponActivatedEvent and open through
                            // AppUtils. Offline ones post CouponClickedEvent and open the popup
                            // like the code types do.
                            if (coupon.isOnline()) {
                                App.getEventBus().post(new CouponActivatedEvent(coupon, false, true));
                                // coupon.getShop() is dereferenced twice here. A null shop throws,
                                // and the catch below absorbs it.
                                AppUtils.openCoupon(useChromeView, getActivity(), coupon, coupon.getShop().getName(), coupon.getShop().isAaa());
                            } else {
                                App.getEventBus().post(new CouponClickedEvent(coupon));
                                openCouponPopup(coupon);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the shop context change before showing the dialog. The coupon id is passed as a
     * string, and the dialog is shown with an empty tag. getActivity() must be non-null, so this
     * works only while attached.
     */
    protected void openCouponPopup(Coupon coupon) {
        App.getEventBus().post(new ShopContextChangedEvent(coupon.getShop()));
        CouponPopupFragment.newInstance(coupon, String.valueOf(coupon.getId())).show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Spacing and column count come from integer resources, so they can differ by configuration.
     * The adapter is built over the coupons field with this fragment as its click listener.
     */
    private void setupRecyclerView() {
        int dividerInRecyclerView = getResources().getInteger(R.integer.divider_in_recyclerview);
        couponsFavouritesRecyclerview.addItemDecoration(new SpacingItemDecoration(dividerInRecyclerView));
        StaggeredGridLayoutManager staggeredGridLayoutManager;
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.grid_columns_count), StaggeredGridLayoutManager.VERTICAL);
        couponsFavouritesRecyclerview.setLayoutManager(staggeredGridLayoutManager);
        adapter = new ClipboardAdapter(coupons, this, getActivity());
        couponsFavouritesRecyclerview.setAdapter(adapter);
        couponsFavouritesRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The progress bar shown here is hidden only by onEvent(FavouriteCouponsChangedEvent). When online, that
     * depends on such an event arriving after the fetch.
     */
    private void refresh() {
        showLoading();
        // The connectivity check decides between a network fetch and reusing whatever the
        // repository already holds.
        if (App.getConnectionManager().isConnected()) {
            loadCoupons();
        } else {
            // Offline: show the coupons already stored locally
            onEvent(new FavouriteCouponsChangedEvent(true));
        }
    }

    private void loadCoupons() {
        // Returns without waiting for the fetch. The list changes only inside
        // onEvent(FavouriteCouponsChangedEvent).
        App.getClipboardRepository().fetchFavouriteCoupons();
    }

    /**
     * When enabled is false, only the error layout is revealed and the list is left as it was.
     * Both branches end in hideLoading.
     */
    public void onEvent(FavouriteCouponsChangedEvent event) {
        if (event.enabled) {
            if (coupons != null) {
                ArrayList<Coupon> newCoupons = App.getClipboardRepository().getFavouriteCoupons();
                // ArrayList.equals compares element by element in order. An unchanged list, for
                // example the same two coupons in the same order, skips clear and notify, but the
                // empty state is still recomputed.
                if (!coupons.equals(newCoupons)) {
                    coupons.clear();
                    coupons.addAll(newCoupons);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                updateEmptyState(coupons);
            }
        } else if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        hideLoading();
    }

    /**
     * Only shows the empty view. The list and the loading views are untouched, and
     * updateEmptyState hides the view again on the next change event that has items.
     */
    public void onEvent(CouponsEmptyEvent couponsEmptyEvent) {
        if (couponsEmptyClipboard != null) {
            couponsEmptyClipboard.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (couponsProgressBar != null) {
            couponsProgressBar.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Hiding the error layout makes a previous failure vanish when a new load starts. The swipe
     * spinner is not set here, because the swipe gesture starts it itself.
     */
    private void showLoading() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
        if (couponsProgressBar != null) {
            couponsProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.refresh_button})
    public void onClickRefresh() {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder sets the bound view fields to null, which is why event handlers that run
        // later check each view for null.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy follows onDestroyView, whose unbind has usually already set swipeRefreshLayout
        // to null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration pairs with unregister in onStop. The first refresh in onCreateView runs
        // before this, so an offline onEvent call there is a plain method call and not a bus
        // delivery.
        App.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getEventBus().unregister(this);
    }


    /**
     * A count of 0 shows couponsEmptyClipboard, and any other count, for example 3, hides it. The
     * parameter shadows the field, but every caller passes the field.
     */
    private void updateEmptyState(ArrayList<Coupon> coupons) {
        int count = coupons.size();
        if (count == 0) {
            if (couponsEmptyClipboard != null) {
                couponsEmptyClipboard.setVisibility(View.VISIBLE);
            }
        } else {
            if (couponsEmptyClipboard != null) {
                couponsEmptyClipboard.setVisibility(View.GONE);
            }
        }
    }


}
