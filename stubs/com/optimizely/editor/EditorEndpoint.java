/*
 * Stands in for the Optimizely visual editor at the far end of the SDK's editor socket (no editor
 * exists on this machine): it takes every message the SDK sends and pushes no view properties.
 */
package com.optimizely.editor;

public class EditorEndpoint {

    public static synchronized void receive(String message) {
    }

    public static synchronized Object getViewProperty(String screen, String target) {
        return null;
    }
}
