/*
 * Records app events through the app's ActionReporter as a category, an action and an integer
 * value. Most onEvent overloads turn one event into one or two recordAction calls. Simple events
 * pass fixed strings, while richer ones put their details into a Gson JsonObject whose JSON text
 * becomes the action. The integer is an ID, a slide number, 1 or -1, depending on the handler.
 * Many of these event types also reach AnalyticsTracker, but which ones record something differs:
 * HowtoSkippedEvent is recorded here, while SearchEvent is not.
 */
package com.norsalio.analytics;

import android.content.Context;

import com.google.gson.JsonObject;
import com.norsalio.App;
import com.norsalio.data.ActionReporter;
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
import com.norsalio.events.product.MostPopularTabOpenedEvent;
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

public class OfflineEventTracker {
    /**
     * Reporter taken from App that receives every recorded action.
     */
    ActionReporter offlineTracker;
    Context context;

    /**
     * The reporter is fetched from the App singleton once, so App must already be set up when this
     * tracker is constructed.
     */
    public OfflineEventTracker(Context context){
        this.context = context;
        offlineTracker = App.getInstance().getActionReporter();
    }

    /**
     * Favourite and unfavourite both carry the coupon ID as the value and differ only in their
     * action.
     */
    public void onEvent(CouponFavouritedEvent event){
        offlineTracker.recordAction("COUPON_OFFLINE", "FAVOURITES_ADD", event.getCoupon().getId());
    }

    public void onEvent(CouponUnfavouritedEvent event){
        offlineTracker.recordAction("COUPON_OFFLINE", "FAVOURITES_REMOVE", event.getCoupon().getId());
    }

    /**
     * Writes two records, one for the account type and one for the source; a type that prints as
     * "EMAIL" gives the action "REGISTERED_USING_EMAIL".
     */
    public void onEvent(AccountRegisteredEvent event){
        offlineTracker.recordAction("USER_REGISTERED", "REGISTERED_USING_"+event.getType().toString(), 1);
        offlineTracker.recordAction("USER_REGISTERED", "REGISTERED_FROM_"+event.getSource().toString(), 1);
    }

    public void onEvent(AccountLoggedInEvent event){
        offlineTracker.recordAction("USER_LOGGED", "LOGGED_USING_"+event.getAccountType().toString(), 1);
        offlineTracker.recordAction("USER_LOGGED", "LOGGED_FROM_"+event.getSource().toString(), 1);
    }

    public void onEvent(SearchEvent event){
    }

    public void onEvent(PushLandingEvent event){
        // Every push open is recorded the same way with value -1; the landing page and target that
        // the Google Analytics label uses are not kept here.
        offlineTracker.recordAction("PUSH_OPEN", "PUSH_OPEN", -1);
    }

    public void onEvent(MarketSelectEvent event) {
        // The market code itself becomes the action.
        offlineTracker.recordAction("MARKET_SELECT", event.getMarketCode(), -1);
    }

    public void onEvent(DialogRequestedEvent event){
        offlineTracker.recordAction("APP_RATED", event.getType().toString(), 1);
    }

    public void onEvent(ShareCouponEvent event){
        String category = "SHARE";
        // The shop name is the action, and the coupon ID, passed through Integer.valueOf, is the
        // value.
        offlineTracker.recordAction(category, event.getShopName(), Integer.valueOf(event.getCouponId()));
    }

    public void onEvent(CouponEnteredEvent event){
        String category = "COUPON_OFFLINE";
        offlineTracker.recordAction(category, "VIEW", event.getCoupon().getId());
    }

    public void onEvent(TopCouponEnteredEvent event){
        // Top coupons have their own category, so their views are counted apart from
        // COUPON_OFFLINE views.
        String category = "COUPON_TOP_OFFLINE";
        offlineTracker.recordAction(category, "VIEW", event.getCoupon().getId());
    }

    public void onEvent(ShopFromNewspapersEvent event){
        String category = "SHOP_FROM_NEWSPAPERS";
        // The action joins VIEW and the shop name with a space, so shop "Foo" gives "VIEW Foo",
        // with value 1.
        offlineTracker.recordAction(category, "VIEW"+" "+event.getShopName(), 1);
    }

    public void onEvent(CouponActivatedEvent event){
        String category = "COUPON_OFFLINE";
        offlineTracker.recordAction(category, "ACTIVATE", event.getCoupon().getId());
    }

    public void onEvent(ShopOutEvent event) {
        // Here the affiliate flag picks the category, whereas the Google Analytics handler uses it
        // to pick the action.
        String category = event.isAffiliate() ? "SHOPOUT_AFF" : "SHOPOUT_NO_AFF";
        String label = event.getShopName();
        offlineTracker.recordAction(category ,label, 1);
    }

    public void onEvent(HowtoSlideShownEvent event) {
        // The slide number is the value; a skip records the slide it happened at under a separate
        // action.
        int slide = event.getSlide();
        offlineTracker.recordAction("HOWTO","SLIDE_SHOWN",slide);
    }

