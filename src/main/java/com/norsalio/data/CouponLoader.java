/*
 * Loads single coupons, a shop's coupon list and coupon codes from the API, and broadcasts the
 * results on the app event bus. shopsCache is restored from Hawk at construction. It collects each
 * shop that arrives with a shop coupons response and is written back, along with that response's
 * data, on every success. loadShop posts a visit event and delegates to loadShopCoupons, whose
 * shared callback links coupons to their shop and posts visit, context and loaded events. Single
 * coupons go to a CouponListener. Codes are posted as CouponCodeEvent, followed by
 * CouponCodeLoadedEvent.
 */
package com.norsalio.data;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CouponCodeEvent;
import com.norsalio.events.CouponCodeLoadedEvent;
import com.norsalio.events.CouponEnteredEvent;
import com.norsalio.events.CouponLoadingEvent;
import com.norsalio.events.ShopContextChangedEvent;
import com.norsalio.events.ShopVisitEvent;
import com.norsalio.events.ShopsLoadedEvent;
import com.norsalio.models.Data;
import com.norsalio.models.Response;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;
import com.norsalio.util.AppUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class CouponLoader {

    Context context;
    /**
     * Maps a shop id to the last Shop received for it.
     */
    SparseArray<Shop> shopsCache;
    Gson gson;

    public CouponLoader(Context context){
        this.context = context;
        gson = new Gson();
        // An empty SparseArray is the default when nothing is stored. A stored value of an
        // incompatible type throws ClassCastException, and the cache then starts empty.
        try {
            shopsCache = Hawk.get("hawk_coupons_shops_container", new SparseArray());
        }catch (ClassCastException e){
            shopsCache = new SparseArray<>();
        }
    }

    public void loadCoupon(String couponId, final CouponListener listener){
        // Both image sizes come from integer resources and are sent with the request.
        // CouponLoadingEvent is posted before the request starts.
        int imageSize = context.getResources().getInteger(R.integer.shopListImageSize);
        int couponWidth = context.getResources().getInteger(R.integer.couponViewImageSize);

        App.getEventBus().post(new CouponLoadingEvent());

        App.getInstance().createApi(context).getCoupon("true", couponId, imageSize, couponWidth).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if(response.isSuccessful() && response.body().isStatus()){
                    Coupon coupon = response.body().getData().getCoupon();
                    Shop shop = response.body().getData().getShop();

                    // The coupon is linked to the shop from the same response before the listener
                    // sees it.
                    coupon.setShop_id(shop.getId());
                    coupon.setShop(shop);

                    // ShopContextChangedEvent is posted only when a listener exists, and only
                    // after onCouponLoaded has run.
                    if(listener != null){
                        listener.onCouponLoaded(coupon);
                        App.getEventBus().post(new ShopContextChangedEvent(shop));
                    }
                }else {
                    // An unsuccessful response and a network failure are handled the same way: a
                    // toast, then onCouponFailed.
                    if(context != null) {
                        Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                    if(listener != null){
                        listener.onCouponFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                if(context != null) {
                    Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
                if(listener != null){
                    listener.onCouponFailed();
                }
            }
        });
    }

    public void loadShopCoupons(int shop_id, String type){
        int imageSize = context.getResources().getInteger(R.integer.shopListImageSize);
        int couponWidth = context.getResources().getInteger(R.integer.couponViewImageSize);

        // Nothing is returned here. The result arrives asynchronously in shopCouponsCallback.
        App.getInstance().createApi(context).getShopCoupons("offline", "true", String.valueOf(shop_id), couponWidth, imageSize).enqueue(shopCouponsCallback());
    }

    public void loadShop(Shop shop){
        // A visit event is posted here only for a shop with a non-empty name. The callback posts
        // another ShopVisitEvent once the coupons arrive.
        if(shop.getName() != null && !shop.getName().isEmpty()){
            App.getEventBus().post(new ShopVisitEvent(shop.getName(), true));
        }

        loadShopCoupons(shop.getId(), shop.getType());
    }

    /**
     * Keeps the coupon of each CouponEnteredEvent under "hawk_coupon_current".
     */
    public void onEvent(CouponEnteredEvent couponEnteredEvent){
        Hawk.put("hawk_coupon_current", couponEnteredEvent.getCoupon());
    }

    public void loadCouponCode(int coupon_id){
        String id = String.valueOf(coupon_id);

        App.getInstance().createApi(context).getCouponCode(id).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if(response.isSuccessful() && response.body().isStatus()){
                    String code = response.body().getData().getCouponCode().getCode();
                    // The code is passed through AppUtils.trimToEmpty before it is posted.
                    // CouponCodeLoadedEvent always follows CouponCodeEvent.
                    App.getEventBus().post(new CouponCodeEvent(AppUtils.trimToEmpty(code)));
                    App.getEventBus().post(new CouponCodeLoadedEvent());
                }else{
                    // The failure path only shows a toast and posts no event, so subscribers
                    // waiting for a code hear nothing.
                    if(context != null) {
                        Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                if(context != null){
                    Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private Callback<Response> shopCouponsCallback(){
        return new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if(response.isSuccessful() && response.body().isStatus()){
                    Data data = response.body().getData();
                    List<Coupon> coupons = data.getCoupons();

                    // Coupons get the shop id and the shop only when the response includes a shop.
                    for(Coupon coupon: coupons){
                        if(data.getShop() != null) {
                            coupon.setShop_id(data.getShop().getId());
                            coupon.setShop(data.getShop());
                            shopsCache.put(data.getShop().getId(), data.getShop());
                        }
                    }

                    // When the response has no shop or no shop name, the visit event is still
                    // posted, with an empty name.
                    String shopName = "";
                    if(data.getShop() != null && data.getShop().getName() != null){
                        shopName = data.getShop().getName();
                    }

                    App.getEventBus().post(new ShopVisitEvent(shopName, true));

                    // Each success replaces the stored shop coupons data and rewrites the whole
                    // shop cache.
                    Hawk.put("hawk_shop_coupons_data", data);
                    Hawk.put("hawk_coupons_shops_container", shopsCache);

                    // Event order on success: visit, then context change when a shop is present,
                    // then ShopsLoadedEvent(true, data) last.
                    if (data.getShop() != null) {
                        App.getEventBus().post(new ShopContextChangedEvent(data.getShop()));
                    }

                    App.getEventBus().post(new ShopsLoadedEvent(true, data));
                }else {
                    // Both failure paths post ShopsLoadedEvent(false) before showing the toast.
                    App.getEventBus().post(new ShopsLoadedEvent(false));
                    Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                App.getEventBus().post(new ShopsLoadedEvent(false));
                Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        };
    }

    public interface CouponListener{
        void onCouponFailed();
        void onCouponLoaded(Coupon coupon);
    }

}
