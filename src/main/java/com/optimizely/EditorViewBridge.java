/*
 * Declares the UI-side operations the SDK calls through a pluggable bridge: finding the current
 * root view and foreground activity, measuring views on screen, reading fonts and assets, and
 * pushing view hierarchies, fonts and view properties to an editor socket. Optimizely keeps the
 * implementation in its viewBridge field, set through setViewBridge.
 */
package com.optimizely;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public interface EditorViewBridge {
    View getCurrentRootView();

    Activity getForegroundActivity();

    String getAssetName(View layout);

    Map<String, Object> getFont(TextView textView);

    boolean isAssetCached(Map asset);

    View.OnTouchListener getOnTouchListener(View view, Optimizely optimizely);

    String getOptimizelyId(View helper);

    boolean isViewOnScreen(View view, Optimizely optimizely);

    Rect getViewBoundsOnScreen(View view, boolean changeViewVisibility, Optimizely optimizely);

    void prepareAssets(Map texts);

    /**
     * Takes a bridge and a socket as arguments, so the caller picks which bridge walks the view
     * and which socket receives the result.
     */
    void sendViewHierarchy(View view, Optimizely optimizely, EditorViewBridge viewBridge, EditorSocket socket);

    boolean isNormalModeTouchHandler(View.OnTouchListener touchListener);

    void updateCurrentRootView(Activity activity);

    void resetViewChangeHistory();

    void sendFonts();

    void loadGoals(List<OptimizelyGoal> goals, Map<String, OptimizelyExperiment> experiments, Map<String, Set<String>> fonts);

    View rootView(Activity newActivity);

    void setViewProperty(String viewId, String property, JSONObject value);

    void sendToEditor(EditorSocket socket);

    void sendViewToSocket(String s, boolean b);
}