    public void onEvent(HowtoSkippedEvent event) {
        int slide = event.getSlide();
        offlineTracker.recordAction("HOWTO","DISMISSED_AT_SLIDE",slide);
    }

    public void onEvent(WebViewButtonClickedEvent event){
    }

    public void onEvent(MapNavigatedEvent event){
    }

    public void onEvent(MapOpenedEvent event){

    }

    public void onEvent(CategorySelectedEvent event){

    }

    public void onEvent(ShopViewedEvent event){
        String category = "SHOP_OFFLINE";
        // Shop views use the shop ID as the value.
        offlineTracker.recordAction(category, "VIEW",  event.getShopId());
    }

    public void onEvent(NewspapersCityResultEvent event) {
        // The city is appended to the action, so a match for city "Foo" gives
        // "RESULTS_FOR_CITY_Foo".
        if (event.isSameCity())
            offlineTracker.recordAction("NEWSPAPERS", "RESULTS_FOR_CITY_"+event.getUserCity(), 1);
        else
            offlineTracker.recordAction("NEWSPAPERS", "NO_RESULTS_FOR_CITY_"+event.getUserCity(), 1);
    }

    public void onEvent(NewspaperShopOpenedEvent event) {
        // The JSON text is the action, so shop "Foo" gives {"shopOpen":"Foo"}, with value -1.
        JsonObject props = new JsonObject();
        props.addProperty("shopOpen", event.getShopName());
        offlineTracker.recordAction("NEWSPAPERS_SHOP_OPENED", props.toString(), -1);
    }

    public void onEvent(NewspaperViewedEvent event) {
        JsonObject props = new JsonObject();
        props.addProperty("newspaperId", event.getNewspaperId());
        offlineTracker.recordAction("NEWSPAPERS_SINGLE_VIEW", props.toString(), -1);
    }

    public void onEvent(HomeSlideClickedEvent event) {
        // The home click records pair the clicked item's ID with the shop name in the JSON action.
        JsonObject props = new JsonObject();
        props.addProperty("slideId", event.getSlideId());
        props.addProperty("shopName", event.getShopName());
        offlineTracker.recordAction("HOME_SLIDER_CLICKED", props.toString(), -1);
    }

    public void onEvent(HomeOfferClickedEvent event) {
        JsonObject props = new JsonObject();
        props.addProperty("couponId", event.getCouponId());
        props.addProperty("shopName", event.getShopName());
        offlineTracker.recordAction("HOME_OFFER_CLICKED", props.toString(), -1);
    }

    public void onEvent(HomeNewspaperClickedEvent event) {
        JsonObject props = new JsonObject();
        props.addProperty("newspaperId", event.getNewspaperId());
        props.addProperty("shopName", event.getShopName());
        offlineTracker.recordAction("HOME_NEWSPAPER_CLICKED", props.toString(), -1);
    }

    public void onEvent(ProfileFieldEvent event) {
        JsonObject props = new JsonObject();
        // Only BIRTHDAY is recorded by name and any other field type is recorded as GENDER; the
        // record is written after either branch.
        if (event.getFieldType() == ProfileFieldEvent.ProfileFieldType.BIRTHDAY) {
            props.addProperty("account_edit", ProfileFieldEvent.ProfileFieldType.BIRTHDAY.toString());
        } else {
            props.addProperty("account_edit", ProfileFieldEvent.ProfileFieldType.GENDER.toString());
        } offlineTracker.recordAction("USER_EDIT", props.toString(), -1);
    }

    public void onEvent(MobileShopsEditEvent event) {
        offlineTracker.recordAction("HOME", "MOBILE_SHOPS_EDIT", -1);
    }

    public void onEvent(HomeFavouriteSelectOpenedEvent event) {
        offlineTracker.recordAction("HOME", "MOBILE_SHOPS_FIRST_SELECT", -1);
    }

    public void onEvent(FavouriteChangedEvent event) {
        // The favourite flag picks the category and the shop name is the action; unlike the Google
        // Analytics handler, the source is not used.
        if (event.isFavourite()) {
            offlineTracker.recordAction("MOBILE_SHOP_LIKE", event.getShopName(), -1);
        } else {
            offlineTracker.recordAction("MOBILE_SHOP_DISLIKE", event.getShopName(), -1);
        }
    }

    public void onEvent(ProductsSectionOpenedEvent event) {
        // Tab and section openings share the PRODUCTS category and differ only in their action.
        offlineTracker.recordAction("PRODUCTS", "PRODUCTS_SECTION_OPENED", -1);
    }

    public void onEvent(BestDiscountsTabOpenedEvent event) {
        offlineTracker.recordAction("PRODUCTS", "PRODUCTS_BEST_OPENED", -1);
    }

