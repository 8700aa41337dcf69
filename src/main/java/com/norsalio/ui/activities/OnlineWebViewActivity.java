/*
 * Opens a coupon's link inside a WebView, under a bar that shows the coupon code or a promotion
 * text. The coupon arrives as the Serializable extra "coupon"; without it the activity finishes.
 * bindCoupon chooses between code and promotion text, configures and loads the WebView, and wires
 * the copy action. The copy action puts the code on the clipboard, posts a
 * WebViewButtonClickedEvent with the coupon and shows a toast. The pageLoaded flag decides when
 * the progress bar is shown and hidden.
 */
package com.norsalio.ui.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.WebViewButtonClickedEvent;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;

public class OnlineWebViewActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.image_container)
    View mCopyText;
    @BindView(R.id.web_url_view)
    View mWebUrlView;
    @BindView(R.id.code_text)
    TextView mCodeText;
    @BindView(R.id.promotion_text)
    TextView mPromotionText;
    @BindView(R.id.progress_bar)
    ProgressBar mProgress;



    /**
     * Becomes true once progress first passes 80 and is never reset, so later navigations in this
     * WebView do not show the progress bar again.
     */
    boolean pageLoaded = false;

    Coupon coupon;
    Shop shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_webview);
        ButterKnife.bind(this);
        coupon = (Coupon) getIntent().getSerializableExtra("coupon");
        shop = App.getShopsManager().getCurrentShop();
        if (coupon != null) {
            bindCoupon();
        } else {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void bindCoupon() {
        String actionType = coupon.getOpen_action_type();
        // A promotion, or a "deal" with no code, hides the copy container and shows the promotion
        // text; a deal that has a code, or any other action type, shows the code. A null action
        // type counts as not a deal.
        if (coupon.is_promotion() || (actionType != null && actionType.equals("deal") && coupon.getCode() == null)) {
            mCopyText.setVisibility(View.GONE);
            mPromotionText.setVisibility(View.VISIBLE);
        } else {
            mCodeText.setText(coupon.getCode());
        }


        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (!pageLoaded) mProgress.setVisibility(View.VISIBLE);
                // Progress 80 keeps the bar visible; 81 or more hides it and sets pageLoaded.
                if (progress > 80 && !pageLoaded) {
                    mProgress.setVisibility(View.GONE);
                    pageLoaded = true;
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page are loaded in this same WebView rather than in
                // another app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // pageLoaded is left unchanged here, so if the page had not yet passed 80, the
                // next progress update shows the bar again.
                Toast.makeText(getBaseContext(), R.string.simple_error, Toast.LENGTH_SHORT).show();
                mProgress.setVisibility(View.GONE);
            }
        });


        mWebView.loadUrl(coupon.getLink());
        // These settings take effect even though they are applied after loadUrl. Pinch zoom works
        // while the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        mCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", mCodeText.getText().toString());
                clipboard.setPrimaryClip(clip);
                App.getEventBus().post(new WebViewButtonClickedEvent(coupon));
                Toast.makeText(getBaseContext(), getString(R.string.copy_into_clipboard), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back closes the activity at once rather than stepping back through the WebView's history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.back_arrow)
    public void onClick() {
        finish();
    }
}
