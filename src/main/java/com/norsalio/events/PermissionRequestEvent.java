package com.norsalio.events;

import java.util.Arrays;

/**
 * Holds the names of permissions to request.
 */
public class PermissionRequestEvent {

    private String[] permissions;

    public PermissionRequestEvent(String[] permissions) {
        // The array is kept by reference and getPermissions returns that same array.
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "OnPermissionRequestEvent{" +
                "permissions=" + Arrays.toString(permissions) +
                '}';
    }
}