    public void onEvent(MostPopularTabOpenedEvent event) {
        offlineTracker.recordAction("PRODUCTS", "PRODUCTS_MOST_POPULAR_OPENED", -1);
    }

    public void onEvent(SeeAllProductsClickedEvent event) {
        offlineTracker.recordAction("PRODUCTS", "PRODUCTS_SEE_ALL_OPENED", -1);
    }

    public void onEvent(ProductsSearchOpenedEvent event) {
        // The screen name and the query text are used directly as the action.
        offlineTracker.recordAction("PRODUCTS_SEARCH_OPENED", event.getScreen(), -1);
    }

    public void onEvent(ProductsSearchQueryEvent event) {
        offlineTracker.recordAction("PRODUCTS_SEARCH_QUERY", event.getQuery(), -1);
    }

    public void onEvent(ProductFavouriteAddedEvent event) {
        // Records ID, product, producer and seller names as JSON; removal, product clicks and home
        // product clicks use the same four fields.
        JsonObject props = new JsonObject();
        props.addProperty("productId", event.getProductId());
        props.addProperty("productName", event.getProductName());
        props.addProperty("producerName", event.getProducerName());
        props.addProperty("sellerName", event.getSellerName());
        offlineTracker.recordAction("PRODUCTS_ADD_FAVOURITE", props.toString(), -1);
    }

    public void onEvent(ProductFavouriteRemovedEvent event) {
        JsonObject props = new JsonObject();
        props.addProperty("productId", event.getProductId());
        props.addProperty("productName", event.getProductName());
        props.addProperty("producerName", event.getProducerName());
        props.addProperty("sellerName", event.getSellerName());
        offlineTracker.recordAction("PRODUCTS_REMOVE_FAVOURITE", props.toString(), -1);
    }

    public void onEvent(ProductClickedEvent event) {
        JsonObject props = new JsonObject();
        props.addProperty("productId", event.getProductId());
        props.addProperty("productName", event.getProductName());
        props.addProperty("producerName", event.getProducerName());
        props.addProperty("sellerName", event.getSellerName());
        offlineTracker.recordAction("PRODUCTS_CLICKED", props.toString(), -1);
    }

    public void onEvent(ProductsTutorialNextPageEvent event) {
        // The tutorial page index and the dismissal count are converted to text and used as the
        // action.
        offlineTracker.recordAction("PRODUCTS_TUTORIAL_NEXT", String.valueOf(event.getIndex()), -1);
    }

    public void onEvent(ProductsTutorialDismissedEvent event) {
        offlineTracker.recordAction("PRODUCTS_TUTORIAL_DISMISSED", String.valueOf(event.getCount()), -1);
    }

    public void onEvent(CategorisedEvent event) {
        JsonObject props = new JsonObject();
        props.addProperty("categoryID", event.getCategoryId());
        props.addProperty("categoryName", event.getCategoryName());
        offlineTracker.recordAction("PRODUCTS_CATEGORISED", props.toString(), -1);
    }

    public void onEvent(ProductsFilteredEvent event) {
        // The four filter settings become separate JSON fields here, while the Google Analytics
        // side uses the event's toString instead.
        JsonObject props = new JsonObject();
        props.addProperty("currentColor", event.getColor());
        props.addProperty("currentGender", event.getGender());
        props.addProperty("priceFrom", event.getPriceFrom());
        props.addProperty("priceTo", event.getPriceTo());
        offlineTracker.recordAction("PRODUCTS_FILTERED", props.toString(), -1);
    }

    public void onEvent(ProductsSortedEvent event) {
        JsonObject props = new JsonObject();
        // The sort order is wrapped in JSON under currentSort.
        props.addProperty("currentSort", event.getSortOrder());
        offlineTracker.recordAction("PRODUCTS_SORTED", props.toString(), -1);
    }

    public void onEvent(HomeProductClickedEvent event) {
        JsonObject props = new JsonObject();
        props.addProperty("productId", event.getProductId());
        props.addProperty("productName", event.getProductName());
        props.addProperty("producerName", event.getProducerName());
        props.addProperty("sellerName", event.getSellerName());
        offlineTracker.recordAction("HOME_PRODUCT_CLICKED", props.toString(), -1);
    }

    public void onEvent(NotificationsChangedEvent event) {
        // In-app events record the value 1 rather than -1.
        offlineTracker.recordAction("IN_APP", "DOWNLOADED", 1);
    }

    public void onEvent(InAppSectionOpenedEvent event) {
        offlineTracker.recordAction("IN_APP", "SECTION_OPENED", 1);
    }

    public void onEvent(InAppSingleOpenedEvent event) {
        // Message type, action type and shop name go into the JSON action, with value 1.
        JsonObject props = new JsonObject();
        props.addProperty("messageType", event.getMessageType());
        props.addProperty("actionType", event.getActionType());
        props.addProperty("shopName", event.getShopName());
        offlineTracker.recordAction("IN_APP_SINGLE_OPENED", props.toString(), 1);
    }
}
