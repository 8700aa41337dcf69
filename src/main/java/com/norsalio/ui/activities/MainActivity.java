/*
 * Entry screen that, once the device has a network connection, loads the remote config and routes
 * the user: a market picker on first launch, an update prompt when the config demands it, straight
 * to coupons or login for returning users, or a paged tutorial. onResume calls refreshState, which
 * loads the config whenever the pager adapter is missing. Since onPause drops the adapter, each
 * return to the screen with a connection fetches the config again. The config callback fills the
 * shared howToScreens list through HowToPagerAdapter, and the page-change listener, the next
 * button and the adapter's getItem all index that same list. The runTutorial intent extra marks a
 * replay of the tutorial, where skip and finish close this screen instead of opening login.
 */
package com.norsalio.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.data.ConfigLoader;
import com.norsalio.events.HowtoSkippedEvent;
import com.norsalio.events.HowtoSlideShownEvent;
import com.norsalio.events.LocationUpdatesEnabledEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.models.Config;
import com.norsalio.models.HowTo;
import com.norsalio.ui.fragments.other.TutorialFragment;
import com.norsalio.ui.views.WrapContentHeightViewPager;
import com.norsalio.util.AppUtils;
import com.norsalio.util.CacheCleaner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.uxcam.UXCam;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.rl)
    RelativeLayout mBottomTutorialLayout;

    /**
     * Overlay covering the screen while the config loads; it is faded out or hidden at once when
     * the tutorial is set up.
     */
    @BindView(R.id.loadingLay)
    RelativeLayout loadingLayout;

    @BindView(R.id.pager)
    WrapContentHeightViewPager viewPager;

    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;

    @BindView(R.id.tutorial_text)
    TextView mTutorialTitle;

    @BindView(R.id.tutorial_text_subtitle)
    TextView mTutorialSubtitle;

    @BindView(R.id.skip_button)
    Button mSkipButton;

    @BindView(R.id.next_button)
    ImageButton mNextButton;

    @BindView(R.id.go_button)
    Button mGoButton;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    /**
     * Retry panel shown when the device is offline or the config request fails; its button runs
     * refreshState again.
     */
    @BindView(R.id.refresh_lay)
    LinearLayout refreshLay;

    @BindView(R.id.refresh_text)
    TextView refreshText;

    @BindView(R.id.refresh_settings_button)
    Button refreshSettingsButton;

    /**
     * Built on the first onConfigLoaded after each pause; null means the config must be fetched
     * again, which refreshState checks.
     */
    HowToPagerAdapter pagerAdapter;
    /**
     * Image settings and loader are set in loadConfig before the request starts, so they exist by
     * the time getItem hands them to each tutorial page.
     */
    private DisplayImageOptions displayOptions;
    /**
     * The intent used for routing; loadConfig reads getIntent again, so an intent delivered
     * through onNewIntent takes effect on the next load.
     */
    private Intent launchIntent;

    /**
     * One-based number of the tutorial page last shown, reported by the skip event; stays 0 until
     * the first page selection.
     */
    private int currentPage = 0;
    /**
     * Keeps the market picker to one opening per instance of this screen, even though the config
     * reloads on every resume while the first-launch flag is still stored as true.
     */
    private boolean marketSelectShown = false;

    /**
     * Enabled tutorial screens in display order; created empty in loadConfig and filled by the
     * HowToPagerAdapter constructor.
     */
    private List<HowTo> howToScreens;
    private ImageLoader imageLoader;

    @Override
    protected void onResume() {
        super.onResume();

        refreshState();

    }

    /**
     * Hides the retry panel, then loads the config only when online and the pager is not ready;
     * when offline, hasInternet itself shows the retry panel instead.
     */
    protected void refreshState() {
        if (refreshLay != null) {
            refreshLay.setVisibility(View.INVISIBLE);
        }

        if (hasInternet()) {
            if (pagerAdapter == null || viewPager == null) {
                loadConfig();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the adapter makes the next onResume load the config again.
        pagerAdapter = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();
        boolean isLocationFound = Hawk.get("location_gps_already_found", false);
        int locationType = Hawk.get("location_type", 222);

        // Location updates are switched on only for the location type stored as 111 after a
        // position was found, and not when this screen was started to replay the tutorial.
        if (isLocationFound && locationType == 111) {
            if (launchIntent == null || !launchIntent.getBooleanExtra("runTutorial", false)) {
                App.getEventBus().post(new LocationUpdatesEnabledEvent(AppUtils.checkPlayServices(this)));
            }
        }

        // setStatusBarColor needs Lollipop, hence this check and the TargetApi mark on the helper.
        if (AppUtils.isLollipopOrLater()) {
            setTransparentStatusBar();
        }

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // clear the app-killed flag
        Hawk.put("appKilled", false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTransparentStatusBar() {
        Window window = getWindow();
        // The window must draw the system bar background and drop translucency before
        // setStatusBarColor has any visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.grid_bg_clicked));
    }

    public void showUpdateDialog() {
        // The dialog cannot be cancelled and both buttons finish this screen, so an outdated
        // install goes no further than the store.
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        dialog.setTitle(R.string.old_version_title);
        dialog.setMessage(R.string.old_version_message);
        dialog.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();
                // The market link needs a store app; when no activity can handle it,
                // ActivityNotFoundException falls back to the store's web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norsalio")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norsalio")));
                }
                finish();
            }
        });
        dialog.setNegativeButton(R.string.update_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int whichButton) {
                        dialog1.dismiss();
                        finish();
                    }
                });

        AlertDialog alert = dialog.create();
        alert.setCancelable(false);
        alert.show();
    }

    private void loadConfig() {
        // RGB_565 uses two bytes per pixel instead of four, halving the memory of tutorial images,
        // which are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader = ImageLoader.getInstance();


        launchIntent = getIntent();

        // A fresh list for each load; the adapter constructor fills it from the config.
        howToScreens = new ArrayList<>();
        App.getConfigLoader().loadConfig(new ConfigLoader.ConfigListener() {
            @Override
            public void onConfigStart() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                if (refreshLay != null) {
                    refreshLay.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onConfigError() {

                // The retry panel is only set up when all its views are bound; the message tells a
                // server failure (still online) apart from a lost connection, and the button
                // retries through refreshState.
                if (refreshLay != null && refreshText != null && refreshSettingsButton != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    refreshLay.setVisibility(View.VISIBLE);

                    //check connection state
                    if (hasInternet()) {
                        refreshText.setText(getString(R.string.unknown_server_error));
                    } else {
                        refreshText.setText(getString(R.string.no_internet_connection));
                    }

                    refreshSettingsButton.setText(getString(R.string.unknown_server_error_try_again));
                    refreshSettingsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshState();
                        }
                    });
                }
            }

            @Override
            public void onConfigLoaded(final Config config) {
                if (config != null) {
                    // firstTimeLaunch defaults to true when nothing is stored, so a fresh install
                    // counts as a first launch.
                    boolean firstTimeLaunch = Hawk.get("firstTimeLaunch", true);
                    boolean needsUpdate = false;

                    if (config.isRecordEnabled()) {
                        // init UX Cam session recording
                        UXCam.startWithKey("YOUR_UXCAM_KEY");
                    }
                  
                    // On a first launch the market picker opens once and the rest of this callback
                    // is skipped for that load.
                    if (firstTimeLaunch && !marketSelectShown) {
                        marketSelectShown = true;
                        Intent i = new Intent(MainActivity.this, MarketSelectActivity.class);
                        startActivity(i);
                    } else {
                        // Building the adapter fills howToScreens with the enabled screens before
                        // any page is shown.
                        if (pagerAdapter == null) {
                            pagerAdapter = new HowToPagerAdapter(getFragmentManager(), config);
                        }
                        // The update check runs only when the config sets this flag to 1; when
                        // showUpdateDialog is shown, needsUpdate skips all routing below.
                        if (config.getCheckUpdateApp() == 1) {

                            if (AppUtils.isAboveFiftyFive(config.getObligatoryAndroidVersion())) {
                                needsUpdate = true;
                                showUpdateDialog();
                            } else {
                                needsUpdate = false;
                            }
                        }
                        if (!needsUpdate) {
                            boolean runTutorial = false;

                            // With the runTutorial extra the tutorial always runs; otherwise a
                            // returning user clears the cache and goes to coupons when auto-login
                            // is stored, or else to login, and a first launch runs the tutorial.
                            if (!launchIntent.getBooleanExtra("runTutorial", false)) {
                                if (!firstTimeLaunch) {
                                    CacheCleaner.clearCache();
                                    runTutorial = false;
                                    if (Hawk.get("user_autologin", false)) {

                                        App.getAccountManager().loadPushStatus();

                                        openMainCoupons();
                                    } else {
                                        openLoginRegister();
                                    }
                                } else {
                                    runTutorial = true;
                                }
                            } else {
                                runTutorial = true;
                            }

                            // When the tutorial should run but is turned off in the config, the
                            // else branch sends the user straight to login.
                            if (config.isHowtoEnabled() && runTutorial) {
                                mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Labels come from the enabled screens the pages are built
                                        // from, so they match the page even when some are disabled.
                                        if (position < howToScreens.size()) {
                                            // For page position p, currentPage becomes p + 1; with
                                            // 3 screens, selecting position 2 reports slide 3 and,
                                            // being the last page, swaps skip and next for the
                                            // finish button.
                                            currentPage = position + 1;
                                            App.getEventBus().post(new HowtoSlideShownEvent(currentPage));
                                            mSkipButton.setText(howToScreens.get(position).getSkipButtonLabel());
                                            if (position == howToScreens.size() - 1) {
                                                mSkipButton.setVisibility(View.GONE);
                                                mNextButton.setVisibility(View.GONE);
                                                mGoButton.setVisibility(View.VISIBLE);
                                                mGoButton.setText(config.getHowtoFinishButtonText());
                                            } else {
                                                mSkipButton.setVisibility(View.VISIBLE);
                                                mNextButton.setVisibility(View.VISIBLE);
                                                mGoButton.setVisibility(View.GONE);
                                            }

                                            mTutorialTitle.setText(howToScreens.get(position).getTitle());
                                            mTutorialSubtitle.setText(howToScreens.get(position).getSubtitle());
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                    }
                                });
                                viewPager.setAdapter(pagerAdapter);
                                mIndicator.setViewPager(viewPager);
                                viewPager.setPageTransformer(false, new FadePageTransformer());
                                // Calling the selection handler for page 0 sets the first page's
                                // labels and buttons, which would otherwise only be set after a
                                // swipe.
                                mIndicator.onPageSelected(0);
                                // A first launch keeps the loading overlay for 1000 ms and then
                                // fades it out over 500 ms; later launches hide it at once.
                                if (firstTimeLaunch) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            loadingLayout.animate().setDuration(500).alpha(0).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // Setting GONE at the end takes the transparent
                                                    // overlay out of layout, so it no longer sits over
                                                    // the pager.
                                                    loadingLayout.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }, 1000);
                                } else {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    loadingLayout.setVisibility(View.GONE);                                   
                                }      
                                pagerAdapter.notifyDataSetChanged();
                                App.getEventBus().post(new ScreenSeenEvent("HowTo"));
                            } else if (runTutorial) {
                                skipToLogin();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current so the next loadConfig routes by the newest extras.
        setIntent(intent);
    }

    @OnClick(R.id.skip_button)
    public void clickSkip() {
        // currentPage is 1-based, so skipping on the second slide reports 2.
        App.getEventBus().post(new HowtoSkippedEvent(currentPage));
        // A replay started with runTutorial just closes with a fade back to its caller; otherwise
        // skipping leads to login.
        if (launchIntent != null && launchIntent.getBooleanExtra("runTutorial", false)) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            skipToLogin();
        }
    }

    @OnClick(R.id.next_button)
    public void clickNext() {
        // Advances up to the last page; there next is hidden and the finish button shows.
        if (viewPager.getCurrentItem() < howToScreens.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @OnClick(R.id.go_button)
    public void clickGo() {
        // Same exit rule as clickSkip, but no skipped event is posted.
        if (launchIntent != null && launchIntent.getBooleanExtra("runTutorial", false)) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            skipToLogin();
        }
    }

    private void skipToLogin() {
        openLoginRegister();
    }

    /**
     * Pages are the enabled HowTo screens in config order; the adapter fills and reads the
     * activity's howToScreens list rather than keeping its own.
     */
    public class HowToPagerAdapter extends FragmentPagerAdapter {


        public HowToPagerAdapter(FragmentManager fm, Config config) {
            super(fm);

            if (config != null) {
                // Clearing first stops screens from an earlier load being listed twice when the
                // list is reused.
                if (howToScreens != null && howToScreens.size() > 0) {
                    howToScreens.clear();
                }

                // Disabled screens are left out, so page positions match indexes in howToScreens,
                // not in the config's list; with screens A, B (disabled), C, page 1 shows C.
                for (HowTo howTo : config.getHowtoScreen()) {
                    if (howTo.isEnabled()) {
                        howToScreens.add(howTo);
                    }
                }

                notifyDataSetChanged();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position yet, so each page's fragment is normally created once.
            TutorialFragment tutorialFragment = new TutorialFragment();

            tutorialFragment.setHowTo(howToScreens.get(position));
            tutorialFragment.setDisplayOptions(displayOptions);
            tutorialFragment.setImageLoader(imageLoader);

            return tutorialFragment;
        }

        @Override
        public int getCount() {
            return howToScreens.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * Crossfades pages instead of sliding them: a page partly on screen is shifted back by the
     * distance the pager moved it, so it stays in place while its alpha drops with its distance
     * from the centre.
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Pages one full width or more away are fully transparent.
            if (position <= -1.0F || position >= 1.0F) {
                view.setTranslationX(view.getWidth() * position);
                view.setAlpha(0.0F);
            } else if (position == 0.0F) {
                view.setTranslationX(view.getWidth() * position);
                view.setAlpha(1.0F);
            } else {
                // Example: at position 0.25 on a 400 px page the shift is -100 px, cancelling the
                // pager's own 100 px offset, and alpha is 0.75.
                view.setTranslationX(view.getWidth() * -position);
                view.setAlpha(1.0F - Math.abs(position));
            }
        }
    }

    //check internet state
    private boolean hasInternet() {
        // Besides returning the state, an offline result switches the screen to the retry panel,
        // so every caller gets that side effect.
        boolean hasInternet = AppUtils.isNetworkConnected(this);
        if (!hasInternet) {
            showNoInternetState();
        }

        return hasInternet;
    }

    private void showNoInternetState() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (refreshLay != null && refreshText != null && refreshSettingsButton != null) {
            refreshLay.setVisibility(View.VISIBLE);
            refreshText.setText(getString(R.string.no_internet_connection));
            refreshSettingsButton.setText(getString(R.string.unknown_server_error_try_again));
            refreshSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshState();
                }
            });
        }
    }

    /**
     * Finishing removes this screen from the back stack, so pressing back on the next screen does
     * not return to the loader.
     */
    private void openMainCoupons() {
        Intent intent = new Intent(MainActivity.this, MainCouponsActivity.class);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivity(intent);
        finish();
    }


    private void openLoginRegister() {
        Intent intent = new Intent(MainActivity.this, LoginRegisterActivity.class);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivity(intent);
        finish();
    }

}
