package com.optimizely;

import com.optimizely.editor.EditorEndpoint;

/**
 * View module; its registry reads view properties from the editor endpoint.
 */
public class OptimizelyViewModule {
    private final Views views = new Views();

    public Views getViews() {
        return views;
    }

    public static class Views {
        public Object getViewProperty(String screen, String target) {
            return EditorEndpoint.getViewProperty(screen, target);
        }
    }
}
