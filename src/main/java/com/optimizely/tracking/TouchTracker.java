/*
 * Watches touches on a view for a circle drawn while recording is enabled, and calls the editor
 * preview's circle gesture handler when one is seen in normal running mode. attach wraps the
 * view's existing touch listener once. onTouch forwards each event to that listener, then hands it
 * to recordEvent, which collects points from down to up and checks isCircle on release.
 */
package com.optimizely.tracking;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.optimizely.EditorViewBridge;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyEditorModule;
import com.optimizely.RunningMode;

import java.util.ArrayList;
import java.util.List;

public class TouchTracker implements View.OnTouchListener {
    private final Optimizely session;

    private OptimizelyEditorModule editorModule;
    private final View.OnTouchListener delegate;
    /**
     * 0 before any touch, 1 from ACTION_DOWN while points are gathered, and 2 after ACTION_UP, so
     * the shape is checked only once per gesture.
     */
    private int gestureState = 0;
    private final List<Pair<Float,Float>> points = new ArrayList<>();
    private int lastEventHash;
    private final EditorViewBridge dataSink;

    TouchTracker(View.OnTouchListener delegate,
         Optimizely session,
         OptimizelyEditorModule editorModule,
         EditorViewBridge dataSink)
    {
        this.delegate = delegate;
        this.editorModule = editorModule;
        this.session = session;
        this.dataSink = dataSink;
    }

    public static void attach(View view, Optimizely session,
                              OptimizelyEditorModule editorModule, EditorViewBridge dataSink)
    {
        View.OnTouchListener listener = dataSink.getOnTouchListener(view, session);
        // Skips views that are already wrapped and listeners the data sink marks as normal-mode
        // touch handlers, so a view is never wrapped twice.
        if (! (listener instanceof TouchTracker) && !dataSink.isNormalModeTouchHandler(listener)) {
            view.setOnTouchListener(new TouchTracker(listener, session, editorModule, dataSink));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // The hash guard drops an event that re-enters while the delegate is still handling it.
        // Resetting to 0 afterward lets the next event through.
        if (event.hashCode() != lastEventHash) {
            lastEventHash = event.hashCode();
            try {
                if (delegate != null) {
                    result = delegate.onTouch(v, event);
                }
            } finally {
                // Placed in finally so the gesture is still recorded when the wrapped listener
                // throws.
                recordEvent(event);
            }
            lastEventHash = 0;
        }
        return result;
    }

    private void recordEvent(MotionEvent event) {
        if (session.isRecordingEnabled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    points.clear();
                    gestureState = 1;
                    break;
                case MotionEvent.ACTION_UP:
                    if (gestureState == 1) {
                        gestureState = 2;
                        if (isCircle() && Optimizely.getRunningMode() == RunningMode.NORMAL) {
                            editorModule.getPreviewManager().handleCircleGesture();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (gestureState == 1) {
                        // A move event batches earlier samples in its history. Adding them first
                        // keeps the points in time order, ending with the current position.
                        int n = event.getHistorySize();
                        for (int i = 0; i < n; ++i) {
                            Pair<Float,Float> p = new Pair<>(event.getHistoricalX(i), event.getHistoricalY(i));
                            points.add(p);
                        }
                        Pair<Float,Float> p = new Pair<>(event.getX(), event.getY());
                        points.add(p);
                    }
                    break;
            }
        }
    }

    // True when the recorded points lie roughly on a circle with a radius of at least 100 pixels
    private boolean isCircle() {
        if (points.size() < 10) {
            return false;
        }
        // The centroid serves as the circle's centre and the mean distance from it as the radius.
        // The shape passes when the mean relative deviation from that radius is under 0.2; for
        // example, points on a ring of radius 150 give meanR 150 and delta 0.
        float xc = 0, yc = 0;
        for (Pair<Float,Float> p : points) {
            xc += p.first;
            yc += p.second;
        }
        xc /= points.size();
        yc /= points.size();
        float meanR = 0;
        for (Pair<Float,Float> p : points) {
            meanR += Math.sqrt(Math.pow(p.first - xc, 2) + Math.pow(p.second - yc, 2));
        }
        meanR /= points.size();
        if (meanR < 100) {
            return false;
        }
        float delta = 0;
        for (Pair<Float,Float> p : points) {
            delta += Math.abs(meanR - Math.sqrt(Math.pow(p.first - xc, 2) + Math.pow(p.second - yc, 2))) / meanR;
        }
        delta /= points.size();
        return delta < 0.2;
    }

}
