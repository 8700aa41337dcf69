/*
 * Resets values stored in Hawk and in-memory loaders so that stale data is not reused. clearCache
 * wipes only the search query and the cached list data. clearOnMarketChange also drops the config,
 * categories, notifications, location choices and favourites that belong to the previous market.
 */
package com.norsalio.util;

import android.util.Log;

import com.norsalio.App;
import com.norsalio.events.AccountResetEvent;
import com.orhanobut.hawk.Hawk;

public class CacheCleaner {

    public static void clearCache(){
        try {
            Log.e("CACHE", "clear cache");
            Hawk.put("hawk_search_query", "");
            Hawk.put("newspapers_list_object", null);
            Hawk.put("shopsList", null);
            // drop the stored state of every shop list
            for (int i = 0; i <= 20; i++) {
                if(Hawk.contains("hawk_shops_lists_state" + i))
                    Hawk.delete("hawk_shops_lists_state" + i);
            }
        } catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    public static void clearOnMarketChange() {
        // Connection caches are cleared and the account reset event is posted before the loaders
        // are nulled, so listeners react before the cached state disappears.
        App.getInstance().clearConnectionCaches();
        Log.e("CACHE", "clear on marketChange");
        App.getEventBus().post(new AccountResetEvent(false));
        App.getConfigLoader().setConfig(null);
        App.getConfigLoader().setData(null);
        App.getConfigLoader().setSearchDatabase(null);
        App.getNotificationsController().setNotifications(null);
        App.getCategoryLoader().setCategories(null);
        Hawk.put("current_menu_item", null);
        Hawk.put("hawk_search_query", "");
        Hawk.put("search_last_5", null);
        // Restores the first-run location flags, so the location flow runs again for the new
        // market.
        Hawk.put("firstCity", true);
        Hawk.put("location_gps_already_found", false);
        Hawk.put("location_type", 111);
        Hawk.put("location_select_visited", false);
        Hawk.put("stored_location", null);
        Hawk.put("stored_city", null);
        Hawk.put("newspapers_list_object", null);
        Hawk.put("shopsList", null);
        Hawk.put("hawk_shops_favourited_user", null);
        Hawk.put("hawk_coupons_shops_container", null);
        Hawk.put("hawk_coupons_favourited_user", null);
        Hawk.put("hawk_products_favourited_user", null);
        Hawk.put("mobile_shops_selected", false);
        for (int i = 0; i <= 20; i++) {
            if(Hawk.contains("hawk_shops_lists_state" + i))
                Hawk.delete("hawk_shops_lists_state" + i);
        }
    }
}
