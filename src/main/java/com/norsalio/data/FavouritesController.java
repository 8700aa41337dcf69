/*
 * Keeps the user's favourite coupons and products in step between the Hawk store and the server,
 * and tells the rest of the app through the event bus. Click events arrive through the onEvent
 * handlers. When the account is online, the add or remove call goes to the server first, and the
 * local list changes only from its callback after the server reports success. When offline, the
 * local setter runs at once. The fetch methods replace the stored coupon or product list with the
 * server's list, and one shared Toast field lets each new message cancel the one still showing.
 */
package com.norsalio.data;

import android.content.Context;
import android.widget.Toast;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CouponFavouriteClickedEvent;
import com.norsalio.events.CouponFavouritedEvent;
import com.norsalio.events.CouponUnfavouritedEvent;
import com.norsalio.events.FavouriteChangedEvent;
import com.norsalio.events.FavouriteCouponsChangedEvent;
import com.norsalio.events.FavouriteProductsChangedEvent;
import com.norsalio.events.ProductFavouriteChangedEvent;
import com.norsalio.events.ProductFavouriteClickedEvent;
import com.norsalio.events.product.ProductFavouriteAddedEvent;
import com.norsalio.events.product.ProductFavouriteRemovedEvent;
import com.norsalio.models.clipboard.FavCoupons;
import com.norsalio.models.clipboard.FavResponse;
import com.norsalio.models.inspirations.ProductsResponse;
import com.norsalio.models.products.Product;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps favourite coupons, products and shop ids under the three hawk_*_favourited_user keys and
 * posts events when they change. Each setter reads the whole list, edits it and passes the whole
 * list back to Hawk.put.
 */
public class FavouritesController {
    /**
     * Last Toast shown by showToast, kept so the next message can cancel it; null until the first
     * message.
     */
    Toast toast = null;
    Context context;

    public FavouritesController(Context context) {
        this.context = context;
    }

    /**
     * Membership is decided by ArrayList.contains, so it rests on Coupon.equals; with nothing
     * stored, Hawk returns the empty default list and the answer is false.
     */
    public boolean isCouponFavourite(Coupon coupon) {
        App.getAccountManager().isOnline();
        ArrayList<Coupon> coupons = Hawk.get("hawk_coupons_favourited_user",
                new ArrayList<Coupon>());

        return coupons.contains(coupon);
    }

    public boolean isProductFavourite(Product product) {
        App.getAccountManager().isOnline();
        ArrayList<Product> products = Hawk.get("hawk_products_favourited_user",
                new ArrayList<Product>());

        return products.contains(product);
    }

    /**
     * Returns the list read from Hawk, or a new empty list when the key has never been written;
     * setCouponFavourite edits this list and writes it back whole.
     */
    public ArrayList<Coupon> getFavouriteCoupons() {
        App.getAccountManager().isOnline();

        return Hawk.get("hawk_coupons_favourited_user",
                new ArrayList<Coupon>());
    }

    public ArrayList<Product> getFavouriteProducts() {
        App.getAccountManager().isOnline();

        return Hawk.get("hawk_products_favourited_user",
                new ArrayList<Product>());
    }

    public ArrayList<String> getFavouriteShops() {
        return Hawk.get("hawk_shops_favourited_user",
                new ArrayList<String>());
    }

    /**
     * Shows a toast and posts the add or remove event on every call, even when the list already
     * matched the request, but writes to Hawk only when the list actually changed;
     * FavouriteCouponsChangedEvent(true) is posted at the end in both branches.
     */
    public void setCouponFavourite(Shop shop, Coupon coupon,
                                   boolean favourite) {
        App.getAccountManager().isOnline();

        List<Coupon> coupons = getFavouriteCoupons();

        // The shop is attached before the list is searched and saved, so a newly stored coupon
        // carries its shop.
        coupon.setShop(shop);

        if (favourite) {
            showToast(context.getString(R.string.add_coupon));

            // Favouriting a coupon that is already in the list leaves the list and the store
            // unchanged, so no duplicates build up.
            if (!coupons.contains(coupon)) {
                coupons.add(coupon);
                Hawk.put("hawk_coupons_favourited_user", coupons);
            }

            coupon.setFavourite(true);
            App.getEventBus().post(new CouponFavouritedEvent(coupon));
        } else {
            showToast(context.getString(R.string.remove_coupon));

            if (coupons.contains(coupon)) {
                coupons.remove(coupon);
                Hawk.put("hawk_coupons_favourited_user", coupons);
            }

            coupon.setFavourite(false);
            App.getEventBus().post(new CouponUnfavouritedEvent(coupon));
        }

        App.getEventBus().post(new FavouriteCouponsChangedEvent(true));
    }

