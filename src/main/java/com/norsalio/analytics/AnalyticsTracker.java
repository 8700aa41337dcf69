/*
 * Turns app events into analytics hits for Firebase Analytics and a Google Analytics tracker. Most
 * onEvent overloads map one event type to a category, action and optional label. They pass these
 * to sendGaEvent or sendGaEventNoLabel, which log the same values to Firebase and then to Google
 * Analytics. Screen-seen events go through sendScreenView instead, which reaches only Google
 * Analytics and prefixes the screen name with the current market code. The constructor creates
 * both SDK handles, reads the market code and sets the user ID of an account that is already
 * logged in. Later login, registration and market-select events update the user ID and market
 * code.
 */
package com.norsalio.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsalio.App;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AccountRegisteredEvent;
import com.norsalio.events.CategorySelectedEvent;
import com.norsalio.events.CouponActivatedEvent;
import com.norsalio.events.HomeOfferClickedEvent;
import com.norsalio.events.TopCouponEnteredEvent;
import com.norsalio.events.CouponEnteredEvent;
import com.norsalio.events.CouponFavouritedEvent;
import com.norsalio.events.CouponUnfavouritedEvent;
import com.norsalio.events.DialogRequestedEvent;
import com.norsalio.events.HomeFavouriteSelectOpenedEvent;
import com.norsalio.events.NotificationsChangedEvent;
import com.norsalio.events.InAppSectionOpenedEvent;
import com.norsalio.events.MobileShopsEditEvent;
import com.norsalio.events.NewspapersCityResultEvent;
import com.norsalio.events.FavouriteChangedEvent;
import com.norsalio.events.HomeNewspaperClickedEvent;
import com.norsalio.events.HomeSlideClickedEvent;
import com.norsalio.events.HowtoSlideShownEvent;
import com.norsalio.events.HowtoSkippedEvent;
import com.norsalio.events.InAppSingleOpenedEvent;
import com.norsalio.events.MapNavigatedEvent;
import com.norsalio.events.MapOpenedEvent;
import com.norsalio.events.ProfileFieldEvent;
import com.norsalio.events.PushLandingEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.SearchEvent;
import com.norsalio.events.ShopViewedEvent;
import com.norsalio.events.MarketSelectEvent;
import com.norsalio.events.NewspaperShopOpenedEvent;
import com.norsalio.events.NewspaperViewedEvent;
import com.norsalio.events.ShopFromNewspapersEvent;
import com.norsalio.events.WebViewButtonClickedEvent;
import com.norsalio.events.product.ProductFavouriteAddedEvent;
import com.norsalio.events.product.CategorisedEvent;
import com.norsalio.events.product.ProductsTutorialDismissedEvent;
import com.norsalio.events.product.ProductsSectionOpenedEvent;
import com.norsalio.events.product.SeeAllProductsClickedEvent;
import com.norsalio.events.product.BestDiscountsTabOpenedEvent;
import com.norsalio.events.product.ProductsSearchQueryEvent;
import com.norsalio.events.product.ProductsTutorialNextPageEvent;
import com.norsalio.events.product.ProductsSearchOpenedEvent;
import com.norsalio.events.product.HomeProductClickedEvent;
import com.norsalio.events.product.ProductClickedEvent;
import com.norsalio.events.product.ProductFavouriteRemovedEvent;
import com.norsalio.events.product.ShareCouponEvent;
import com.norsalio.events.product.ShopOutEvent;
import com.norsalio.events.product.ProductsSortedEvent;
import com.norsalio.events.product.ProductsFilteredEvent;
import com.norsalio.util.MarketHelper;

public class AnalyticsTracker {
    /**
     * Firebase handle that receives every event hit before Google Analytics does; setUserId also
     * sets its user ID.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Google Analytics tracker shared by event hits, screen views and the user ID; the screen name
     * and &uid set on it stay in place for later hits.
     */
    private Tracker gaTracker;
    /**
     * Market code from MarketHelper or the last MarketSelectEvent, used to prefix screen names; it
     * stays null if the constructor lookup throws, until a market is selected.
     */
    private String countryCode;

