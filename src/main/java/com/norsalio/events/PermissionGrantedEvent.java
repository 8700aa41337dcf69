package com.norsalio.events;

import java.util.Arrays;

/**
 * Holds the names of granted permissions.
 */
public class PermissionGrantedEvent {

    private String[] permissions;

    public PermissionGrantedEvent(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        // Arrays.toString gives [a, b] for two names and null for a null array.
        return "OnPermissionGrantedEvent{" +
                "permissions=" + Arrays.toString(permissions) +
                '}';
    }
}
