package com.optimizely;

/**
 * Editor module; its preview manager opens the preview when a circle is drawn on the screen.
 */
public class OptimizelyEditorModule {
    private final PreviewManager previewManager;

    public OptimizelyEditorModule(Optimizely optimizely) {
        previewManager = new PreviewManager(optimizely);
    }

    public PreviewManager getPreviewManager() {
        return previewManager;
    }

    public static class PreviewManager {
        private final Optimizely optimizely;

        PreviewManager(Optimizely optimizely) {
            this.optimizely = optimizely;
        }

        public void handleCircleGesture() {
            optimizely.setRunningMode(RunningMode.PREVIEW);
        }
    }
}
