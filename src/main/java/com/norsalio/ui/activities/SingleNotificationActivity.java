/*
 * Shows one notification that an earlier screen stored in Hawk under "hawk_notification_single",
 * filling a title, a relative date, the content and an image from it. onCreate sets up the
 * toolbar, the image options and a date formatter for the current market's language, then calls
 * updateViews, which needs all of them ready. Each missing field hides its view, and a missing
 * object id hides the call-to-action button. Tapping that button opens a CouponPopupFragment for
 * the object id. Entering and leaving the screen play paired slide animations.
 */
package com.norsalio.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.R;
import com.norsalio.util.MarketHelper;
import com.norsalio.util.ViewUtils;
import com.norsalio.models.SingleNotification;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.orhanobut.hawk.Hawk;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.Locale;

public class SingleNotificationActivity extends AppCompatActivity {


    @BindView(R.id.main_coupon_image)
    ImageView mainCouponImage;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.desc_text)
    TextView descText;
    @BindView(R.id.cta_button)
    TextView cta;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Built once in onCreate: a white placeholder while loading, the coupon placeholder on
     * failure, a 500 ms fade-in, and caching in memory and on disk, with RGB_565 using two bytes
     * per pixel.
     */
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    /**
     * Uses the market's lowercased two-letter code as the locale, so a market code "PL" becomes
     * locale "pl" and dates read as relative phrases in that language.
     */
    PrettyTime prettyTime;
    /**
     * Null when nothing is stored under the key, and updateViews then leaves every view as the
     * layout defines it.
     */
    SingleNotification notification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set straight after super.onCreate so this screen slides in from the left while the
        // previous one stays still; onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.staystill);
        setContentView(R.layout.activity_notification_popup);
        // Must run before any of the @BindView fields above is touched, since they stay null until
        // bound.
        ButterKnife.bind(this);
        // Defaults to null, which updateViews treats as nothing to show.
        notification = Hawk.get("hawk_notification_single", null);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // The title is blanked so only the back arrow shows in the toolbar.
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ColorDrawable placeholder = new ColorDrawable(Color.WHITE);
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(500)).showImageOnLoading(placeholder).showImageOnFail(R.drawable.coupon_placeholder_new).build();
        imageLoader = ImageLoader.getInstance();
        // Must be created before updateViews runs, because the date text is formatted with it.
        prettyTime = new PrettyTime(new Locale(MarketHelper.getMarket(this).getIso2Name().toLowerCase()));

        updateViews();

    }

    /**
     * Each field is handled on its own, so one null value hides only its view. Views hidden here
     * are not made visible again by a later call.
     */
    protected void updateViews() {
        if (notification != null) {
            if (notification.getTitle() != null) {
                titleText.setText(notification.getTitle());
            } else {
                titleText.setVisibility(View.GONE);
            }
            if (notification.getContent() != null) {
                descText.setText(notification.getContent());
            } else {
                descText.setVisibility(View.GONE);
            }
            if (notification.getDate() != null) {
                dateText.setText(prettyTime.format(notification.getDate()));
            } else {
                dateText.setVisibility(View.GONE);
            }
            if (notification.getImg() != null) {
                imageLoader.displayImage(notification.getImg(), mainCouponImage, displayOptions);
                // The border color fills the area behind the image. Color.parseColor takes forms
                // such as "#RRGGBB" or a color name like "white", and throws
                // IllegalArgumentException on a string it cannot parse.
                String strColor = notification.getBorder_color();

                GradientDrawable background = new GradientDrawable();
                if (strColor != null && !strColor.isEmpty()) {
                    background.setColor(Color.parseColor(strColor));
                } else {
                    background.setColor(Color.parseColor("white"));
                }
                ViewUtils.setBackground(mainCouponImage, background);

            } else {
                // With no image URL, a bundled logo is shown, and the background is left as the
                // layout sets it.
                mainCouponImage.setImageResource(R.drawable.pico_logo_big);

            }
            // Without an object id the button has nothing to open, so it is hidden; onClick checks
            // the id again as well.
            if (notification.getObjectId()==null){
                cta.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen slides out to the right over a
        // still background.
        overridePendingTransition(R.anim.staystill, R.anim.slide_out_right);

    }

    @OnClick(R.id.cta_button)
    public void onClick() {
        if (notification != null && notification.getObjectId()!=null) {
            // Passes null as the first argument and the notification's object id as the second,
            // and shows the popup with an empty tag.
            CouponPopupFragment.newInstance(null, notification.getObjectId())
                    .show(getSupportFragmentManager(), "");

        }
    }
}