    /**
     * Same pattern as setCouponFavourite: the toast and events go out on every call, and the
     * stored product list is rewritten only when an add or remove changes it.
     */
    public void setProductFavourite(Product product, boolean favourite) {
        App.getAccountManager().isOnline();

        List<Product> products = getFavouriteProducts();

        if (favourite) {
            showToast(context.getString(R.string.add_product));

            if (!products.contains(product)) {
                products.add(product);
                Hawk.put("hawk_products_favourited_user",
                        products);
            }
            // ProductFavouriteAddedEvent and ProductFavouriteRemovedEvent take the same four fields in the same
            // order, with product_id as a string.
            App.getEventBus().post(
                    new ProductFavouriteAddedEvent(product.product_name,
                            product.producer,
                            String.valueOf(product.product_id),
                            product.seller_name));
            App.getEventBus().post(new ProductFavouriteChangedEvent(product, true));
        } else {
            showToast(context.getString(R.string.remove_product));

            if (products.contains(product)) {
                products.remove(product);
                Hawk.put("hawk_products_favourited_user",
                        products);
            }
            App.getEventBus().post(
                    new ProductFavouriteRemovedEvent(product.product_name,
                            product.producer,
                            String.valueOf(product.product_id),
                            product.seller_name));
            App.getEventBus().post(new ProductFavouriteChangedEvent(product, false));
        }

        App.getEventBus().post(new FavouriteProductsChangedEvent(true));
    }

    /**
     * Overwrites the stored shop ids with the given list as is, with no duplicate check and no
     * event.
     */
    public void saveFavouriteShops(List<String> shops) {
        Hawk.put("hawk_shops_favourited_user", shops);
    }

    /**
     * Shops are tracked by id string only; the title is used just for the FavouriteChangedEvent,
     * which is posted whether or not the list changed, and no toast or server call happens here.
     */
    public void setShopFavourite(String shopId, String title, boolean favourite) {
        List<String> shops = getFavouriteShops();
        if (favourite) {
            if (!shops.contains(shopId)) {
                shops.add(shopId);
                Hawk.put("hawk_shops_favourited_user",
                        shops);
            }
        } else {
            if (shops.contains(shopId)) {
                shops.remove(shopId);
                Hawk.put("hawk_shops_favourited_user",
                        shops);
            }
        }
        App.getEventBus().post(new FavouriteChangedEvent(title, favourite, "Shop"));
    }

    /**
     * Online, the server call runs first and createCouponCallback applies the local change only
     * after it succeeds; offline, the change is made locally right away. The coupon id is sent as
     * its string form.
     */
    public void onEvent(CouponFavouriteClickedEvent event) {
        if (App.getAccountManager().isOnline()) {
            String coupon_id = String.valueOf(event.getCoupon().getId());
            if (event.getAddingToFavourites()) {
                App.getInstance().createApi(context)
                        .addToFavorite(coupon_id).enqueue(createCouponCallback(event));
            } else {
                App.getInstance().createApi(context)
                        .removeFromFavorite(coupon_id).enqueue(createCouponCallback(event));
            }

        } else {
            setCouponFavourite(event.getShop(), event.getCoupon(),
                    event.getAddingToFavourites());
        }
    }

    /**
     * Mirrors the coupon handler, with getEnabled choosing add or remove and the product id passed
     * to the API unconverted.
     */
    public void onEvent(ProductFavouriteClickedEvent event) {
        if (App.getAccountManager().isOnline()) {
            if (event.getEnabled()) {
                App.getInstance().createApi(context)
                        .addProductToFavorite(event.getProduct().product_id).enqueue(createProductCallback(event));
            } else {
                App.getInstance().createApi(context)
                        .removeProductFromFavorite(event.getProduct().product_id).enqueue(createProductCallback(event));
            }
        } else {
            setProductFavourite(event.getProduct(), event.getEnabled());
        }
    }

