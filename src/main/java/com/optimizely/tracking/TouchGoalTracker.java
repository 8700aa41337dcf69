/*
 * Turns taps and screen views into goal events, sent either as maps over the editor socket or as
 * intents handed to background services. attachTapListener finds a view's existing touch listener
 * by reflection in getTouchListener, then wraps it in one of two inner listeners chosen by the
 * manager's edit mode. Each of these forwards every touch to the wrapped listener and reports the
 * tap on ACTION_DOWN. sendViewEvent reports a screen view, and it also picks its path by mode. The
 * reflected fields are static and shared by all instances once resolved.
 */
package com.optimizely.tracking;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.optimizely.EditorSocket;
import com.optimizely.Optimizely;
import com.optimizely.OptimizelyViewModule;
import com.optimizely.device.DeviceInfo;
import com.optimizely.events.EventsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouchGoalTracker {
    public class EditorTapListener implements View.OnTouchListener {
        private final View.OnTouchListener delegate;
        private final String optimizelyId;
        /**
         * Hash of the event being handled. An event with the same hash that arrives while the
         * delegate is still running is skipped, and the field is reset to 0 once handling ends.
         */
        private int lastEventHash;

        EditorTapListener(View.OnTouchListener delegate, String optimizelyId) {
            this.delegate = delegate;
            this.optimizelyId = optimizelyId;
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean result = false;
            if (event.hashCode() != lastEventHash) {
                lastEventHash = event.hashCode();
                try {
                    if (delegate != null) {
                        result = delegate.onTouch(view, event);
                    }
                } finally {
                    // Placed in finally so the tap is reported even if the wrapped listener
                    // throws. Only ACTION_DOWN counts, so one tap gives one report rather than one
                    // per move or up.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        EventsManager eventsManager = manager.getEventIntents();
                        Intent intent = eventsManager.touchEventIntent(eventsManager.findGoal(optimizelyId, EventsManager.GoalType.MOBILE_TAP));
                        if (intent != null) {
                            manager.getContext().startService(intent);
                        }
                        // Services are started only when an intent was produced and they are not
                        // already running, and only after the intent has been passed to
                        // startService.
                        if (intent != null && !DeviceInfo.areServicesRunning(manager.getContext())) {
                            Optimizely.startServices();
                        }
                    }
                }
                lastEventHash = 0;
            }
            return result;
        }
    }

    class MobileTapListener implements View.OnTouchListener {
        private final View.OnTouchListener delegate;
        private final String optimizelyId;
        private int lastEventHash;

        MobileTapListener(View.OnTouchListener delegate, String optimizelyId) {
            this.delegate = delegate;
            this.optimizelyId = optimizelyId;
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean result = false;
            if (event.hashCode() != lastEventHash) {
                lastEventHash = event.hashCode();
                try {
                    if (delegate != null) {
                        result = delegate.onTouch(view, event);
                    }
                } finally {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // Goes to the editor socket rather than to a service. sendEvent does
                        // nothing unless the manager is started and a sender exists.
                        sendEvent(EventType.MOBILE_TAP, optimizelyId);
                    }
                }
                lastEventHash = 0;
            }
            return result;
        }
    }


    /**
     * Each constant carries the short type string that sendEvent puts under details.type.
     */
    public enum EventType {
        MOBILE_TAP("tap"),
        MOBILE_VIEW("view"),
        CUSTOM_EVENT("custom");
        private final String value;

        EventType(String value) {
            this.value = value;
        }
        public String value() {
            return value;
        }
    }


    private final Optimizely manager;
    private final OptimizelyViewModule viewModule;
    private final EditorSocket sender;
    /**
     * Resolved lazily by getTouchListener. touchListenerField stays null until both lookups
     * succeed, and the attach methods treat null as having no way to read a view's listener.
     */
    private static Field listenerInfoField;
    private static Field touchListenerField;


    public TouchGoalTracker(Optimizely manager, OptimizelyViewModule viewModule, EditorSocket sender) {
        this.manager = manager;
        this.viewModule = viewModule;
        this.sender = sender;
    }

    public void sendViewEvent(String screenName) {
        if (manager.isEditMode()) {
            // In edit mode the view goal id derived from the screen name is sent to the editor.
            // Otherwise a view intent goes to the services, which are started if needed.
            sendEvent(EventType.MOBILE_VIEW, DeviceInfo.viewGoalId(screenName));
        } else {
            Intent intent = manager.getEventIntents().viewEventIntent(screenName);
            if (intent != null) {
                manager.getContext().startService(intent);
            }
            if (intent != null && !DeviceInfo.areServicesRunning(manager.getContext())) {
                Optimizely.startServices();
            }
        }
    }

    public void attachTapListener(View view, String optimizelyId) {
        // Edit mode installs MobileTapListener, which reports to the editor socket; otherwise
        // EditorTapListener is installed, which reports through service intents.
        if (manager.isEditMode()) {
            attachMobileListener(view, optimizelyId);
        } else {
            attachEditorListener(view, optimizelyId);
        }
    }

    private void attachEditorListener(View view, String optimizelyId) {
        View.OnTouchListener listener = getTouchListener(view, manager);
        // A listener of this type is already installed, so the view is not wrapped twice. Without
        // the hidden fields the view's own listener is unknown, and the view keeps it unwrapped.
        if ((listener instanceof EditorTapListener) == false && touchListenerField != null) {
            view.setOnTouchListener(new EditorTapListener(listener, optimizelyId));
        }
    }

    private void attachMobileListener(View view, String targetId) {
        View.OnTouchListener listener = getTouchListener(view, manager);
        if ((listener instanceof MobileTapListener) == false && touchListenerField != null) {
            view.setOnTouchListener(new MobileTapListener(listener, targetId));
        }
    }

    // Reads the view's current touch listener through the hidden ListenerInfo fields
    public static View.OnTouchListener getTouchListener(View view, Optimizely manager) {
        Object listenerInfo;
        // A failed lookup leaves touchListenerField null, so each later call tries the reflection
        // again and logs again if it fails.
        if(TouchGoalTracker.touchListenerField == null) {
            try {
                TouchGoalTracker.listenerInfoField = View.class.getDeclaredField("mListenerInfo");
                TouchGoalTracker.listenerInfoField.setAccessible(true);
                TouchGoalTracker.touchListenerField = TouchGoalTracker.listenerInfoField.getType().getDeclaredField("mOnTouchListener");
                TouchGoalTracker.touchListenerField.setAccessible(true);
            }
            catch(Exception e) {
                manager.log(true, "OptimizelyGoalHandler", "Failure in finding on touch listener for view {%s} ", view);
                return null;
            }
        }

        try {
            listenerInfo = TouchGoalTracker.listenerInfoField.get(view);

            // A view that never had a listener set has no ListenerInfo object, and that case is
            // returned as no listener.
            if(listenerInfo == null) {
                return null;
            }

            return (View.OnTouchListener)TouchGoalTracker.touchListenerField.get(listenerInfo);
        }
        catch(Exception e) {
            manager.log(true, "OptimizelyGoalHandler", "Failure in finding on touch listener for view {%s} ", view);
            return null;
        }
    }

    public void sendEvent(EventType eventType, String optimizelyId) {
        if (manager.isStarted() && sender != null) {
            // For a tap on id abc this builds action=event, details={type=tap, optimizelyId=abc}
            // and additionalInfo=[abc].
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("action", "event");

            Map<String, String> detailsMap = new HashMap<>();
            detailsMap.put("type", eventType.value());
            detailsMap.put("optimizelyId", optimizelyId);
            eventMap.put("details", detailsMap);

            List<String> additionalList = new ArrayList<>();
            additionalList.add(optimizelyId);
            eventMap.put("additionalInfo", additionalList);

            sender.sendMap(eventMap);
        }
    }

}
