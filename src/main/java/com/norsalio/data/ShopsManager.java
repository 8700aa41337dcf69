/*
 * Downloads the shop list, keeps it in memory and in Hawk storage, and hands stored lists back to
 * screens. Event-bus handlers trigger loadShops when a location arrives or a load is requested,
 * and loadShops runs one download at a time, guarded by isLoading. A non-empty result goes to
 * ShopsProcessTask, which fills the id-keyed lookups and writes "shopsList" plus one
 * "shopsList_cat_<id>" list per category when needed. It then posts ShopsProcessedEvent.
 * loadShopsForCategory reads those stored lists back through ShopsLoadTask and reports them to a
 * ShopsListener.
 */
package com.norsalio.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CurrentShopStoredEvent;
import com.norsalio.events.LocationUpdatedEvent;
import com.norsalio.events.ShopContextChangedEvent;
import com.norsalio.events.ShopsLoadFailedEvent;
import com.norsalio.events.ShopsLoadRequestEvent;
import com.norsalio.events.ShopsLoadStoppedEvent;
import com.norsalio.events.ShopsProcessedEvent;
import com.norsalio.models.Response;
import com.norsalio.models.shops.Category;
import com.norsalio.models.shops.Shop;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ShopsManager {

    Context context;
    List<Shop> shops;
    /**
     * Becomes true once any ShopsProcessTask has run and is not reset here; ShopsLoadTask passes
     * it to listeners.
     */
    boolean shopsLoaded = false;
    Gson gson;

    /**
     * Keyed by shop id and rebuilt from each processed download.
     */
    SparseArray<Float> shopDistances = new SparseArray<>();
    SparseArray<Shop> shopsById = new SparseArray<>();

    boolean isRefreshing = false;
    /**
     * Guards loadShops against overlapping downloads; every path out of a load sets it back to
     * false, the success path only after processing finishes.
     */
    boolean isLoading = false;


    public ShopsManager(Context context) {

        this.context = context;

        gson = new Gson();
    }

    /**
     * Stores the new location only when "location_type" holds 111, which is also the default when
     * the key is unset. A reload follows whenever "location_main_coupons_activity_running" is
     * true, whether or not the event carried a location.
     */
    public void onEvent(LocationUpdatedEvent event) {

        Logger.d(event.toString());

        if (event != null && event.getLatLng() != null) {

            if (Hawk.get("location_type", 111) == 111) {

                Log.v("LOC", "update loc");

                Hawk.put("stored_location", event.getLatLng());
            }
        }

        if (Hawk.get("location_main_coupons_activity_running", false)) {

            Log.v("LOC", "OnLocationUpdatedEvent downloadShopsList");

            loadShops();
        }
    }

    /**
     * Loads only when some location is known, first the stored one, then the provider's last
     * location; otherwise the request is dropped without any event. The location itself is not
     * sent with getShops.
     */
    public void onEvent(ShopsLoadRequestEvent event) {

        LatLng storedLoc = Hawk.get("stored_location", null);
        if (storedLoc == null) storedLoc = App.getLocationProvider().getLastLocation();

        if (storedLoc != null) {

            Log.v("LOC", "OnShopsLoadRequestEvent downloadShopsList");

            loadShops();
        }
    }


    public interface ShopsListener {

        void onLoadStarted();

        void onShopsLoaded(List<Shop> list, boolean shopsLoaded);
    }

    /**
     * Reads from storage, not the network, on the thread pool; the listener is called on the main
     * thread before and after the read.
     */
    public void loadShopsForCategory(int categoryId, ShopsListener listener) {

        new ShopsLoadTask(categoryId, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The stored shop is what getCurrentShop returns; the sticky event lets late subscribers learn
     * that a shop was stored.
     */
    public void onEvent(ShopContextChangedEvent event) {

        Hawk.put("hawk_shop_current", event.getShop());
        App.getEventBus().postSticky(new CurrentShopStoredEvent());
    }

    public Shop getCurrentShop() {

        // Null until a ShopContextChangedEvent has been handled.
        return Hawk.get("hawk_shop_current", null);
    }


    /**
     * synchronized together with isLoading means a call made while a download or its processing is
     * running returns without doing anything.
     */
    protected synchronized void loadShops() {

        if (!isLoading) {

            isLoading = true;

            // Image sizes come from integer resources and are sent with the request.
            int shopImageSize = context.getResources().getInteger(R.integer.shopListImageSize);
            int couponImageSize = context.getResources().getInteger(R.integer.couponViewImageSize);

            App.getInstance().createApi(context)
                    .getShops("offline", shopImageSize, couponImageSize)
                    .enqueue(new Callback<Response>() {

                        @Override
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                            if (response.isSuccessful() && response.body().isStatus()) {
                                // An empty list is reported with error code 1201 alone; an
                                // unsuccessful response or a network failure reports 1902 and
                                // 1201.
                                if (response.body().getData().getShops().isEmpty()) {
                                    isLoading = false;

                                    postShopsError(new ArrayList<Integer>() {
                                        {
                                            add(1201);
                                        }
                                    });
                                } else {

                                    // Marks this as a fresh download, so processing rewrites the
                                    // stored lists and ShopsProcessedEvent reports a refresh.
                                    isRefreshing = true;

                                    new ShopsProcessTask(response.body().getData().getShops())
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            } else {
                                postShopsError(new ArrayList<Integer>() {
                                    {
                                        add(1902);
                                        add(1201);

                                        isLoading = false;
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {

                            postShopsError(new ArrayList<Integer>() {
                                {
                                    add(1902);
                                    add(1201);
                                }
                            });

                            isLoading = false;
                        }
                    });
        }
    }

    /**
     * Listeners receive the failure codes first and the stop notice second.
     */
    protected void postShopsError(List<Integer> errors) {

        App.getEventBus().post(new ShopsLoadFailedEvent(errors));
        App.getEventBus().post(new ShopsLoadStoppedEvent());
    }

    /**
     * For every category in the stored "categoriesList", collects the shops whose own categories
     * include its id and stores them under "shopsList_cat_<id>". Example: category 7, shop A in 7
     * and 9, shop B in 9 stores [A]. A category with no match gets an empty list, replacing older
     * contents; id 0 is never written, and a null shops list writes empty lists.
     */
    protected void cacheShopsByCategory(List<Shop> shops) {

        List<Category> catList = Hawk.get("categoriesList", new ArrayList<Category>());

        for (Category c : catList) {

            int currentId = c.getId();

            List<Shop> shopsForCurrent = new ArrayList<>();

            if (shops != null) {

                for (Shop s : shops) {

                    if (s.getCategories() != null) {

                        for (Category sc : s.getCategories()) {

                            if (c.getId() == sc.getId()) {

                                shopsForCurrent.add(s);
                            }
                        }
                    }
                }
            }

            if (currentId != 0) Hawk.put("shopsList_cat_" + currentId, shopsForCurrent);
        }
    }

    /**
     * Placeholder entry placed at the top of the all-shops list; only is_top and the name are set.
     */
    private Shop createTopShop() {
        Shop top = new Shop();
        top.setIs_top(true);
        top.setName("TOP 50");

        return top;
    }

    private class ShopsLoadTask extends AsyncTask<Void, Void, List<Shop>> {

        int categoryId;
        ShopsListener listener;

        public ShopsLoadTask(int categoryId, ShopsListener listener) {
            this.categoryId = categoryId;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {

            if (listener != null) listener.onLoadStarted();

            super.onPreExecute();
        }

        @Override
        protected List<Shop> doInBackground(Void... params) {

            return loadCachedShops(params);
        }

        /**
         * Returns null when no full list is stored, even for a category. Category 0 means all
         * shops: the stored list with the top placeholder prepended. Any other id returns that
         * category's stored list, or an empty list if none was written.
         */
        protected List<Shop> loadCachedShops(Void... params) {

            List<Shop> shops = Hawk.get("shopsList");

            if (shops != null) {

                if (categoryId != 0) {

                    shops = Hawk.get("shopsList_cat_" + categoryId, new ArrayList<Shop>());
                } else {

                    shops.add(0, createTopShop());
                }
            }

            return shops;
        }

        /**
         * Runs on the main thread; shopsLoaded tells the listener whether a download has been
         * processed by this manager yet.
         */
        protected void notifyListener(List<Shop> shops) {

            if (listener != null) listener.onShopsLoaded(shops, shopsLoaded);
            super.onPostExecute(shops);
        }

        @Override
        protected void onPostExecute(List<Shop> shops) {

            notifyListener(shops);
        }
    }

    private class ShopsProcessTask extends AsyncTask<Void, Void, Boolean> {

        List<Shop> shops;

        public ShopsProcessTask(List<Shop> shops) {

            this.shops = shops;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            return processShops(params);
        }

        /**
         * Runs off the main thread. When two shops share an id, the later one wins in both
         * lookups.
         */
        protected Boolean processShops(Void... params) {

            shopsLoaded = true;

            if (shops != null) {

                shopDistances.clear();
                shopsById.clear();
                for (Shop shop : shops) {

                    shopDistances.put(shop.getId(), shop.getDistance());
                    shopsById.put(shop.getId(), shop);
                }
            }

            // Storage is left alone only when the new list has the same size and members as the
            // current one and this is not a refresh; both branches then adopt the new list and
            // return true.
            if (ShopsManager.this.shops != null && shops != null &&
                    ShopsManager.this.shops.size() == shops.size() &&
                    ShopsManager.this.shops.containsAll(shops) &&
                    shops.containsAll(ShopsManager.this.shops) &&
                    !isRefreshing) {

                ShopsManager.this.shops = shops;
                return true;
            } else {

                Hawk.put("shopsList", shops);
                cacheShopsByCategory(shops);

                ShopsManager.this.shops = shops;
                return true;
            }
        }

        /**
         * Runs on the main thread. isLoading is cleared before the event so a subscriber may start
         * another load; success means the adopted list is non-empty, and isRefreshing is reported
         * and then reset.
         */
        protected void onShopsProcessed(Boolean shopsToUpdate) {

            isLoading = false;

            if (ShopsManager.this.shops != null && ShopsManager.this.shops.size() > 0) {

                App.getEventBus().post(new ShopsProcessedEvent(true, isRefreshing));
            } else {

                App.getEventBus().post(new ShopsProcessedEvent(false, isRefreshing));
            }

            isRefreshing = false;
            super.onPostExecute(shopsToUpdate);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            onShopsProcessed(result);
        }
    }
}
