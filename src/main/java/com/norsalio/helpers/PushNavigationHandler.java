/*
 * Turns a push payload carried in an Intent into a navigation callback on the inherited listener.
 * handleIntent takes the JSON string from an intent extra and hands it to handlePushJson. That
 * method parses it with Gson, checks the fields each action needs, and dispatches. Each parse or
 * validation failure is raised as an exception, and one catch turns it into
 * onErrorResolvingPushData. After a successful dispatch, the action and optional resource id go to
 * the app event bus and the Flurry tracker.
 */
package com.norsalio.helpers;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norsalio.App;
import com.norsalio.events.PushLandingEvent;
import com.norsalio.navigation.NavigationHandler;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes a push payload's "action" field to one listener call, then posts a PushLandingEvent and
 * logs it under "Push". An invalid payload resets instead.
 */
public class PushNavigationHandler extends NavigationHandler {

    public PushNavigationHandler(NavigationListener listener) {
        super(listener);
    }

    /**
     * Each failure is raised as one of the caught exception types, whether bad JSON, a null
     * payload, a missing field or an unknown action; the catch also takes those types if a
     * listener callback throws them.
     */
    public void handlePushJson(String data) {
        try {
            JsonObject json = new Gson().fromJson(data, JsonObject.class);
            // Gson returns null for a null or empty string, so an absent payload takes the error
            // path.
            if (json == null || json.isJsonNull()) throw new NullPointerException();

            if (!json.has("action")) throw new InvalidParameterException();
            // A JSON null or an object value here makes getAsString throw, and the catch handles
            // that too.
            String action = json.get("action").getAsString();
            if (action == null || action.isEmpty()) throw new NullPointerException();

            String resourceId = null;
            // Actions match case-sensitively; for example "shop" falls to default and is reported
            // as an error.
            switch (action) {
                case "Shop": {
                    if (!json.has("container_id")) throw new InvalidParameterException();
                    resourceId = json.get("container_id").getAsString();
                    if (listener != null) listener.onShopFromPush(resourceId);
                    break;
                }
                case "Coupon": {
                    if (!json.has("container_id")) throw new InvalidParameterException();
                    resourceId = json.get("container_id").getAsString();
                    if (listener != null) listener.onCouponFromPush(resourceId);
                    break;
                }
                case "RegistrationPage": {
                    if (listener != null) listener.onRegisterFromPush();
                    break;
                }
                case "ShopList": {
                    if (listener != null) listener.onCouponsFromPush();
                    break;
                }
                case "Home": {
                    if (listener != null) listener.onHomeFromPush();
                    break;
                }
                case "Inspiration": {
                    if (listener != null) listener.onProductsFromPush();
                    break;
                }
                case "Newspaper": {
                    if (listener != null) listener.onNewspapersFromPush();
                    break;
                }
                case "NewspaperShop": {
                    if (!json.has("shop_id")) throw new InvalidParameterException();
                    resourceId = json.get("shop_id").getAsString();
                    // shop_name is not checked with has(), but if it is missing, get() returns
                    // null and getAsString throws NullPointerException, so both fields are
                    // required in effect.
                    String name = json.get("shop_name").getAsString();
                    if (listener != null) listener.onNewspaperFromPush(resourceId, name);
                    break;
                }
                case "CategorizedShopList": {
                    if (!json.has("container_id")) throw new InvalidParameterException();
                    resourceId = json.get("container_id").getAsString();
                    if (listener != null) listener.onShopListFromPush(resourceId);
                    break;
                }
                case "AppRate": {
                    if (listener != null) listener.onRateAppFromPush();
                    break;
                }
                case "PlayStore": {
                    if (listener != null) listener.onStoreFromPush();
                    break;
                }
                case "GpsSettings": {
                    if (listener != null) listener.onGPSsettingsFromPush();
                    break;
                }
                case "BluetoothSettings": {
                    if (listener != null) listener.onBluetoothSettingsFromPush();
                    break;
                }
                case "DedicatedScreen": {
                    if (listener != null) listener.onDedicatedScreenFromPush();
                    break;
                }
                default:
                    throw new InvalidParameterException();
            }

            // This runs only after a recognised action, even when listener is null; resourceId
            // stays null for actions that carry no id.
            App.getEventBus().post(new PushLandingEvent(action, resourceId));

            Map<String, String> params = new HashMap<>();
            params.put("action", action);
            // For {"action":"Home"} only action=Home is logged.
            if(resourceId != null) params.put("resourceId", resourceId);
            App.getFlurryTracker().logEventWithParams("Push", params);

        } catch (NullPointerException | InvalidParameterException | JsonParseException
                | UnsupportedOperationException | IllegalStateException e) {
            if (listener != null) listener.onErrorResolvingPushData();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra yields null, which handlePushJson reports through the error
            // callback.
            String data = intent.getStringExtra("EXTRA_PUSH_DATA_STRING");
            handlePushJson(data);
        } else {
            if (listener != null) listener.onErrorResolvingPushData();
        }
    }

}
