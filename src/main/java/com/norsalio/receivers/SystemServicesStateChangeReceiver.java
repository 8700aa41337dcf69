/*
 * Keeps Hawk-stored flags in step with system broadcasts, branching on the intent action. The
 * Bluetooth and Wi-Fi flags come from the state extra of the intent, while the GPS and mobile-data
 * flags are read fresh from LocationManager and the app's device status. Turning Wi-Fi on can also
 * start a push-token upload through ApiConnectionService.
 */
package com.norsalio.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.norsalio.App;
import com.norsalio.services.ApiConnectionService;
import com.orhanobut.hawk.Hawk;

/**
 * Passes Bluetooth, Wi-Fi, location provider and connectivity changes to Hawk.put, each under its own
 * key.
 */
public class SystemServicesStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED) || action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra yields ERROR, and transitional states such as turning on or off
            // match no case, so the stored flag keeps its previous value.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Hawk.put("bluetooth_enabled", false);
                    break;
                case BluetoothAdapter.STATE_ON:
                    Hawk.put("bluetooth_enabled", true);

                    break;
            }
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra defaults to UNKNOWN, which stores false; the enabling and disabling
            // states leave the flag unchanged.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (state) {
                case WifiManager.WIFI_STATE_DISABLED:
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Hawk.put("wifi_enabled", false);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Hawk.put("wifi_enabled", true);
                    // The upload runs on every Wi-Fi enable for as long as IS_MAC_ADDRESS_SAVED
                    // reads false, and only when a push token is stored.
                    boolean paramAddress = Hawk.get("IS_MAC_ADDRESS_SAVED", false);
                    if (!paramAddress) {
                        String pushToken = Hawk.get("PUSH_TOKEN", null);
                        if (pushToken != null)
                            ApiConnectionService.savePushToken(context, pushToken);
                    }

                    break;
            }
        } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            // The intent itself is not read here; the current GPS provider state is queried
            // directly.
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            Hawk.put("gps_enabled", locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER));
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Hawk.put("gsm_internet_enabled", App.getDeviceStatus().isMobileConnected());
        }
    }
}
