package com.optimizely.tracking;

import android.view.ViewGroup;

import com.optimizely.Optimizely;

/**
 * The editor tracks the view groups on screen while the SDK is in edit mode.
 */
class ViewTracking {
    static boolean isTracked(ViewGroup group, Optimizely session) {
        return session != null && session.isEditMode() && group.isShown();
    }
}
