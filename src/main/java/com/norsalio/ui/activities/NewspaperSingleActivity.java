/*
 * Shows the pages of one stored paper full screen in a swipeable pager, rebuilt on every resume
 * from the paper kept in Hawk. bindPaper creates the adapter, fills the page counter, the title
 * and a start-or-end date label, and wires the page-change and arrow handlers. The selected page
 * index goes through Hawk, so later binds and the page-select dialog's dismiss handler can restore
 * it. A page is an image loaded through the image loader, a registration page that opens the login
 * screen, or a rating page whose outcome updates the rater counters in Hawk. onCreate must run
 * before bindPaper, since bindPaper reads the date format and creation date that onCreate sets.
 */
package com.norsalio.ui.activities;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.R;
import com.norsalio.util.AppRater;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;
import com.norsalio.models.newspapers.container.Image;
import com.norsalio.models.newspapers.container.Paper;
import com.norsalio.ui.fragments.newspapers.PageSelectFragmentDialog;
import com.norsalio.ui.views.ImageViewTouchViewPager;
import com.norsalio.ui.views.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Full-screen pager over the pages of one paper, read via Hawk.get("newspapers_promo_single"). The
 * selected page index goes to Hawk.put("newspapers_selected_page", i) on every page change and is read
 * back with Hawk.get when the paper is bound again.
 */
public class NewspaperSingleActivity extends AppCompatActivity {

    @BindView(R.id.fullscreen_content_controls)
    View mControlsView;
    @BindView(R.id.fullscreen_content)
    ImageViewTouchViewPager mViewPager;

    @BindView(R.id.pageInfo)
    TextView currentPage;
    @BindView(R.id.next)
    ImageView next;
    @BindView(R.id.prev)
    ImageView prev;
    @BindView(R.id.contentDesc)
    TextView contentDescription;
    @BindView(R.id.contentTimeLimited)
    TextView contentTimeLimited;

    /**
     * Both are set once in onCreate, so currentDate is the moment the activity was created; each
     * bind compares the paper's start date with that moment, not with the time of the bind.
     */
    SimpleDateFormat dateFormat;
    Date currentDate;

    /**
     * Rebuilt on each bindPaper before the adapter is set, because instantiateItem reads these two
     * fields for every image page.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /**
     * Created while the activity is being constructed; it is used only to post resetZoomTask 300
     * ms after a page is selected.
     */
    private final Handler handler = new Handler();

    /**
     * Holds the last dialog shown, so a repeated tap on the thumbnails button dismisses it before
     * a new one is shown.
     */
    PageSelectFragmentDialog pageSelectDialog;

