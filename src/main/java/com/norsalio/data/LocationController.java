/*
 * Gets the device position from the Google Play services fused location provider and hands it to
 * the app over the event bus, falling back to a stored location when device tracking is not used.
 * A LocationUpdatesEnabledEvent starts the chain: the API client connects, and onConnected checks
 * the fine location permission, asking for it by event when it is missing. requestLocationUpdates
 * then uses the last known fix, or requests updates and polls until one arrives. An accepted fix
 * is saved under stored_location and reported, after which updates stop, and outcomes are posted
 * sticky as LocationGpsStatusEvent with 1 or -1.
 */
package com.norsalio.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.orhanobut.logger.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.norsalio.App;
import com.norsalio.events.LocationGpsStatusEvent;
import com.norsalio.events.LocationUpdatedEvent;
import com.norsalio.events.LocationUpdatesEnabledEvent;
import com.norsalio.events.PermissionGrantedEvent;
import com.norsalio.events.PermissionRequestEvent;
import com.norsalio.events.StopLocationUpdatesEvent;
import com.norsalio.util.GeoUtils;
import com.orhanobut.hawk.Hawk;

public class LocationController implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    Context context;
    GoogleApiClient googleApiClient;
    /**
     * Copied from the last enable event; stopLocationUpdates removes updates and disconnects only
     * while it is true.
     */
    boolean trackingEnabled = false;
    /**
     * Last accepted location; only updateLocation changes it, and the polling loop reads it to
     * learn that a fix has arrived.
     */
    LatLng lastLocation;
    LocationRequest locationRequest;
    Handler handler;
    int delayCounter;
    /**
     * Cleared by stopLocationUpdates to end the polling loop early, and reset to true by each
     * enable event.
     */
    boolean waitingForFix = true;

    public LocationController(Context context) {
        this.context = context;
        buildGoogleApiClient();
        locationRequest = new LocationRequest();
        // Both intervals are 120000 ms (two minutes), and updates need a move of at least 50 m,
        // though onLocationChanged stops updates after the first fix.
        locationRequest.setInterval(120000L);
        locationRequest.setFastestInterval(120000L);
        locationRequest.setSmallestDisplacement(50f);
        locationRequest.setPriority(102);
        handler = new Handler();
    }

    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    public void onEvent(LocationUpdatesEnabledEvent event) {
        waitingForFix = true;
        // Connects only when Play services are enabled and location_type is 111, the value also
        // assumed when the key was never stored; otherwise the saved location and city are
        // replayed.
        if (event.getPlayServicesEnabled() && Hawk.get("location_type", 111) == 111) {
            if (googleApiClient != null) {
                if (!googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
            }
        } else {
            restoreStoredLocation();
        }
        trackingEnabled = event.getPlayServicesEnabled();
    }

    public void onEvent(StopLocationUpdatesEvent event) {
        stopLocationUpdates();
    }

    public void onEvent(PermissionGrantedEvent event) {
        for (String permission : event.getPermissions()) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                requestLocationUpdates();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (checkLocationPermission()) {
            requestLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.d("onConnectionSuspended: " + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        App.getEventBus().postSticky(new LocationGpsStatusEvent("onConnectionFailed", -1));
    }

    /**
     * Takes a single fix and stops updates right after it, so the next fix needs a new enable
     * event.
     */
    @Override
    public void onLocationChanged(Location location) {
        updateLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        stopLocationUpdates();
    }

    public LatLng getLastLocation() {
        return lastLocation;
    }

    /**
     * Within 200 m of the last accepted location, with a location already stored, the new point is
     * dropped: under location_type 111 nothing is posted, and otherwise the old lastLocation is
     * posted again with the given city; for example, a fix 150 m away under type 111 produces no
     * event.
     */
    protected void updateLocation(LatLng newLocation, String city) {

        LatLng storedLocation = Hawk.get("stored_location");

        // Accept the new location on the first fix, after a move of more than 200 m, or when nothing is stored yet
        if (lastLocation == null || GeoUtils.distanceMeters(lastLocation, newLocation) > 200.0F ||
                storedLocation == null) {
            lastLocation = newLocation;
            Hawk.put("stored_location", lastLocation);
            if (city == null || city.isEmpty()) {
                App.getEventBus().post(new LocationUpdatedEvent(lastLocation));
                App.getEventBus().postSticky(new LocationGpsStatusEvent("handleLocationChanged", 1));
            } else {
                App.getEventBus().post(new LocationUpdatedEvent(lastLocation, city));
                App.getEventBus().postSticky(new LocationGpsStatusEvent("handleLocationChanged", 1));
            }
        }
        else if (lastLocation != null && GeoUtils.distanceMeters(lastLocation, newLocation) <= 200.0F && Hawk.get("location_type", 111) != 111) {
            App.getEventBus().post(new LocationUpdatedEvent(lastLocation, city));
            App.getEventBus().postSticky(new LocationGpsStatusEvent("handleLocationChanged", 1));

        }
    }

    protected void updateLocation(LatLng newLocation) {
        updateLocation(newLocation, null);
    }

    /**
     * Replays the saved location only when a non-empty stored_city is saved with it; while
     * lastLocation is still null, updateLocation accepts it.
     */
    protected void restoreStoredLocation() {
        LatLng storedLocation = Hawk.get("stored_location", null);
        String city = Hawk.get("stored_city", null);
        if (storedLocation != null && city != null && !city.isEmpty()) {
            updateLocation(storedLocation, city);
        } else {
            App.getEventBus().postSticky(new LocationGpsStatusEvent("retreiveManuallySelectedStoredLocation", -1));
        }
    }

    protected void requestLocationUpdates() {
        Location lastLocationRaw = null;
        try {
            lastLocationRaw = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (lastLocationRaw == null) {
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                delayCounter = 0;
                // Poll every 250 ms until a fix arrives or the wait is given up
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastLocation == null) {
                            Logger.d("counter++ " + waitingForFix);
                            // The check runs before the increment, so with delayCounter starting
                            // at 0 the loop reschedules 101 times and gives up on the next run,
                            // about 101 × 250 = 25250 ms after the first run, then posts -1 and
                            // stops updates.
                            if (delayCounter++ <= 100 && waitingForFix) {
                                handler.postDelayed(this, 250);
                            } else {
                                Logger.e("counter++ ended");
                                handler.removeCallbacks(this);
                                App.getEventBus().postSticky(new LocationGpsStatusEvent("after delay", -1));
                                stopLocationUpdates();
                            }
                        } else {
                            // Any non-null lastLocation ends polling with status 1, including one
                            // accepted before this request.
                            handler.removeCallbacks(this);
                            App.getEventBus().postSticky(new LocationGpsStatusEvent("after delay", 1));
                        }
                    }
                }, 0);
            } catch (SecurityException e) {
                // Without the location permission the request throws, and failure is reported at
                // once with no polling.
                App.getEventBus().postSticky(new LocationGpsStatusEvent("after delay", -1));


            }

        } else {
            stopLocationUpdates();
            updateLocation(new LatLng(lastLocationRaw.getLatitude(), lastLocationRaw.getLongitude()));
            App.getEventBus().postSticky(new LocationGpsStatusEvent("after delay", 1));
        }

    }

    /**
     * Every call clears waitingForFix so a running poll ends; the client is disconnected only when
     * tracking was enabled and it is connected, and it is still disconnected if removing updates
     * throws.
     */
    protected void stopLocationUpdates() {
        waitingForFix = false;
        if (trackingEnabled && googleApiClient != null && googleApiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi
                        .removeLocationUpdates(googleApiClient, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            googleApiClient.disconnect();
        }
    }

    /**
     * When fine location is not granted, posts a PermissionRequestEvent and returns false; the
     * chain resumes from the PermissionGrantedEvent handler.
     */
    protected boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            App.getEventBus().post(new PermissionRequestEvent(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}));
            return false;
        } else return true;
    }
}
