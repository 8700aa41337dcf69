/*
 * Abstract base whose subclasses implement handleIntent. Its listener declares one callback per
 * push destination, some taking an id or a name, plus onErrorResolvingPushData.
 */
package com.norsalio.navigation;

import android.content.Intent;

public abstract class NavigationHandler {

    /**
     * Set once by the constructor and null if a null listener is passed.
     */
    protected NavigationListener listener = null;

    public NavigationHandler(NavigationListener listener) {
        this.listener = listener;
    }

    public abstract void handleIntent(Intent intent);

    public interface NavigationListener {
        void onCouponFromPush(String id);
        void onShopFromPush(String id);
        void onRegisterFromPush();
        void onCouponsFromPush();
        void onShopListFromPush(String id);
        void onHomeFromPush();
        void onProductsFromPush();
        void onNewspapersFromPush();
        void onNewspaperFromPush(String id, String name);
        void onRateAppFromPush();
        void onStoreFromPush();
        void onGPSsettingsFromPush();
        void onBluetoothSettingsFromPush();
        void onDedicatedScreenFromPush();
        void onErrorResolvingPushData();
    }

}
