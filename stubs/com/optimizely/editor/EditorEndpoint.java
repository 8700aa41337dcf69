/*
 * Stands in for the Optimizely visual editor at the far end of the SDK's editor socket (no editor
 * exists on this machine): it records every message the SDK sends, and holds the view properties an
 * editor would have pushed (a test may put some).
 */
package com.optimizely.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorEndpoint {
    public static final List<String> messages = new ArrayList<>();
    public static final Map<String, Map<String, Object>> viewProperties = new HashMap<>();

    public static synchronized void receive(String message) {
        messages.add(message);
    }

    public static synchronized Object getViewProperty(String screen, String target) {
        Map<String, Object> screenProperties = viewProperties.get(screen);
        return screenProperties != null ? screenProperties.get(target) : null;
    }
}
