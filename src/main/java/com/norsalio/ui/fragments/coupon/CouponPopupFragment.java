/*
 * Shows one coupon as a sized dialog and keeps it in step with the event bus. onCreate reads the
 * arguments set in newInstance. onCreateView binds views, reads the screen size and config, then
 * either populates at once or waits for loadCoupon; populate fills the image, the details and the
 * code, in that order. The coupon and shop fields are shared by every step, and several
 * asynchronous image and code callbacks show and hide the progress layout. onResume sizes the
 * window from the screen size taken in onCreateView, and onDestroyView reports the screen as seen
 * before the bindings are released.
 */
package com.norsalio.ui.fragments.coupon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.data.CouponLoader;
import com.norsalio.events.CouponCodeEvent;
import com.norsalio.events.CouponFavouriteClickedEvent;
import com.norsalio.events.CouponFavouritedEvent;
import com.norsalio.events.CouponUnfavouritedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.product.ShareCouponEvent;
import com.norsalio.models.Config;
import com.norsalio.models.CtaOverride;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;
import com.norsalio.ui.activities.FullScreenCouponImageActivity;
import com.norsalio.ui.views.SafeDialogFragment;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;
import com.norsalio.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog for a single coupon. It is built either from a full Coupon or from an id alone, and in
 * the second case the coupon is fetched before anything is populated. It receives CouponCodeEvent,
 * CouponFavouritedEvent and CouponUnfavouritedEvent on the event bus.
 */
public class CouponPopupFragment extends SafeDialogFragment {


    @BindView(R.id.main_coupon_image)
    ImageView mainCouponImage;

    @BindView(R.id.progress_lay)
    LinearLayout progressLay;

    @BindView(R.id.code_image)
    ImageView codeImage;

    @BindView(R.id.image_favourite)
    ImageView imageFavourite;

    @BindView(R.id.shadow)
    ImageView shadow;

    @BindView(R.id.text_favourite)
    TextView textFavourite;

    @BindView(R.id.code_text)
    TextView codeText;

    @BindView(R.id.code_text_desc)
    TextView codeTextDesc;

    @BindView(R.id.main_coupon_lay)
    RelativeLayout mainCouponLay;

    @BindView(R.id.coupon_desc)
    TextView couponDesc;

    @BindView(R.id.coupon_title)
    TextView couponTitle;

    @BindView(R.id.coupon_use_text)
    TextView couponUseText;

    @BindView(R.id.coupon_expired_date)
    TextView couponExpiredDate;

    @BindView(R.id.cta_button)
    TextView ctaButton;

    @BindView(R.id.nested_scrollView)
    NestedScrollView nestedScrollView;

    /**
     * Set from the arguments or by loadCoupon; populate and its helpers expect it to be set by the
     * time they run.
     */
    Coupon coupon;
    /**
     * Taken from ShopsManager's current shop when a coupon is passed in, or from the loaded
     * coupon's own shop. It may stay null, and loadShopImage, share and the CTA click check for
     * that.
     */
    Shop shop;
    Config config;
    String couponId;

    /**
     * Pixel sizes from the display metrics read in configureDialog; onResume derives the dialog
     * size from them.
     */
    int screenWidth;
    int screenHeight;
    int dialogHeight;
    /**
     * 20dp converted to pixels in onCreateView, used as padding around a shop image shown in place
     * of the coupon image.
     */
    int imagePadding;
    /**
     * Starts as true and is replaced by the API config's value when a config is stored; it is
     * passed to AppUtils.openCoupon on CTA clicks.
     */
    boolean chromeViewAsDefault = true;

    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    private Unbinder unbinder;

    /**
     * Builds the image options shared by every image load here: memory and disk caching, RGB_565
     * bitmaps at two bytes per pixel, a 500 ms fade-in, a white drawable while loading and the
     * coupon placeholder on failure. resetViewBeforeLoading(false) leaves whatever the view showed
     * until the new image arrives.
     */
    public CouponPopupFragment() {
        ColorDrawable drawable = new ColorDrawable(Color.WHITE);

        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(drawable)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Either argument may be null. The coupon is stored as Serializable under "COUPON_SINGLE" and
     * the id under "CouponID", so both come back with the fragment's arguments after recreation.
     */
    public static CouponPopupFragment newInstance(Coupon coupon, String id) {
        CouponPopupFragment fragment = new CouponPopupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CouponID", id);
        bundle.putSerializable("COUPON_SINGLE", coupon);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            coupon = (Coupon) getArguments().getSerializable("COUPON_SINGLE");
            couponId = getArguments().getString("CouponID");
        }

        // Paired with the unregister in onDestroy; the three onEvent methods receive posts in
        // between.
        App.getEventBus().register(this);
    }

