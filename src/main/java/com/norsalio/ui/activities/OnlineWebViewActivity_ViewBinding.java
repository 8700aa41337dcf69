/*
 * Butter Knife binding for OnlineWebViewActivity. The constructor assigns each view found in
 * source to the activity's field and makes back_arrow call onClick through a debouncing listener.
 * unbind clears the fields and the listener, and it may run only once.
 */
package com.norsalio.ui.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class OnlineWebViewActivity_ViewBinding<T extends OnlineWebViewActivity> implements Unbinder {
    protected T target;

    private View viewBackArrow;

    public OnlineWebViewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
        // image_container is bound as a plain View, since the activity uses it only for visibility
        // and clicks.
        target.mCopyText = Utils.findRequiredView(source, R.id.image_container, "field 'mCopyText'");
        target.mWebUrlView = Utils.findRequiredView(source, R.id.web_url_view, "field 'mWebUrlView'");
        target.mCodeText = Utils.findRequiredViewAsType(source, R.id.code_text, "field 'mCodeText'", TextView.class);
        target.mPromotionText = Utils.findRequiredViewAsType(source, R.id.promotion_text, "field 'mPromotionText'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.back_arrow, "method 'onClick'");
        viewBackArrow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws rather than clearing the bindings again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView = null;
        target.mCopyText = null;
        target.mWebUrlView = null;
        target.mCodeText = null;
        target.mPromotionText = null;
        target.mProgress = null;

        // Removing the listener drops its reference to target before the fields are cleared.
        viewBackArrow.setOnClickListener(null);
        viewBackArrow = null;

        this.target = null;
    }
}
