/*
 * Butter Knife binding for NewspaperSingleActivity. The constructor looks up each view in source,
 * assigns it to the activity's field and attaches debouncing click listeners that call backClicked
 * and thumbsClick. unbind clears those fields and listeners, and the object can be unbound only
 * once.
 */
package com.norsalio.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.ImageViewTouchViewPager;

public class NewspaperSingleActivity_ViewBinding<T extends NewspaperSingleActivity> implements Unbinder {
    protected T target;

    private View viewBack;

    private View viewShowThumbs;

    public NewspaperSingleActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source; the description string names
        // the field or method in that error.
        target.mControlsView = Utils.findRequiredView(source, R.id.fullscreen_content_controls, "field 'mControlsView'");
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fullscreen_content, "field 'mViewPager'", ImageViewTouchViewPager.class);
        target.currentPage = Utils.findRequiredViewAsType(source, R.id.pageInfo, "field 'currentPage'", TextView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageView.class);
        target.prev = Utils.findRequiredViewAsType(source, R.id.prev, "field 'prev'", ImageView.class);
        target.contentDescription = Utils.findRequiredViewAsType(source, R.id.contentDesc, "field 'contentDescription'", TextView.class);
        target.contentTimeLimited = Utils.findRequiredViewAsType(source, R.id.contentTimeLimited, "field 'contentTimeLimited'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
        viewBack = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches the target
        // method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fullscreen_content_show_thumbs, "method 'thumbsClick'");
        viewShowThumbs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.thumbsClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mControlsView = null;
        target.mViewPager = null;
        target.currentPage = null;
        target.next = null;
        target.prev = null;
        target.contentDescription = null;
        target.contentTimeLimited = null;

        // Detaching the listeners drops their references to target along with the view references.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewShowThumbs.setOnClickListener(null);
        viewShowThumbs = null;

        this.target = null;
    }
}
