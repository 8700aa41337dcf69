/*
 * Loads the newspaper shop list and per-company promo lists from the server, caches them with Hawk
 * and reports each load through NewspapersLoadedEvent or CompanyPapersLoadedEvent. loadPapers
 * serves the shop list from the cache when one exists and fetches it otherwise. A successful fetch
 * goes through setData and setShopContainers, which mark alphabetical section headers before
 * saving, while company lists are always fetched and only the latest is kept under
 * newspapers_promo_list.
 */
package com.norsalio.data;

import android.content.Context;

import com.google.gson.Gson;
import com.norsalio.App;
import com.norsalio.events.CompanyPapersLoadedEvent;
import com.norsalio.events.NewspapersLoadedEvent;
import com.norsalio.models.newspapers.container.NewspapersContainerResponse;
import com.norsalio.models.newspapers.list.Data;
import com.norsalio.models.newspapers.list.NewspapersResponse;
import com.norsalio.models.newspapers.list.ShopContainer;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewspapersController {
    Context context;
    Gson gson;
    ArrayList<ShopContainer> shopContainers;
    Data data;
    boolean loaded = false;

    public NewspapersController(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
        setShopContainers(data.getShopContainers());
    }

    /**
     * Any cached list counts, even an empty one, and it outlives this object because it lives in
     * Hawk; pass forceReload to go to the server anyway. The event reports only success, not the
     * list.
     */
    public void loadPapers(boolean forceReload) {
        if (getCachedShopContainers() != null && !forceReload) {
            App.getEventBus().post(new NewspapersLoadedEvent(true));
        } else {
            fetchPapers();
        }
    }

    /**
     * Always fetches; unlike loadPapers, it never checks the cached promo list first.
     */
    public void loadCompanyPapers(String id) {
            fetchPapersForCompany(id);
    }

    public ArrayList<ShopContainer> getCachedShopContainers() {
        return Hawk.get("newspapers_list_object", null);
    }

    /**
     * Headers are marked before saving, so the cached list already holds the header flags.
     */
    public void setShopContainers(ArrayList<ShopContainer> shopContainers) {
        this.shopContainers = shopContainers;
        markHeaderPositions();
        Hawk.put("newspapers_list_object", this.shopContainers);
    }

    public NewspapersContainerResponse getPromoList(){
        return Hawk.get("newspapers_promo_list", null);
    }

    public void setPromoList(NewspapersContainerResponse list){
        Hawk.put("newspapers_promo_list", list);
    }

    // Marks the first shop of each initial letter as a section header
    private void markHeaderPositions() {
        // Compares the upper-cased first letters of neighbouring shops, so Aldi, apex, Bio give
        // true, false, true; sections come out clean only when the list is grouped by initial,
        // since Aldi, Bio, Apex would give Apex a second A header.
        String lastChar = null;
        for (int i = 0; i < shopContainers.size(); i++) {
            if (lastChar == null) {
                shopContainers.get(i).setIsHeaderPosition(true);
                lastChar = shopContainers.get(i).getShop().getName().substring(0, 1).toUpperCase();
            } else {
                String currentChar = shopContainers.get(i).getShop().getName().substring(0, 1).toUpperCase();
                if (!currentChar.equals(lastChar)) {
                    shopContainers.get(i).setIsHeaderPosition(true);
                    lastChar = currentChar;
                } else {
                    shopContainers.get(i).setIsHeaderPosition(false);
                }
            }
        }
    }

    public void fetchPapersForCompany(String id){
        App.getInstance().createApi(context)
                .getPapersForCompany(id)
                .enqueue(new Callback<NewspapersContainerResponse>() {
                             @Override
                             public void onResponse(Call<NewspapersContainerResponse> call, Response<NewspapersContainerResponse> response) {
                                 // Only an HTTP success with status true replaces the stored promo
                                 // list; any other result keeps the previous one and posts false.
                                 if (response.isSuccessful() && response.body().isStatus()) {
                                     setPromoList(response.body());
                                         App.getEventBus().post(new CompanyPapersLoadedEvent(true));
                                     } else {
                                         App.getEventBus().post(new CompanyPapersLoadedEvent(false));
                                     }
                             }

                             @Override
                             public void onFailure(Call<NewspapersContainerResponse> call, Throwable t) {
                                 App.getEventBus().post(new CompanyPapersLoadedEvent(false));
                             }});
    }

    public void fetchPapers(){
        App.getInstance().createApi(context)
                .getPapers()
                .enqueue(new Callback<NewspapersResponse>() {
                    @Override
                    public void onResponse(Call<NewspapersResponse> call, Response<NewspapersResponse> response) {
                        // On success the shop list and its cache are replaced through setData
                        // before listeners hear of it.
                        if (response.isSuccessful() && response.body().isStatus()) {
                            setData(response.body().getData());
                            App.getEventBus().post(new NewspapersLoadedEvent(true));
                        } else {
                            App.getEventBus().post(new NewspapersLoadedEvent(false));
                        }
                    }

                    @Override
                    public void onFailure(Call<NewspapersResponse> call, Throwable t) {
                        App.getEventBus().post(new NewspapersLoadedEvent(false));
                    }
                });
    }
}
