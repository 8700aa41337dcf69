package com.norsalio.util;

import android.util.Log;

import com.c.a.g;
import com.norsalio.App;
import com.norsalio.events.DefaultEnabledEvent;
import com.norsalio.models.Config;
import com.norsalio.models.Data;
import com.norsalio.models.searchModels.SearchDatabase;

import java.util.List;

public class CacheCleaner {

    /**
     * A NullPointerException is caught and printed, so any keys after the failing step are left
     * untouched.
     */
    public static void clearCache(){
        try {
            Log.e("CACHE", "clear cache");
            g.a("hawk_search_query", "");
            g.a("newspapers_list_object", null);
            g.a("shopsList", null);
            // drop the stored state of every shop list
            for (int i = 0; i <= 20; i++) {
                // Only indices 0 to 20 (21 keys) are covered. State under a higher index is left
                // as is.
                if(g.c("hawk_shops_lists_state" + i))
                    g.b("hawk_shops_lists_state" + i);
            }
        } catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Resets in-memory helpers and caches before the stored keys. Unlike clearCache, this is not
     * wrapped, so exceptions propagate.
     */
    public static void clearOnMarketChange() {
        App.getInstance().clearConnectionCaches();
        Log.e("CACHE", "clear on marketChange");
        App.getEventBus().post(new DefaultEnabledEvent(false));
        App.getAnalyticsHelper().setConfig((Config) null);
        App.getAnalyticsHelper().setData((Data) null);
        App.getAnalyticsHelper().setSearchDatabase((SearchDatabase) null);
        App.getApiHelper().setNotifications(null);
        App.getPushManager().setCategories((List) null);
        g.a("current_menu_item", null);
        g.a("hawk_search_query", "");
        g.a("search_last_5", null);
        g.a("firstCity", true);
        g.a("location_gps_already_found", false);
        g.a("location_type", 111);
        g.a("location_select_visited", false);
        g.a("stored_location", null);
        g.a("stored_city", null);
        g.a("newspapers_list_object", null);
        g.a("shopsList", null);
        g.a("hawk_shops_favourited_user", null);
        g.a("hawk_coupons_shops_container", null);
        g.a("hawk_coupons_favourited_user", null);
        g.a("hawk_products_favourited_user", null);
        g.a("mobile_shops_selected", false);
        // Same 0 to 20 range as in clearCache.
        for (int i = 0; i <= 20; i++) {
            if(g.c("hawk_shops_lists_state" + i))
                g.b("hawk_shops_lists_state" + i);
        }
    }
}
