package com.norsalio.events;

/**
 * Signals enabled location updates and records, in one flag, whether Play Services were enabled.
 */
public class LocationUpdatesEnabledEvent {

    boolean playServicesEnabled;

    public LocationUpdatesEnabledEvent(boolean playServicesEnabled) {
        this.playServicesEnabled = playServicesEnabled;
    }

    public boolean getPlayServicesEnabled() {
        return playServicesEnabled;
    }

    @Override
    public String toString() {
        // Logs the flag under the name isPlayServicesEnabled.
        return "OnLocationUpdatesEnabledEvent{" +
                "isPlayServicesEnabled=" + playServicesEnabled +
                '}';
    }
}