    // Resets the zoom of every page image currently held by the pager
    private final Runnable resetZoomTask = new Runnable() {
        @Override
        public void run() {
            // Only the children the pager holds at this moment are reset: the current page and any
            // neighbours kept alive.
            int childCount = mViewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = mViewPager.getChildAt(i);
                if (view != null) {
                    TouchImageView image = (TouchImageView) view.findViewById(R.id.newspaper_image);
                    // Registration and rating pages have no newspaper_image view, so image is null
                    // for them and they are skipped; an exception from resetZoom is ignored and
                    // the loop goes on to the next child.
                    if (image != null)
                        try {
                            image.resetZoom();
                        } catch (Exception e) {
                        }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper_slider);
        ButterKnife.bind(this);

        // Each new instance starts on the first page, whatever index an earlier viewing left under
        // this shared key.
        Hawk.put("newspapers_selected_page", 0);
        // setStatusBarColor exists only from Lollipop on, hence this check and the @TargetApi on
        // configureStatusBar.
        if (AppUtils.isLollipopOrLater()) {
            configureStatusBar();
        }

        currentDate = new Date();
        // start_date must be in this pattern. If parsing fails, startDate keeps the value created just
        // before the parse call.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void configureStatusBar() {
        Window window = getWindow();
        // Draw the status bar background ourselves and make it black
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on every resume rebuilds the pager from the currently stored paper and saved
        // page, for instance after returning from the login screen.
        bindPaper();
    }

    /**
     * If no paper is stored, the activity finishes and nothing is bound. Otherwise a fresh adapter
     * replaces the old one, so all page views are inflated again and images are requested again
     * through the loader's caches.
     */
    public void bindPaper() {
        Drawable colorDrawable = new ColorDrawable(Color.WHITE);
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .showImageOnLoading(colorDrawable)
                .showImageOnFail(R.drawable.placeholder_newspapers)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader = ImageLoader.getInstance();

        final Paper paper = Hawk.get("newspapers_promo_single");
        if (paper == null) {
            finish();
        } else {
            // The counter's total comes from getPages_count, not from the number of images in the
            // adapter.
            final int pagesCount = paper.getPages_count();
            ImagePagerAdapter adapter = new ImagePagerAdapter(paper.getImages());
            mViewPager.setAdapter(adapter);
            mViewPager.setPageTransformer(false, new FadePageTransformer());
            // Defaults to 0 when nothing is stored; after onCreate the stored value is 0, so the
            // first bind opens page one.
            int savedPage = Hawk.get("newspapers_selected_page", 0);

            // The counter is 1-based: saved index 2 with 10 pages shows "3/10".
            currentPage.setText((savedPage + 1) + "/" + pagesCount);
            contentDescription.setText(paper.getTitle());

            String start_date = paper.getStart_date();
            Date startDate = new Date();
            try {
                startDate = dateFormat.parse(start_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String contentTimeLimitedText = "";
            // parse yields midnight of the given day, so a paper starting today counts as already
            // started and takes the end branch. Only a start date later than the creation moment
            // shows the "starts in" text with the raw date string.
            if (startDate != null && currentDate != null && startDate.after(currentDate)) {
                contentTimeLimited.setTextColor(ContextCompat.getColor(this, R.color.white));
                contentTimeLimitedText = getString(R.string.newspapers_starts_in) + " " + start_date;
            } else {
                contentTimeLimitedText = getString(R.string.newspapers_ends_in) + " " + paper.getDays_left();
                int localDaysLeft = paper.getDays_left();
                // With days_left 0 only the last-day string is shown; with 1 it reads the ends-in
                // string, "1" and the singular day word; with 5 it reads the ends-in string, "5"
                // and the plural word, or "5 " followed by the ends-in string in the "tr" market.
                // The colour is white in every branch.
                if (localDaysLeft == 0) {
                    contentTimeLimitedText = getString(R.string.newspapers_last_day);
                    contentTimeLimited.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else if (localDaysLeft == 1) {
                    contentTimeLimitedText = contentTimeLimitedText + " " + getString(R.string.newspapers_day);
                    contentTimeLimited.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    contentTimeLimited.setTextColor(ContextCompat.getColor(this, R.color.white));
                    contentTimeLimitedText = contentTimeLimitedText + " " + getString(R.string.newspapers_days);
                    String iso2Name = MarketHelper.getMarket(this).getIso2Name();
                    // The Turkish market shows the day count first
                    if (iso2Name.toLowerCase().equals("tr")) {
                        contentTimeLimitedText = localDaysLeft + " " + getString(R.string.newspapers_ends_in);
                    }
                }
            }
            contentTimeLimited.setText(contentTimeLimitedText);

            // The listener of an earlier bind goes, so each page change runs this once.
            mViewPager.clearOnPageChangeListeners();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Hawk.put("newspapers_selected_page", position);
                    currentPage.setText((position + 1) + "/" + pagesCount);
                    // The reset runs 300 ms later and applies to whatever children the pager holds
                    // then.
                    handler.postDelayed(resetZoomTask, 300);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ViewPager clamps the index to the adapter range, so tapping next on the last
                    // page or prev on the first page leaves the page unchanged.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            });

            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
            });


            // Runs after the adapter and listener are set; if the index differs from the current
            // item, onPageSelected fires and stores the same index again.
            mViewPager.setCurrentItem(savedPage);
        }

    }

    @OnClick(R.id.back)
    public void backClicked() {
        finish();
    }

    @OnClick(R.id.fullscreen_content_show_thumbs)
    public void thumbsClick() {
        // Any exception while dismissing the previous dialog is printed and ignored, so a new
        // dialog is still shown.
        if (pageSelectDialog != null) {
            try {
                pageSelectDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        pageSelectDialog = PageSelectFragmentDialog.newInstance();
        pageSelectDialog.setCancelable(true);
        pageSelectDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // bindPaper rebuilds the pager first; the counter and current page are then set
                // again from the stored index. This handler expects the paper to still be stored,
                // since it calls getPages_count without a null check.
                bindPaper();
                Paper paper = Hawk.get("newspapers_promo_single");
                int pagesCount = paper.getPages_count();
                int selected = Hawk.get("newspapers_selected_page", 0);
                currentPage.setText((selected + 1) + "/" + pagesCount);
                mViewPager.setCurrentItem(selected);
            }
        });
        pageSelectDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pageSelectDialog.show(getFragmentManager(), "");
    }

    /**
     * One view per Image, chosen by its flags in the order: registration page, rating page, then a
     * zoomable image.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        ArrayList<Image> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<Image> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so removing it from the
            // container is all the cleanup a page needs.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup view, int position) {
            View imageLayout;
            // The special-page flag is tested first, so an image flagged both as special and as
            // rater shows the registration page.
            if (images.get(position).isSpecialPage()) {
                imageLayout = inflater.inflate(R.layout.register_newspaper, view, false);
                assert imageLayout != null;
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentLoginRegister = new Intent(NewspaperSingleActivity.this, LoginRegisterActivity.class);
                        intentLoginRegister.putExtra("loginSource", "newspaper_modal");
                        startActivity(intentLoginRegister);
                    }
                });
                // The index passed to addView sets only the child order inside the container, not
                // the page's position in the pager.
                view.addView(imageLayout, 0);
            } else if (images.get(position).isAppRater()) {
                final String packageName = getPackageName();
                imageLayout = inflater.inflate(R.layout.rate_newspaper, view, false);
                TextView submitButton = (TextView) imageLayout.findViewById(R.id.confirm_rate);
                final  RatingBar ratingBar = (RatingBar) imageLayout.findViewById(R.id.ratingBar);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final float rating = ratingBar.getRating();
                        // A rating of 4 or more, e.g. 4.5, is sent with an empty comment, the
                        // rater is switched off, the activity finishes and the store listing opens
                        // by market URI, or by the web URL when no app handles that URI.
                        if (rating >= 4) {
                            AppRater.sendRating(NewspaperSingleActivity.this, rating, "");
                            Hawk.put("app_rater_dontshowagain", true);
                            finish();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        } else {
                            // Ratings below 4 open a comment dialog that cannot be cancelled, so
                            // the user must choose yes or no.
                            LayoutInflater inflater = getLayoutInflater();
                            View commentLayout = inflater.inflate(R.layout.dialog_comment, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewspaperSingleActivity.this, R.style.AppCompatAlertDialogStyle)
                                    .setCancelable(false);

                            final Button yesButton = (Button) commentLayout.findViewById(R.id.confirm_rate);
                            Button noButton = (Button) commentLayout.findViewById(R.id.deny_rate);
                            final EditText commentInput = (EditText) commentLayout.findViewById(R.id.input);
                            builder.setView(commentLayout);
                            final AlertDialog commentDialog = builder.create();
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commentDialog.dismiss();
                                    Hawk.put("app_rater_dontshowagain", true);
                                    // Yes sends the rating with the typed comment, switches the
                                    // rater off and closes the activity.
                                    AppRater.sendRating(NewspaperSingleActivity.this, rating, commentInput.getText().toString());
                                    finish();
                                }
                            });
                            noButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // No resets the first-launch date and launch count, and raises
                                    // the show count read with default 1. The test uses the value
                                    // before the increment: the first no stores 2, and the fifth
                                    // no reads 5, stores 6 and switches the rater off. The
                                    // activity stays open.
                                    Hawk.put("app_rater_date_firstlaunch", 0L);
                                    Hawk.put("app_rater_launch_count", 0L);
                                    int showCount = Hawk.get("app_rater_show_count", 1);
                                    Hawk.put("app_rater_show_count", showCount + 1);
                                    if (showCount >= 5) {
                                        Hawk.put("app_rater_dontshowagain", true);
                                    }
                                    commentDialog.dismiss();
                                }
                            });
                            commentDialog.show();
                        }
                    }
                });

                assert imageLayout != null;
                view.addView(imageLayout, 0);
            } else {
                imageLayout = inflater.inflate(R.layout.view_newspaper, view, false);
                assert imageLayout != null;
                final TouchImageView uploadImage = (TouchImageView) imageLayout.findViewById(R.id.newspaper_image);
                final ProgressBar progressBarImageSmall = (ProgressBar) imageLayout.findViewById(R.id.progress);
                // The progress bar is shown when loading starts and hidden on completion or
                // failure; on failure a generic error toast is shown and the options supply the
                // newspaper placeholder image.
                imageLoader.displayImage(images.get(position).getImage(), uploadImage, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBarImageSmall.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = getString(R.string.unknown_error);
                        Toast.makeText(NewspaperSingleActivity.this, message, Toast.LENGTH_SHORT).show();
                        progressBarImageSmall.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBarImageSmall.setVisibility(View.GONE);
                    }
                });

                view.addView(imageLayout, 0);
            }
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view belongs to a position only if it is the very object instantiateItem
            // returned for it.
            return view.equals(object);
        }

        /**
         * The adapter keeps no state of its own; the current page is restored from Hawk in
         * bindPaper instead.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Pages at position -1 or less, or 1 or more, are invisible. The settled page is opaque and
     * unshifted. While a swipe is under way, translating by -position times the width cancels the
     * pager's own offset, so both pages stay in place and cross-fade: at 0.25 the page is moved
     * back by a quarter of its width and drawn at alpha 0.75.
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1F || position >= 1F) {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(0F);
            } else if (position == 0F) {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(1F);
            } else {
                page.setTranslationX(page.getWidth() * -position);
                page.setAlpha(1F - Math.abs(position));
            }
        }
    }


}
