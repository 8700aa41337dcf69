/*
 * Reports device identifiers and radio and network state. Most methods query an Android system
 * service, swallow failures and return false or a fallback value. getAdvertisingId binds to the
 * Google Play services advertising id service. It blocks in AdIdConnection until
 * onServiceConnected hands over the binder, and then AdIdProxy makes a raw binder transaction to
 * read the id. Because it waits for that binder, it must be called off the main thread, and it
 * always unbinds when it finishes.
 */
package com.norsalio.data;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.norsalio.util.AppUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceInfo {
    Context context;

    public DeviceInfo(Context context){
        this.context = context;
    }

    public String getAdvertisingId() throws Exception {
        // Service connection callbacks are delivered on the main thread, so waiting for the binder
        // there would block forever.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        // getPackageInfo throws NameNotFoundException when the Play Store package is missing,
        // which ends the call before any binding.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        AdIdConnection connection = new AdIdConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        try {
            // If bindService returns false, an IOException is thrown. The finally block unbinds in
            // every case, including when the proxy call throws.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                AdIdProxy proxy = new AdIdProxy(connection.takeBinder());
                return proxy.fetchAdvertisingId();
            }
            throw new IOException("Google Play connection failed");
        } finally {
            context.unbindService(connection);
        }
    }

    /**
     * If the lookup throws, Build.SERIAL is used when it is non-empty, otherwise the literal
     * "Null". A null from getString without an exception is returned as null.
     */
    public String getAndroidId(){
        String android_id = null;
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.SERIAL != null && Build.SERIAL.length() > 0) {
                android_id = Build.SERIAL;
            } else {
                android_id = "Null";
            }
        }

        return android_id;
    }

    /**
     * Returns null when there is no active network. isConnected and isMobileConnected treat null
     * as not connected.
     */
    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public boolean isConnected(){
        NetworkInfo info = getNetworkInfo();

        return info != null && info.isConnected();
    }

    public boolean isMobileConnected(){
        NetworkInfo info = getNetworkInfo();

        // Only a connected network of mobile type counts, so Wi-Fi gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isWifiEnabled() {
        boolean connected = false;

        try {
            // Any exception, including a missing service, gives false.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            connected = wifiManager.isWifiEnabled();
        } catch (Exception e) {
        }

        return connected;
    }

    public boolean isGpsEnabled(){
        boolean gps_enabled = false;

        try {
            // Only NullPointerException and SecurityException are caught here. Any other exception
            // reaches the caller.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch (NullPointerException | SecurityException e){
        }

        return gps_enabled;
    }

    public boolean isBluetoothEnabled(){
        boolean bluetooth_enabled = false;

        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bluetooth_enabled = bluetoothAdapter.isEnabled();
            }
        }catch (Exception e){
        }

        return bluetooth_enabled;
    }

    public String getMacAddress() {
        // Below Marshmallow the address is read from WifiInfo, and a NullPointerException gives
        // null. Otherwise the method searches the network interfaces for "wlan0".
        if(AppUtils.isBelowMarshmallow()){
            try {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                return wifiInfo.getMacAddress();
            }catch (NullPointerException e){
                return null;
            }
        }else {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    // Returns an empty string when wlan0 exists but reports no hardware address.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // The 0xFF mask turns negative bytes into 0 to 255. toHexString adds no
                        // leading zero, so the bytes 0x0A and 0xFF give "a:ff", not "0a:ff".
                        mac.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    // Removes the trailing colon left by the loop.
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            } catch (Exception ex) {
            }
            // Returned when no wlan0 interface exists or the lookup throws.
            return "02:00:00:00:00:00";
        }
    }

    /**
     * Direct tie to the internal 'IAdvertisingIdService' class used by Google
     */
    private static final class AdIdProxy implements IInterface {
        /**
         * The binder taken from AdIdConnection once the service has connected.
         */
        private IBinder binder;

        public AdIdProxy(IBinder pBinder) {
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Get the Advertising ID as a String.
         * @return the users Advertising ID
         * @throws RemoteException if the binder call fails
         */
        public String fetchAdvertisingId() throws RemoteException {
            // Both parcels come from the pool and are recycled in finally, even when transact or
            // readException throws.
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
            final int TRANSACTION_getId = 0x1;
            String id;
            try {
                // The interface token must match the descriptor that the remote service checks
                // before it answers transaction 1.
                data.writeInterfaceToken(DESCRIPTOR);
                binder.transact(TRANSACTION_getId, data, reply, 0);
                // readException rethrows any exception written by the remote side before the id
                // string is read.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }
    }

    /**
     * Callback class used to communicate with Google for Advertising ID info!
     */
    private static final class AdIdConnection implements ServiceConnection {
        /**
         * A queue of capacity one hands the binder from the connection callback to the thread
         * waiting in takeBinder.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
        boolean bound = false;


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the put is interrupted, the error is logged and the binder is dropped, which
                // leaves takeBinder waiting.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                Logger.e(e, "AdvertisingConnection");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Get the Binder from the pipe when it's ready!
         * @return the Binder object
         * @throws InterruptedException if interrupted while waiting
         */
        public IBinder takeBinder() throws InterruptedException {
            // Allowed once per connection: a second call throws IllegalStateException. take blocks
            // until onServiceConnected supplies the binder.
            if (bound) throw new IllegalStateException();
            bound = true;
            return binderQueue.take();
        }
    }
}
