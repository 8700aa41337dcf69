/*
 * Acts as the observable data-binding model and the logic of the top coupons screen. It fetches
 * top offers from the API, keeps them in a local list, pushes them into the grid adapter, and
 * exposes a loading flag for binding. Coupon selections from the adapter post context events and
 * open a popup. Pull-to-refresh first tells the view to stop its spinner, then forces a new fetch.
 */
package com.norsalio.sections.top50.presenter;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.norsalio.App;
import com.norsalio.BR;
import com.norsalio.R;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ShopContextChangedEvent;
import com.norsalio.events.TopCouponEnteredEvent;
import com.norsalio.events.CouponContextChangedEvent;
import com.norsalio.models.Response;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;
import com.norsalio.sections.top50.model.TopCouponsListAdapter;
import com.norsalio.sections.top50.model.TopOffer;
import com.norsalio.sections.top50.view.TopCouponsView;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.norsalio.ui.views.OnCouponSelectedListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class TopCouponsPresenter extends BaseObservable implements OnCouponSelectedListener {
    /**
     * Holds the last successful response and is refilled in place on each successful fetch.
     */
    private ArrayList<TopOffer> topOffers = new ArrayList<>();
    /**
     * Set once from a string resource in the constructor; it is a plain field, so later changes
     * are not signalled to binding.
     */
    public String title = "";
    public boolean loading;
    private Context context;
    private TopCouponsView view;
    TopCouponsListAdapter adapter;
    private FragmentManager fragmentManager;


    public TopCouponsPresenter(Context context, FragmentManager fragmentManager, TopCouponsView view) {
        this.context = context;
        this.view = view;
        this.fragmentManager = fragmentManager;
        title = context.getString(R.string.top50);
        adapter = new TopCouponsListAdapter(context,this);

        // Each construction logs a screen view, so every new activity instance counts as a new
        // view.
        App.getEventBus().post(new ScreenSeenEvent("TopCouponlist"));
        App.getFlurryTracker().logEvent("Top50");
    }


    public void showCoupons(List<TopOffer> coupons) {
        if (adapter != null) {
            adapter.setTopCoupons(coupons);
            adapter.notifyDataSetChanged();
            adapter.onResumeCoupons();
        }


    }

    public TopCouponsListAdapter getAdapter() {
        return adapter;
    }


    @Override
    public void onCouponSelected(Coupon coupon, Shop shop) {
        // A selection with no shop or no coupon is ignored. Otherwise, shop and coupon context are
        // posted before the entered event and the popup.
        if (shop != null && coupon != null) {
            App.getEventBus().post(new ShopContextChangedEvent(shop));
            App.getEventBus().post(new CouponContextChangedEvent(coupon));
            App.getEventBus().post(new TopCouponEnteredEvent(coupon));

            showCouponPopup(coupon);

        }
    }


    public void loadCoupons(boolean refresh) {
        setLoading(true);
        fetchCoupons(refresh);
    }

    public SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, before the reload starts, and refresh=true
                // makes the fetch skip the cached list.
                view.hideRefreshing();
                loadCoupons(true);
            }
        };
    }

    private void fetchCoupons(boolean refresh) {
        // Example: with 50 cached offers and refresh false, they are shown again with no request;
        // an empty list, or refresh true, goes to the network.
        if (topOffers != null && topOffers.size() != 0 && !refresh) {
            showCoupons(topOffers);
        } else {
            int shopLogoWidth = context.getResources().getInteger(R.integer.shopListImageSize);
            int couponLogoWidth = context.getResources().getInteger(R.integer.couponViewImageSize);

            // The API receives the coupon image width first and the shop logo width second.
            App.getInstance().createApi(context).getTopCoupons(couponLogoWidth,shopLogoWidth).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<com.norsalio.models.Response> response) {
                    // Success needs a 2xx code, a true status in the body, and non-null data and
                    // offer list. Anything else shows the server-error toast and leaves the cached
                    // offers as they were.
                    if (response.isSuccessful() && response.body().isStatus() && response.body().getData() != null && response.body().getData().getTop_offers() != null) {
                        if (topOffers == null)
                            topOffers = new ArrayList<>();
                        topOffers.clear();
                        topOffers.addAll(response.body().getData().getTop_offers());
                        showCoupons(topOffers);
                    } else
                        Toast.makeText(context, R.string.unknown_server_error, Toast.LENGTH_SHORT).show();

                    setLoading(false);
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    // Network and conversion failures also clear loading and show the same toast.
                    setLoading(false);
                    Toast.makeText(context, R.string.unknown_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }





    private void showCouponPopup(Coupon coupon) {
        CouponPopupFragment popupFragment = CouponPopupFragment.newInstance(coupon, String.valueOf(coupon.getId()));
        popupFragment.show(fragmentManager, "");
    }

    @Bindable
    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // BR.loading is generated from the @Bindable getter, and notifying it makes bound views
        // re-read getLoading.
        notifyPropertyChanged(BR.loading);
    }
}
