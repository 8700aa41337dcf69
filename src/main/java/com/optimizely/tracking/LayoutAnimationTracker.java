/*
 * Wraps a ViewGroup's layout animation listener so that, when a layout animation ends on a tracked
 * group while the session is started, a screenshot is pushed to the editor before the original
 * listener runs. attach installs the wrapper once per group, and every callback is forwarded to
 * the listener the group had before.
 */
package com.optimizely.tracking;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.optimizely.EditorSocket;
import com.optimizely.Optimizely;

import java.lang.ref.WeakReference;

class LayoutAnimationTracker implements Animation.AnimationListener {
    /**
     * Set by the first attach call made while it is null; later calls keep this first value even
     * if they pass a different session.
     */
    private static Optimizely session;

    private final Animation.AnimationListener delegate;
    private final WeakReference<ViewGroup> groupRef;
    private final EditorSocket sender;

    private LayoutAnimationTracker(Animation.AnimationListener delegate, ViewGroup group, EditorSocket sender) {
        this.delegate = delegate;
        this.sender = sender;
        // Held weakly so the wrapper, which stays installed on the group, does not keep the group
        // alive; once it is collected, isGroupTracked returns false.
        this.groupRef = new WeakReference<>(group);
    }

    public static void attach(ViewGroup group, EditorSocket sender, Optimizely session) {
        if (LayoutAnimationTracker.session == null) {
            LayoutAnimationTracker.session = session;
        }
        Animation.AnimationListener listener = group.getLayoutAnimationListener();
        if (! (listener instanceof LayoutAnimationTracker)) {
            LayoutAnimationTracker s = new LayoutAnimationTracker(listener, group, sender);
            group.setLayoutAnimationListener(s);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (delegate != null) {
            delegate.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (isGroupTracked() && session != null && session.isStarted() && sender != null) {
            sender.sendScreenShotToEditor();
        }
        if (delegate != null) {
            delegate.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (delegate != null) {
            delegate.onAnimationRepeat(animation);
        }
    }

    private boolean isGroupTracked() {
        ViewGroup group = groupRef.get();
        return (group != null && ViewTracking.isTracked(group, session));
    }
}
