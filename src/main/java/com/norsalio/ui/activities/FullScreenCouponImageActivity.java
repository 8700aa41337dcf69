/*
 * Shows one coupon image full screen in a zoomable TouchImageView. The image URL arrives as the
 * "image_url" intent extra. Universal Image Loader fetches the image, and its listener callbacks
 * show the progress bar while loading and hide it on success or failure. On Lollipop and later the
 * status bar is drawn solid black.
 */
package com.norsalio.ui.activities;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.R;
import com.norsalio.ui.views.TouchImageView;
import com.norsalio.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FullScreenCouponImageActivity extends AppCompatActivity {

    @BindView(R.id.fullscreen_image) TouchImageView fullscreenImage;
    @BindView(R.id.progress) ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_coupon_image);
        ButterKnife.bind(this);

        // The status bar colour calls exist only from API 21, hence the version check before
        // setFullScreenStatusBar.
        if (AppUtils.isLollipopOrLater()) {
            setFullScreenStatusBar();
        }

        String fullImageUrl = getIntent().getStringExtra("image_url");

        // Set options
        ColorDrawable placeholder = new ColorDrawable(Color.WHITE);
        // Memory and disk caching lets a reopened URL display without another download. RGB_565
        // stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the cost
        // of alpha. The white placeholder shows while loading, and the coupon placeholder drawable
        // shows on failure.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .showImageOnLoading(placeholder)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Load image, showing progress until it completes or fails
        ImageLoader imageLoader = ImageLoader.getInstance();
        // onLoadingStarted shows the progress bar, and each of the two end callbacks hides it
        // again.
        imageLoader.displayImage(fullImageUrl, fullscreenImage, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Every failure type ends in the same generic message
                failReason.getType().ordinal();
                String message = getString(R.string.unknown_error);
                Toast.makeText(FullScreenCouponImageActivity.this, message, Toast.LENGTH_SHORT).show();

                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only called after the Lollipop check in onCreate.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setFullScreenStatusBar() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent status flag cleared,
        // otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
    }
}