    /**
     * Loads the favourite coupons with image sizes read from integer resources and, on success,
     * replaces the whole stored coupon list with the server's.
     */
    public void fetchFavouriteCoupons() {
        final int shopLogoSize = context.getResources().getInteger(R.integer.shopListImageSize);
        final int couponImageSize = context.getResources().getInteger(R.integer.couponViewImageSize);

        App.getInstance().createApi(context)
                .getFavorites(couponImageSize, shopLogoSize).enqueue(new Callback<FavResponse>() {
            @Override
            public void onResponse(Call<FavResponse> call, Response<FavResponse> response) {
                // A successful response whose data or coupon list is null goes to the else branch,
                // which still posts true while leaving the store untouched; only a failed HTTP
                // status or a network failure posts false.
                if (response.isSuccessful() && response.body().getData() != null &&
                        response.body().getData().getCoupons() != null) {
                    List<FavCoupons> favCoupons = response.body().getData().getCoupons();
                    List<Coupon> coupons = new ArrayList<>();
                    for (FavCoupons coupon : favCoupons) {
                        // Each coupon gets its shop id and shop copied from the wrapping entry, so
                        // stored coupons match the ones setCouponFavourite saves.
                        coupon.getCoupon().setShop_id(coupon.getShop().getId());
                        coupon.getCoupon().setShop(coupon.getShop());
                        coupons.add(coupon.getCoupon());
                    }
                    Hawk.put("hawk_coupons_favourited_user", coupons);
                    App.getEventBus().post(new FavouriteCouponsChangedEvent(response.isSuccessful()));
                } else {
                    App.getEventBus().post(new FavouriteCouponsChangedEvent(response.isSuccessful()));
                }
            }

            @Override
            public void onFailure(Call<FavResponse> call, Throwable t) {
                App.getEventBus().post(new FavouriteCouponsChangedEvent(false));
            }
        });
    }

    public void fetchFavouriteProducts() {
        final int shopLogoSize = context.getResources().getInteger(R.integer.shopListImageSize);
        final int couponImageSize = context.getResources().getInteger(R.integer.couponViewImageSize);

        App.getInstance().createApi(context)
                .getFavoritesProducts(couponImageSize, shopLogoSize).enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                // Only the data object is checked for null; whatever product list it returns is
                // stored as given, replacing the previous one.
                if (response.isSuccessful() && response.body().getData() != null) {
                    Hawk.put("hawk_products_favourited_user",
                            response.body().getData().getProducts());
                    App.getEventBus().post(new FavouriteProductsChangedEvent(response.isSuccessful()));
                } else {
                    App.getEventBus().post(new FavouriteProductsChangedEvent(response.isSuccessful()));
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                App.getEventBus().post(new FavouriteProductsChangedEvent(false));
            }
        });
    }

    /**
     * The local list, toast and events change only when the HTTP call succeeds and the body
     * reports status true; any other outcome shows the server_error toast and leaves the stored
     * favourites as they were.
     */
    private Callback<com.norsalio.models.Response> createCouponCallback(final CouponFavouriteClickedEvent event) {
        return new Callback<com.norsalio.models.Response>() {
            @Override
            public void onResponse(Call<com.norsalio.models.Response> call, Response<com.norsalio.models.Response> response) {
                if (response.isSuccessful() && response.body().isStatus()) {
                    setCouponFavourite(event.getShop(), event.getCoupon(),
                            event.getAddingToFavourites());
                } else {
                    showToast(context.getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<com.norsalio.models.Response> call, Throwable t) {
                showToast(context.getString(R.string.server_error));
            }
        };
    }

    /**
     * Product counterpart of createCouponCallback, with the same success rule.
     */
    private Callback<com.norsalio.models.Response> createProductCallback(final ProductFavouriteClickedEvent event) {
        return new Callback<com.norsalio.models.Response>() {
            @Override
            public void onResponse(Call<com.norsalio.models.Response> call, Response<com.norsalio.models.Response> response) {
                if (response.isSuccessful() && response.body().isStatus()) {
                    setProductFavourite(event.getProduct(), event.getEnabled());
                } else {
                    showToast(context.getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<com.norsalio.models.Response> call, Throwable t) {
                showToast(context.getString(R.string.server_error));
            }
        };
    }

    /**
     * Cancelling the previous toast first means rapid clicks show only the latest message instead
     * of queueing them.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
