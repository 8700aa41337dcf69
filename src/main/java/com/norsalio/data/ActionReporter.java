/*
 * Records user actions, each with device and location context, into a JSON queue stored through
 * Hawk, and uploads that queue in small batches. recordAction appends one entry to the queue.
 * flushActions asks takeLast5Actions for a batch and sends it, with the lowercased market code,
 * through the metric API. clearLast5Actions runs only when the server reports success. Until then
 * the pending batch stays stored, so a rejected or failed send is retried on the next flush while
 * new actions pile up behind it.
 */
package com.norsalio.data;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norsalio.App;
import com.norsalio.models.SimpleResponse;
import com.norsalio.util.MarketHelper;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Queues user actions as a JSON array under "actionsJSON" and sends them in batches of at most
 * five, kept under "actionsJSONLast5" until the server accepts the batch, which deletes it.
 */
public class ActionReporter {

    Context context;
    AccountManager accountManager;

    public ActionReporter(Context context){
        this.context = context;
        accountManager = App.getAccountManager();
    }

    /**
     * Builds one entry and appends it to the end of the stored queue, returning the result of
     * Hawk's put. The radio flags are not queried here: they are read from values stored earlier
     * under their own keys, and each defaults to false when absent.
     */
    public boolean recordAction(String model, String type, int model_id){

        JsonArray actions;

        if(getStoredActions() == null){
            actions = new JsonArray();
        }else{
            actions = getStoredActions();
        }

        boolean gps = Hawk.get("gps_enabled", false);
        boolean bluetooth = Hawk.get("bluetooth_enabled", false);
        boolean wifi = Hawk.get("wifi_enabled", false);

        JsonObject newAction = new JsonObject();
        newAction.addProperty("model", model);
        newAction.addProperty("type", type);
        newAction.addProperty("model_id", model_id);

        // The time is formatted in UTC with a 24-hour pattern, so entries from devices in
        // different time zones use one clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        String utcTime =  df.format(new Date());

        newAction.addProperty("time", utcTime);
        newAction.addProperty("app_version", "4.3.4");

        // If reading Build.MODEL throws, the exception is logged and the entry is kept without a
        // device_model field.
        try {
            newAction.addProperty("device_model", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        newAction.addProperty("gps_enabled", gps);
        newAction.addProperty("wifi_enabled", wifi);
        newAction.addProperty("bluetooth_enabled", bluetooth);
        newAction.addProperty("gsm_internet_enabled", Hawk.get("gsm_internet_enabled", false));

        // Coordinates are added only when a location has been stored. A city is added only
        // together with a location, and only when the stored city is non-empty.
        LatLng storedGps = Hawk.get("stored_location", null);
        if(storedGps != null){
            newAction.addProperty("lat", storedGps.latitude);
            newAction.addProperty("lng", storedGps.longitude);

            String city = Hawk.get("stored_city", "");
            if(!city.isEmpty()){
                newAction.addProperty("city", city);
            }
        }

        actions.add(newAction);

        // The whole array is serialized again and rewritten on every call, so each call costs more
        // as the queue grows.
        return Hawk.put("actionsJSON", actions.toString());
    }

    private JsonArray getStoredActions(){
        String stringValue = Hawk.get("actionsJSON", null);
        if(stringValue != null){
            return new Gson().fromJson(stringValue, JsonArray.class);
        }else{
            return null;
        }
    }

    /**
     * Deleting the pending batch is what allows the next takeLast5Actions call to cut a fresh
     * batch from the queue.
     */
    private boolean clearLast5Actions(){
        return Hawk.delete("actionsJSONLast5");
    }

    /**
     * Takes up to five entries from the front of the queue into a new batch, but only when no
     * batch is pending (absent or "[]"). Otherwise the pending batch is returned unchanged, so it
     * is sent again on every flush until the server accepts it. Example: 7 queued gives a batch
     * of 5 and leaves 2.
     */
    private String takeLast5Actions(){
        String actions = Hawk.get("actionsJSON", null);
        String last5 = Hawk.get("actionsJSONLast5", null);

        if(actions != null && (last5 == null || last5.equals("[]"))){
            JsonArray jsonArray = new Gson().fromJson(actions, JsonArray.class);

            // max counts the entries that were copied, so exactly that many are removed from the
            // front. For example, with 3 queued, max is 3 and the queue is stored back as "[]".
            int max = 0;

            JsonArray last5Actions = new JsonArray();

            for(int i = 0; i < jsonArray.size() && i < 5; ++i){
                last5Actions.add(jsonArray.get(i));
                max++;
            }

            for(int i = 0; i < max; ++i){
                jsonArray.remove(0);
            }

            // Both keys are written before the method returns, so the batch sits in pending
            // storage before any request is made.
            Hawk.put("actionsJSON", jsonArray.toString());
            Hawk.put("actionsJSONLast5", last5Actions.toString());
            return last5Actions.toString();
        }else{
            // Returns null when no queue and no pending batch exist. A stored "[]" is returned as
            // is, and the caller skips it.
            if(last5 != null){
                return last5;
            }
        }

        return null;
    }

    /**
     * No request is made when the batch is null, empty or "[]".
     */
    public void flushActions(){
        String jsonArray = takeLast5Actions();

        if(jsonArray != null && !jsonArray.isEmpty() && !jsonArray.equals("[]")){
            String market = MarketHelper.getMarket(context).getIso2Name().toLowerCase();
            App.getInstance().createMetricApi().sendActions(market, jsonArray).enqueue(new Callback<SimpleResponse>() {
                @Override
                public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                    // Only a successful HTTP response whose body reports status true clears the
                    // batch. Any other outcome leaves it pending for the next flush.
                    if(response.isSuccessful()){
                        if(response.body().isStatus()){
                            clearLast5Actions();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SimpleResponse> call, Throwable t) {

                }
            });
        }
    }

}