    /**
     * Shows progress, then fetches the coupon by id. On success, shop is taken from the loaded
     * coupon and the views, if still there, are filled. A failed load does nothing more, so
     * progress stays visible.
     */
    private void loadCoupon(String couponId) {
        if (progressLay != null) {
            progressLay.setVisibility(View.VISIBLE);
        }

        App.getOffersManager().loadCoupon(couponId, new CouponLoader.CouponListener() {
            @Override
            public void onCouponLoaded(Coupon coupon) {
                CouponPopupFragment.this.coupon = coupon;
                CouponPopupFragment.this.shop = coupon.getShop();

                // A popup dismissed before the answer has no views left to fill.
                if (getView() != null) {
                    populate();
                }
            }

            @Override
            public void onCouponFailed() {

            }
        });
    }

    @Override
    public void onResume() {
        // Starts from a copy of the window's current attributes so that only width and height
        // change. screenWidth and screenHeight come from configureDialog in onCreateView, which
        // runs before onResume; a 1080 by 1920 display gives a 972 by 1728 pixel dialog.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());

        // The dialog takes 90% of the screen in both directions
        params.width = (int) (screenWidth * 0.9);
        params.height = (int) (screenHeight * 0.9);

        dialogHeight = params.height;

        getDialog().getWindow().setAttributes(params);

        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coupon_popup, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Runs first so the screen size is known and the no-title feature is requested before the
        // dialog's content is set.
        configureDialog();

        // A passed-in coupon is paired with the shop currently selected in ShopsManager, not with
        // the coupon's own shop.
        if (coupon != null) {
            shop = App.getShopsManager().getCurrentShop();
        }

        imagePadding = AppUtils.dpToPx(20, getActivity());
        config = Hawk.get("CONFIG_FROM_API", null);

        if (config != null) {
            chromeViewAsDefault = config.isChromeViewAsDefault();
        }

        // Fetching happens only when no coupon was given and the id is non-empty; in every other
        // case populate runs at once with the given coupon.
        if (coupon == null && couponId != null && !couponId.isEmpty()) {
            loadCoupon(couponId);
        } else {
            populate();
        }

        return v;
    }


    /**
     * Order matters: loadMainImage and showCodeOrBarcode both show and hide progressLay. For code
     * and barcode coupons, showCodeOrBarcode hides the main image after loadMainImage has already
     * started its load.
     */
    private void populate() {
        loadMainImage();
        showCouponDetails();
        showCodeOrBarcode();
    }

    @Override
    public void onDestroy() {
        App.getEventBus().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The screen name joins a fixed prefix, the shop's URL name and the coupon id; URL name
        // shopx and id 15 give CouponShow_shopx_15. It is posted only when shop, its URL name and
        // coupon are all present, and it is posted before unbind.
        if (shop != null && shop.getUrl_name() != null && coupon != null) {
            App.getEventBus().post(new ScreenSeenEvent("CouponShow_" + shop.getUrl_name() + "_" + coupon.getId()));
        }

        unbinder.unbind();
    }