    public AnalyticsTracker(Context context) {
        gaTracker = GoogleAnalytics.getInstance(context).newTracker("YOUR_GA_TRACKING_ID");
        // The session timeout is in seconds, so a pause of more than three minutes starts a new
        // Google Analytics session.
        gaTracker.setSessionTimeout(180L);

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // The market lookup is guarded, so a failure only leaves countryCode null and the Firebase
        // market property unset; screen names are then sent without a prefix.
        try {
            countryCode = MarketHelper.getMarket(context).getIso2Name();
            firebaseAnalytics.setUserProperty("market", countryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores the user ID for a session that is already logged in, so hits sent before any
        // new login event are still tied to the account.
        if(App.getAccountManager().isLoggedIn()) {
            setUserId(App.getAccountManager().getUser().getId());
        }
    }

    /**
     * Sets the user ID first so both Account hits carry it; one hit labels the registration type
     * and the other labels where it started.
     */
    public void onEvent(AccountRegisteredEvent event){
        setUserId(event.getUser().getId());
        sendGaEvent("Account", "register", event.getType().toString());
        sendGaEvent("Account", "register_source", event.getSource().toString());
    }

    /**
     * Same two-hit pattern as registration, with the account type and the source as labels.
     */
    public void onEvent(AccountLoggedInEvent event){
        setUserId(event.getUser().getId());
        sendGaEvent("Account", "login", event.getAccountType().toString());
        sendGaEvent("Account", "login_source", event.getSource().toString());
    }

    /**
     * ENTER sends a click with no label, and SEARCH sends the query text as the label; any other
     * enum value, if one exists, sends nothing.
     */
    public void onEvent(SearchEvent event){
        switch(event.getEventType()) {
            case ENTER:
                sendGaEventNoLabel("Search", "click");
                break;
            case SEARCH:
                sendGaEvent("Search", "search", event.getQuery());
                break;
        }
    }

    /**
     * Page "coupon" with target "42" gives label "land_on_coupon_42"; a null or empty target gives
     * just "land_on_coupon".
     */
    public void onEvent(PushLandingEvent event){
        String landOn = "land_on_" + event.getLandingPage();
        if (event.getTarget() != null && !event.getTarget().isEmpty()) landOn += "_"+event.getTarget();
        sendGaEvent("Push", "open", landOn);
    }

    public void onEvent(ShareCouponEvent event){
        String category = "Share";
        // The label is the lower-cased category joined to the shop name, so shop "Foo" gives
        // "share_Foo".
        sendGaEvent(category, "share", category.toLowerCase()+"_"+event.getShopName());
    }

    public void onEvent(CouponEnteredEvent event){
        String category = "Coupon";
        sendGaEvent(category, "enter", category.toLowerCase()+"_"+event.getCoupon().getId());
    }

    public void onEvent(TopCouponEnteredEvent event){
        String category = "Coupon_from_top50";
        // Same shape as CouponEnteredEvent under its own category, so coupon 15 gives the label
        // "coupon_from_top50_15".
        sendGaEvent(category, "enter", category.toLowerCase()+"_"+event.getCoupon().getId());
    }

    public void onEvent(ShopFromNewspapersEvent event){
        String category = "Shop_from_newspapers";
        sendGaEvent(category, "enter", category.toLowerCase()+"_"+event.getShopName());
    }

    public void onEvent(CouponActivatedEvent event){
        String category = "Coupon";
        sendGaEvent(category, "redeem", category.toLowerCase()+"_"+event.getCoupon().getId());
    }

    public void onEvent(ShopOutEvent event){
        String category = "Coupon";
        // The affiliate flag picks the action and the shop name is the label, so affiliate and
        // non-affiliate shop-outs are counted separately.
        String action = (event.isAffiliate()) ? "shopout_affiliate" : "shopout_non_affiliated";
        String label = event.getShopName();

        sendGaEvent(category, action, label);
    }

    public void onEvent(CouponFavouritedEvent event){
        String category = "Coupon";
        // Save and unsave use the same "coupon_<id>" label and differ only in their action.
        sendGaEvent(category, "save", category.toLowerCase()+"_"+event.getCoupon().getId());
    }

    public void onEvent(CouponUnfavouritedEvent event){
        String category = "Coupon";
        sendGaEvent(category, "unsave", category.toLowerCase()+"_"+event.getCoupon().getId());
    }

    public void onEvent(WebViewButtonClickedEvent event){
        sendGaEvent("Webview", "copybutton_click", "coupon_"+event.getCoupon().getId());
    }

    public void onEvent(MapNavigatedEvent event){
        String category = "Map";
        sendGaEvent(category, "navigate", "shop_"+event.getShop().getId());
    }

    public void onEvent(MapOpenedEvent event){

    }

    public void onEvent(CategorySelectedEvent event){

    }

    public void onEvent(ShopViewedEvent event){
        String category = "Couponlist";
        // Concatenating with the empty string turns the shop ID into the label text.
        sendGaEvent(category, "enter", ""+event.getShopId());
    }

    public void onEvent(DialogRequestedEvent event){
        String category = "App";
        // Every dialog request is reported with the action "rate"; only the dialog type in the
        // label tells them apart.
        sendGaEvent(category, "rate", ""+event.getType().toString());
    }

    /**
     * Code "pl" with screen "Home" gives "pl_Home"; a null or empty code leaves just "Home".
     */
    public void onEvent(ScreenSeenEvent event){
        String screenName = "";
        if(countryCode != null && countryCode.length() > 0) {
            screenName += countryCode + "_";
        }

        screenName += event.getScreen();
        Log.d("ANALYTICS", "GAonScreenSeen: "+screenName);
        sendScreenView(screenName);
    }

    /**
     * The new code changes the prefix of later screen views, but the Firebase market property set
     * in the constructor is left as it was; the hit is sent even if the assignment threw.
     */
    public void onEvent(MarketSelectEvent event) {
        try {
            countryCode = event.getMarketCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendGaEvent("MarketSelect", "click", event.getMarketCode());
    }

    public void onEvent(HowtoSkippedEvent event) {
    }

    /**
     * Only this slide event reaches Google Analytics; HowtoSkippedEvent sends nothing.
     */
    public void onEvent(HowtoSlideShownEvent event) {
        sendGaEvent("HowtoSlider", "view", "slide_"+event.getSlide());
    }

    public void onEvent(NewspapersCityResultEvent event) {
        // The same-city flag picks the action, and the user's city is the label in both cases.
        if (event.isSameCity())
            sendGaEvent("Newspaper", "results_for_city", event.getUserCity());
        else
            sendGaEvent("Newspaper", "no_results_for_city", event.getUserCity());
    }

    public void onEvent(NewspaperShopOpenedEvent event) {
        sendGaEvent("Newspaper", "open", event.getShopName());
    }

    public void onEvent(NewspaperViewedEvent event) {
        sendGaEvent("Newspaper", "view", event.getNewspaperId());
    }

    /**
     * Home click hits carry only the clicked item's ID; the shop name these events also carry is
     * used only by OfflineEventTracker.
     */
    public void onEvent(HomeSlideClickedEvent event) {
        sendGaEvent("Home", "slide_view", event.getSlideId());
    }

    public void onEvent(HomeOfferClickedEvent event) {
        sendGaEvent("Home", "offer_view", event.getCouponId());
    }

    public void onEvent(HomeNewspaperClickedEvent event) {
        sendGaEvent("Home", "newspaper_view", event.getNewspaperId());
    }

    public void onEvent(HomeFavouriteSelectOpenedEvent event) {
        sendGaEventNoLabel("Home", "first_shops_select");
    }

    public void onEvent(MobileShopsEditEvent event) {
        sendGaEventNoLabel("Home", "mobile_shops_edit");
    }

    /**
     * The source picks the category: it is compared case-sensitively with "Home", and any other
     * value counts as "Shop". The favourite flag picks like or dislike. The source must be
     * non-null because equals is called on it.
     */
    public void onEvent(FavouriteChangedEvent event) {
        if (event.isFavourite()) {
            if (event.getSource().equals("Home")) {
                sendGaEvent("Home", "mobile_shop_like", event.getShopName());
            } else {
                sendGaEvent("Shop", "mobile_shop_like", event.getShopName());
            }
        } else {
            if (event.getSource().equals("Home")){
                sendGaEvent("Home", "mobile_shops_dislike", event.getShopName());
            } else {
                sendGaEvent("Shop", "mobile_shops_dislike", event.getShopName());
            }
        }
    }

    public void onEvent(ProductsSectionOpenedEvent event) {
        // The product tab and section hits all send the constant label "1", so only their actions
        // tell them apart.
        sendGaEvent("Products", "opened", "1");
    }

    public void onEvent(BestDiscountsTabOpenedEvent event) {
        sendGaEvent("Products", "best_opened", "1");
    }

    /**
     * Named in full because MostPopularTabOpenedEvent is not imported in this file.
     */
    public void onEvent(com.norsalio.events.product.MostPopularTabOpenedEvent event) {
        sendGaEvent("Products", "most_popular_opened", "1");
    }

    public void onEvent(SeeAllProductsClickedEvent event) {
        sendGaEvent("Products", "see_all_opened", "1");
    }

    public void onEvent(ProductsSearchOpenedEvent event) {
        sendGaEvent("Products", "search_open", event.getScreen());
    }

    public void onEvent(ProductsSearchQueryEvent event) {
        sendGaEvent("Products", "search_query", event.getQuery());
    }

    public void onEvent(ProductFavouriteAddedEvent event) {
        sendGaEvent("Products", "add_favourite", event.getProductId());
    }

    public void onEvent(ProductFavouriteRemovedEvent event) {
        sendGaEvent("Products", "remove_favourite", event.getProductId());
    }

    public void onEvent(ProductClickedEvent event) {
        sendGaEvent("Products", "single_product_clicked", event.getProductId());
    }

    public void onEvent(ProductsTutorialNextPageEvent event) {
        // Numeric values are converted to strings because labels are text.
        sendGaEvent("Products", "tutorial_next_page", String.valueOf(event.getIndex()));
    }

    public void onEvent(ProductsTutorialDismissedEvent event) {
        sendGaEvent("Products", "tutorial_dismissed", String.valueOf(event.getCount()));
    }

    public void onEvent(CategorisedEvent event) {
        sendGaEvent("Products", "categorised", event.getCategoryId());
    }

    public void onEvent(ProductsFilteredEvent event) {
        // The label is whatever the event's toString returns, so changing that method changes the
        // reported label; InAppSingleOpenedEvent works the same way.
        sendGaEvent("Products", "filtered", event.toString());
    }

    public void onEvent(ProductsSortedEvent event) {
        sendGaEvent("Products", "sorted", event.getSortOrder());
    }

    public void onEvent(HomeProductClickedEvent event) {
        sendGaEvent("Home", "product_view", event.getProductId());
    }

    public void onEvent(ProfileFieldEvent event) {
        // Only BIRTHDAY is reported by name; every other field type is reported as GENDER.
        if (event.getFieldType() == ProfileFieldEvent.ProfileFieldType.BIRTHDAY) {
            sendGaEvent("Account", "edit", ProfileFieldEvent.ProfileFieldType.BIRTHDAY.toString());
        } else {
            sendGaEvent("Account", "edit", ProfileFieldEvent.ProfileFieldType.GENDER.toString());
        }
    }

    public void onEvent(NotificationsChangedEvent event) {
        // A change to notifications is reported as an in-app download, with no label.
        sendGaEventNoLabel("InApp", "inapp_downloaded");
    }

    public void onEvent(InAppSectionOpenedEvent event) {
        sendGaEventNoLabel("InApp", "inapp_section_opened");
    }

    public void onEvent(InAppSingleOpenedEvent event) {
        sendGaEvent("InApp", "inapp_single_opened", event.toString());
    }

    /**
     * The category becomes the Firebase event name, and the action and label are sent as string
     * parameters. Firebase allows only letters, digits and underscores in event names, so any new
     * category must follow that.
     */
    protected void logFirebaseEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        firebaseAnalytics.logEvent(category, bundle);
    }

    /**
     * Same as logFirebaseEvent but without the label parameter.
     */
    protected void logFirebaseEventNoLabel(String category, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        firebaseAnalytics.logEvent(category, bundle);
    }

    /**
     * Firebase is logged first and outside the try, so it still records the event when the Google
     * Analytics send throws. An exception from Firebase itself propagates to the calling handler.
     */
    protected void sendGaEvent(String category, String action, String label){
        logFirebaseEvent(category, action, label);

        Log.d("ANALYTICS", "GASD - Category: "+ category + ", action: "+ action + ", label: "+ label);

        try {
            gaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label-less version of sendGaEvent, in the same order: Firebase first, then a guarded
     * Google Analytics send.
     */
    protected void sendGaEventNoLabel(String category, String action) {
        logFirebaseEventNoLabel(category, action);

        Log.d("ANALYTICS", "GASD - Category: "+ category + ", action: "+ action);

        try {
            gaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends a screen view hit for the given screen name
    protected void sendScreenView(String screenName){
        try {
            // Advertising ID collection is switched on again before each screen view, and the
            // screen name stays on the tracker for later hits; screen views are not logged to
            // Firebase.
            gaTracker.enableAdvertisingIdCollection(true);
            gaTracker.setScreenName(screenName);
            gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setUserId(int userId) {
        try {
            // &uid is the Google Analytics user ID parameter; because both calls share one try, a
            // failure here skips setting the Firebase user ID.
            gaTracker.set("&uid", String.valueOf(userId));
            firebaseAnalytics.setUserId(String.valueOf(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
