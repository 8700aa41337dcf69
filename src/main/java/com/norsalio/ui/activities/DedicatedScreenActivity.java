/*
 * Shows a web page and an action button whose URL and label come from the remote config. Tapping
 * the button opens MainCouponsActivity and closes this screen. Because it extends BaseActivity,
 * creation also sends the AlarmService broadcast.
 */
package com.norsalio.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.data.ConfigLoader;
import com.norsalio.models.Config;
import com.norsalio.util.AppUtils;

public class DedicatedScreenActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;
    Button actionButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dedicated_screen);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        actionButton = (Button) findViewById(R.id.action_button);

        // The callbacks use webView and actionButton, so the view lookups above must run first.
        // onConfigStart deliberately does nothing.
        App.getConfigLoader().loadConfig(new ConfigLoader.ConfigListener() {
            @Override
            public void onConfigStart() {

            }

            @Override
            public void onConfigError() {
                Toast.makeText(DedicatedScreenActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConfigLoaded(Config config) {
                // Without a config or dedicated-screen entry, nothing is loaded and the button
                // keeps its layout text.
                if(config != null && config.getDedicatedScreen() != null) {
                    String dedicatedScreenUrl = AppUtils.trimToEmpty(config.getDedicatedScreen().getUrl());
                    String dedicatedScreenButtonText = AppUtils.trimToEmpty(config.getDedicatedScreen().getButtonLabel());

                    // Set url in webview if there is a text on the button
                    if(!dedicatedScreenButtonText.isEmpty()) {
                        // With an empty label the page is never loaded, so onPageFinished does not
                        // fire and the progress bar stays visible.
                        webView.loadUrl(dedicatedScreenUrl);
                    }

                    // .. add button text
                    actionButton.setText(dedicatedScreenButtonText);
                }
            }
        });

        // The progress bar is hidden after the first finished page and is never shown again for
        // later pages.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainCoupons();
            }
        });
    }

    private void openMainCoupons() {
        startActivity(new Intent(this, MainCouponsActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // finish removes this screen from the back stack, so Back from MainCouponsActivity does
        // not return here.
        finish();
    }
}