    /**
     * Accepts only a non-null, non-empty code. It hides progress, stores the code on the coupon
     * and shows the trimmed code with its description. showCodeOrBarcode calls it directly when
     * the coupon already has a code; otherwise the code appears only when such an event is posted
     * on the bus.
     */
    public void onEvent(CouponCodeEvent event) {
        if (event.getCode() != null && !event.getCode().equals("")) {
            progressLay.setVisibility(View.GONE);
            coupon.setCode(event.getCode());
            codeText.setText(AppUtils.trimToEmpty(event.getCode()));
            codeText.setVisibility(View.VISIBLE);

            codeTextDesc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the coupon image when its URL is non-empty, else the shop image. A failed coupon image
     * also falls back to loadShopImage, and only a successful one gains the full-screen click and
     * updates the shadow.
     */
    protected void loadMainImage() {
        if (mainCouponImage != null) {
            mainCouponImage.setBackgroundResource(R.color.white);
        }

        if (coupon.getImg() != null && !coupon.getImg().isEmpty()) {
            imageLoader.displayImage(coupon.getImg(), mainCouponImage, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (progressLay != null) {
                        progressLay.setVisibility(View.VISIBLE);
                    }

                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    if (progressLay != null) {
                        progressLay.setVisibility(View.GONE);
                    }

                    loadShopImage(mainCouponImage);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    if (progressLay != null) {
                        progressLay.setVisibility(View.GONE);
                    }

                    // Only the coupon's own image, once loaded, opens full screen.
                    if (mainCouponImage != null) {
                        mainCouponImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), FullScreenCouponImageActivity.class).putExtra("image_url", coupon.getImg()));
                            }
                        });
                    }

                    updateShadow();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    if (progressLay != null) {
                        progressLay.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            loadShopImage(mainCouponImage);
        }
    }

    /**
     * Returns early when there is no shop, or when its image and logo are both null, leaving the
     * view as loadMainImage left it. Otherwise the view gets the 20dp padding and a background in
     * the shop's border colour, and the shop image is loaded, or the logo when the image is null.
     */
    private void loadShopImage(ImageView mainCouponImage) {
        if (shop == null || (shop.getImg() == null && shop.getLogo() == null)) {
            return;
        }


        GradientDrawable drawable = new GradientDrawable();

        // Color.parseColor needs a string such as "#RRGGBB" or a known colour name; a null or
        // empty border colour gives white instead.
        if (shop != null && shop.getBorder_color() != null && !shop.getBorder_color().isEmpty()) {
            drawable.setColor(Color.parseColor(shop.getBorder_color()));
        } else {
            drawable.setColor(Color.WHITE);
        }

        if (mainCouponImage != null) {
            mainCouponImage.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            ViewUtils.setBackground(mainCouponImage, drawable);
        }

        String imgUrl = shop.getImg();

        if (imgUrl == null) {
            imgUrl = shop.getLogo();
        }

        imageLoader.displayImage(imgUrl, mainCouponImage, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                if (progressLay != null) {
                    progressLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (progressLay != null) {
                    progressLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (progressLay != null) {
                    progressLay.setVisibility(View.GONE);
                }

                updateShadow();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if (progressLay != null) {
                    progressLay.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void showCouponDetails() {
        // The tracker event reads the shop name through coupon.getShop(), not through the shop
        // field, so it names the coupon's own shop.
        Map<String, String> values = new HashMap<String, String>();
        values.put("ShopName", coupon.getShop().getName());
        values.put("Coupon", coupon.getTitle());
        App.getFlurryTracker().logEventWithParams("Coupon", values);

        couponTitle.setText(AppUtils.trimToEmpty(coupon.getTitle()));

        // Terms are trimmed and then rendered from HTML; a CTA override below may replace them
        // with plain text.
        couponUseText.setText(AppUtils.fromHtml(AppUtils.trimToEmpty(coupon.getTerms_and_conditions())));

        // Only the first CTA override is checked, and only when its id equals this coupon's id;
        // its text then replaces the terms. Any exception while reading the config is printed and
        // skipped.
        try {
            Config configuration = Hawk.get("CONFIG_FROM_API", null);
            if (configuration != null) {
                if (configuration.getCtaOverride() != null && configuration.getCtaOverride().size() > 0) {
                    CtaOverride ctaOverride = configuration.getCtaOverride().get(0);
                    if (ctaOverride != null && ctaOverride.getId() == coupon.getId()) {
                        if (couponUseText != null) {
                            couponUseText.setText(ctaOverride.getText());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        couponDesc.setText(AppUtils.fromHtml(AppUtils.trimToEmpty(coupon.getDescription())));
        // LinkMovementMethod makes links in the HTML description clickable.
        couponDesc.setMovementMethod(LinkMovementMethod.getInstance());

        // An empty formatted end date is replaced by the expired_date_null string; in both cases a
        // leading space separates the date from the label before it.
        String date = AppUtils.formatDate(coupon.getDate_end());

        if (date.equals("")) {
            date = getResources().getString(R.string.expired_date_null);
        }

        couponExpiredDate.setText(" " + date);
        // Only switches to the filled look. The empty look is restored only by CouponUnfavouritedEvent.
        if (App.getFavouritesController().isCouponFavourite(coupon)) {
            imageFavourite.setImageResource(R.drawable.schowek_filled);
            textFavourite.setText(getString(R.string.menu_coupon_2_2));
        }

        // Only online coupons show the CTA button; the null check lets the method go on if the
        // view is missing.
        if (ctaButton != null) {
            if (coupon.isOnline()) {
                ctaButton.setVisibility(View.VISIBLE);
            } else {
                ctaButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reads the display size in pixels for onResume, and removes the dialog's title and opaque
     * background so that the layout's own shapes show. Window features must be requested before
     * the window's content is set, so this runs from onCreateView.
     */
    protected void configureDialog() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Acts on two open action types. For "code" it shows progress, hides the main image and either
     * shows the stored code or asks OffersManager to load it. For "barcode" it hides the main
     * image and, if the coupon names a barcode image, loads the full barcode URL into codeImage.
     * Any other type leaves the main image as loadMainImage set it.
     */
    protected void showCodeOrBarcode() {
        if (coupon.getOpen_action_type().equals("code")) {
            if (progressLay != null) {
                progressLay.setVisibility(View.VISIBLE);
            }
            mainCouponImage.setVisibility(View.GONE);

            if (coupon.getCode() != null && !coupon.getCode().isEmpty()) {
                onEvent(new CouponCodeEvent(AppUtils.trimToEmpty(coupon.getCode())));
            } else {
                App.getOffersManager().loadCouponCode(coupon.getId());
            }

        }

        if (coupon.getOpen_action_type().equals("barcode")) {
            mainCouponImage.setVisibility(View.GONE);

            if (coupon.getImg_barcode() != null && !coupon.getImg_barcode().equals("")) {
                imageLoader.displayImage(coupon.getFullBarcodeUrl(), codeImage, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        if (progressLay != null) {
                            progressLay.setVisibility(View.GONE);
                        }

                        if (codeImage != null) {
                            codeImage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (progressLay != null) {
                            progressLay.setVisibility(View.GONE);
                        }

                        if (codeImage != null) {
                            codeImage.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (progressLay != null) {
                            progressLay.setVisibility(View.GONE);
                        }

                        if (codeImage != null) {
                            codeImage.setVisibility(View.VISIBLE);
                        }

                        if (mainCouponImage != null) {
                            mainCouponImage.setVisibility(View.GONE);
                        }

                        updateShadow();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (progressLay != null) {
                            progressLay.setVisibility(View.GONE);
                        }

                        if (codeImage != null) {
                            codeImage.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @OnClick({R.id.cta_button, R.id.clipboard_lay, R.id.share_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clipboard_lay:
                // Asks for the opposite of the current favourite state. The icon only changes when
                // CouponFavouritedEvent or CouponUnfavouritedEvent comes back.
                App.getEventBus().post(new CouponFavouriteClickedEvent(coupon, shop, !App.getFavouritesController().isCouponFavourite(coupon)));
                break;

            case R.id.share_lay:
                share();
                break;

            // Opening the coupon needs both coupon and shop; the shop's name and isAaa flag are
            // passed along with the chrome preference.
            case R.id.cta_button:
                if (coupon != null && shop != null) {
                    AppUtils.openCoupon(chromeViewAsDefault, getActivity(), coupon, shop.getName(), shop.isAaa());
                }

                break;
        }
    }

    /**
     * Reads nothing from the event: any CouponFavouritedEvent on the bus sets the filled icon and
     * its label.
     */
    public void onEvent(CouponFavouritedEvent e) {
        imageFavourite.setImageResource(R.drawable.schowek_filled);

        textFavourite.setText(getString(R.string.menu_coupon_2_2));
    }

    /**
     * The reverse of the handler above: it restores the empty icon and its label.
     */
    public void onEvent(CouponUnfavouritedEvent e) {
        imageFavourite.setImageResource(R.drawable.schowek_empty);

        textFavourite.setText(getString(R.string.menu_coupon_2));
    }

    /**
     * Posts ShareCouponEvent with the shop name, or "ShopNameUnknown", and the coupon id. It then
     * builds a share text of title, description and link and opens the system chooser.
     */
    private void share() {
        String shopName = "ShopNameUnknown";
        String market;
        String type;

        if (shop != null && shop.getName() != null) {
            shopName = shop.getName();
        }

        App.getEventBus().post(new ShareCouponEvent(shopName, String.valueOf(coupon.getId())));

        market = MarketHelper.getMarket(getActivity()).getIso2Name().toUpperCase();

        // The path word depends on the market's two-letter code: BR gets cupom, RU gets offer, and
        // every other code, listed or not, gets kupon.
        switch (market) {
            case "BR":
                type = "cupom";
                break;

            case "RU":
                type = "offer";
                break;

            case "PL":
            case "SK":
            case "CZ":
            case "TR":
                type = "kupon";
                break;

            default:
                type = "kupon";
        }

        // The link path is the lower-cased market, then the path word, then the coupon id,
        // followed by fixed tracking parameters; market BR and id 7 give the segments br/cupom/7.
        final String urlShare = "http://dealhub.example/" + market.toLowerCase() + "/" + type + "/" + coupon.getId() + "?utm_source=android_app&utm_campaign=android_app&utm_medium=share_android";

        String contentText = coupon.getTitle() + "\n" + coupon.getDescription() + "\n " + urlShare;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        if (shop != null && shop.getName() != null) {
            // The subject uses the share_content format with the shop name, or a fixed subject
            // when no shop name is known.
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_content), shop.getName()));
        } else {
            intent.putExtra(Intent.EXTRA_SUBJECT, "Dealhub");
        }

        intent.putExtra(Intent.EXTRA_TEXT, contentText);

        intent.setType("text/html");
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    /**
     * Shows the shadow only when AppUtils.isContentTaller reports the scroll view's content as
     * taller. It is called after each image finishes, since a new image can change that height.
     */
    private void updateShadow() {
        if (nestedScrollView != null) {
            if (AppUtils.isContentTaller(nestedScrollView)) {
                shadow.setVisibility(View.VISIBLE);
            } else {
                shadow.setVisibility(View.GONE);
            }
        }
    }
}
