/*
 * Robolectric tests of the home tab inside MainCouponsActivity, run against the test server. Most
 * tests first register and log in through event-bus requests, with shop 201 set as a favourite
 * through the API, so that home has content to show. They then open the activity, wait for
 * HomeFragment's public lists (slides, products, recommendedNewspapers, recommendedOffers) to
 * fill, and tap rows in the card RecyclerViews. started() drains Robolectric's queue of started
 * intents until it finds the one for a given screen, so other starts queued earlier do not break
 * the match. The failure tests swap "norsalio.server" for an unreachable address and clear the
 * connection caches before the screen loads.
 */
package com.norsalio.ui.fragments.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AccountResetEvent;
import com.norsalio.events.AuthLoginRegisterRequestedEvent;
import com.norsalio.events.AuthRequestedEvent;
import com.norsalio.models.newspapers.container.Paper;
import com.norsalio.models.shops.Coupon;
import com.norsalio.ui.activities.CouponsActivity;
import com.norsalio.ui.activities.HomeFavouriteSelectActivity;
import com.norsalio.ui.activities.LoginRegisterActivity;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.MobileShopsListActivity;
import com.norsalio.ui.activities.NewspaperSingleActivity;
import com.norsalio.ui.activities.OnlineWebViewActivity;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ServerTestCase {

    /**
     * Posts a login or register request with a fixed password and the RAW login source. The
     * outcome shows up only through App.getAccountManager(), so callers must wait on it.
     */
    private static void account(String email, AuthRequestedEvent.AuthRequestType type) {
        App.getEventBus().post(new AuthLoginRegisterRequestedEvent(email, "tajne1", type, AccountLoggedInEvent.LoginSource.RAW));
    }

    /** Registers, picks shop 201 (ElektroMax) as a favourite and logs in again, as the app's own calls do. */
    private static void signInWithAFavouriteShop(String email) throws Exception {
        account(email, AuthRequestedEvent.AuthRequestType.REGISTER);
        waitFor(() -> App.getAccountManager().isLoggedIn());
        // execute() runs the call synchronously, so the favourite is stored on the server before
        // the second login asks for the user.
        App.getInstance().createApi(RuntimeEnvironment.getApplication()).setMobileShopsForHome("[201]", "[]").execute();
        account(email, AuthRequestedEvent.AuthRequestType.LOGIN);
        // Passes once the user fetched at login reports one favourite shop.
        waitFor(() -> App.getAccountManager().getUser().getFavourites_shops_count() == 1);
    }

    private static MainCouponsActivity open() {
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        // settle comes from ServerTestCase and is run after setup so the screen's pending work has
        // a chance to finish before tests read views.
        settle();
        return activity;
    }

    private static HomeFragment home(MainCouponsActivity activity) {
        // The home fragment sits in the all_place container; the cast throws if another fragment
        // occupies it.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.all_place);
    }

    /**
     * Scrolls first, because a row that has not been laid out has no view holder. settle runs
     * after the click so a started screen or a shown popup is recorded before the test checks for
     * it.
     */
    private static View tap(MainCouponsActivity activity, int list, int position) {
        RecyclerView items = (RecyclerView) activity.findViewById(list);
        items.scrollToPosition(position);
        settle();
        View item = items.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        settle();
        return item;
    }

    /**
     * Each getNextStartedActivity call removes one intent, so intents that come before the match
     * are discarded. A null screen matches an intent without a component, such as the ACTION_VIEW
     * opened for a product. If the queue runs out first, the test fails with an AssertionError
     * naming the screen.
     */
    private static Intent started(MainCouponsActivity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen == null ? intent.getComponent() == null
                    : intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + screen);
    }

    /**
     * Dismisses the popup and settles so the next tap can show a fresh one. The returned
     * fragment's arguments can still be read after dismissal.
     */
    private static CouponPopupFragment shownPopup(MainCouponsActivity activity) {
        CouponPopupFragment popup = (CouponPopupFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        ((DialogFragment) popup).dismiss();
        settle();
        return popup;
    }

    /**
     * Waits for three slides, checks that the home request carried the big and small image sizes,
     * and then expects all four cards shown with the overlay gone.
     */
    @Test
    public void homeShowsTheServersCardsAndEachItemOpensItsScreen() throws Exception {
        signInWithAFavouriteShop("ewa@example.com");
        MainCouponsActivity activity = open();
        HomeFragment home = home(activity);
        waitFor(() -> home.slides.size() == 3);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/home/get?image_big=600&image_small=200")));
        for (int card : new int[]{R.id.card_slides, R.id.card_coupons, R.id.card_newspapers, R.id.card_products}) {
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progress_lay).getVisibility());

        // slides: a shop, a coupon and a web page
        tap(activity, R.id.slide_boxes, 0);
        Intent shop = started(activity, CouponsActivity.class);
        assertEquals("101", shop.getStringExtra("id"));
        assertEquals("Shop", shop.getStringExtra("type"));
        tap(activity, R.id.slide_boxes, 1);
        // The coupon slide opens a CouponPopupFragment for coupon 1006 instead of starting a
        // screen.
        assertEquals("1006", shownPopup(activity).getArguments().getString("CouponID"));
        tap(activity, R.id.slide_boxes, 2);
        // The web-page slide hands OnlineWebViewActivity the whole Coupon as a serializable extra,
        // and the link is read from it.
        Coupon page = (Coupon) started(activity, OnlineWebViewActivity.class).getSerializableExtra("coupon");
        assertEquals("https://www.coupons.example/poradnik", page.getLink());

        // the favourite shop's coupons
        View coupon = tap(activity, R.id.recommended_boxes, 0);
        assertEquals("-200 zł na telewizory", ((TextView) coupon.findViewById(R.id.recommended_coupon_firstline)).getText().toString());
        assertEquals("1006", shownPopup(activity).getArguments().getString("CouponID"));

        tap(activity, R.id.newspaper_boxes, 0);
        started(activity, NewspaperSingleActivity.class);
        // The paper that was opened is read back from Hawk's "newspapers_promo_single" key and
        // must match the first recommended newspaper.
        Paper paper = Hawk.get("newspapers_promo_single", null);
        assertEquals(home.recommendedNewspapers.get(0).paper.getId(), paper.getId());

        tap(activity, R.id.product_boxes, 0);
        Intent product = started(activity, null);
        // A product opens an implicit ACTION_VIEW intent whose data is the product's shop URL.
        assertEquals(Intent.ACTION_VIEW, product.getAction());
        assertEquals(home.products.get(0).product_shop_url, product.getDataString());

        // the favourite-shops list from the home menu
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        started(activity, MobileShopsListActivity.class);
    }

    /**
     * Scrolls to the top and settles so the holder at position 0 exists, then returns it.
     */
    private static RecyclerView.ViewHolder first(MainCouponsActivity activity, int list) {
        RecyclerView items = (RecyclerView) activity.findViewById(list);
        items.scrollToPosition(0);
        settle();
        return items.findViewHolderForAdapterPosition(0);
    }

    /** Binds the list's first row again to the item at position, as a scrolled list recycles it. */
    @SuppressWarnings("unchecked")
    private static View rebound(MainCouponsActivity activity, int list, int position) {
        RecyclerView.ViewHolder holder = first(activity, list);
        ((RecyclerView) activity.findViewById(list)).getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void recycledCardsShowTheirOwnItemAndATapWhileTheListChangesIsIgnored() throws Exception {
        signInWithAFavouriteShop("ola@example.com");
        MainCouponsActivity activity = open();
        HomeFragment home = home(activity);
        // Needs at least two products and two newspapers, because position 1 is rebound below.
        waitFor(() -> home.products.size() > 1 && home.recommendedNewspapers.size() > 1);

        // a product with no image, in a card that showed another product's image
        ImageView image = (ImageView) first(activity, R.id.product_boxes).itemView.findViewById(R.id.main_coupon_image);
        // Waits until the first card really shows a loaded bitmap, so the null drawable checked
        // next proves that rebinding cleared it.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        home.products.get(1).product_image = null;
        rebound(activity, R.id.product_boxes, 1);
        assertNull(image.getDrawable());

        // an offer with no shop
        home.recommendedOffers.get(0).shop = null;
        // An offer whose shop is null must still bind and show its own title.
        View offer = rebound(activity, R.id.recommended_boxes, 0);
        assertEquals("-200 zł na telewizory", ((TextView) offer.findViewById(R.id.recommended_coupon_firstline)).getText().toString());

        // a newspaper with no start date, bound a moment after the list was built
        Gson gson = new Gson();
        // Round-trips the paper through a Gson JsonObject so that it can be rebuilt without its
        // start_date field.
        JsonObject paper = gson.toJsonTree(home.recommendedNewspapers.get(1).paper).getAsJsonObject();
        paper.remove("start_date");
        home.recommendedNewspapers.get(1).paper = gson.fromJson(paper, Paper.class);
        Thread.sleep(5);
        String when = ((TextView) rebound(activity, R.id.newspaper_boxes, 1).findViewById(R.id.recommended_newspapers_secondline)).getText().toString();
        // Either the "ends in" text or the "last day" text is accepted; the assertion message
        // shows the text actually bound.
        assertTrue(when, when.startsWith(activity.getString(R.string.newspapers_ends_in)) || when.equals(activity.getString(R.string.newspapers_last_day)));

        // a tap on an offer after the list's data changed, before it is laid out again
        View row = first(activity, R.id.recommended_boxes).itemView;
        ((RecyclerView) activity.findViewById(R.id.recommended_boxes)).getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
    }

    /**
     * A guest tapping the home tab sees the login prompt instead of the content. Tapping the
     * prompt starts LoginRegisterActivity with the "home_not_logged" source. A registered user
     * with no favourite shops sees the pick-shops prompt, which opens HomeFavouriteSelectActivity.
     */
    @Test
    public void homeAsksGuestsToLogInAndUsersWithoutShopsToPickThem() {
        MainCouponsActivity guest = open();
        guest.findViewById(R.id.bottom_home).performClick();
        settle();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.lay_no_logged).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.swipe_refresh_layout).getVisibility());
        guest.findViewById(R.id.lay_no_logged).performClick();
        assertEquals("home_not_logged", started(guest, LoginRegisterActivity.class).getStringExtra("loginSource"));

        account("jan@example.com", AuthRequestedEvent.AuthRequestType.REGISTER);
        waitFor(() -> App.getAccountManager().isLoggedIn());
        MainCouponsActivity user = open();
        assertEquals(View.VISIBLE, user.findViewById(R.id.lay_no_shops_selected).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.lay_no_logged).getVisibility());
        user.findViewById(R.id.select_shops).performClick();
        started(user, HomeFavouriteSelectActivity.class);
    }

    @Test
    public void homeShowsAnErrorWhenTheServerFailsAndRetries() throws Exception {
        signInWithAFavouriteShop("ida@example.com");
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        MainCouponsActivity activity = open();
        // With the server unreachable, the error layout appears and the loading overlay is hidden.
        waitFor(() -> activity.findViewById(R.id.error_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_lay).getVisibility());

        System.setProperty("norsalio.server", server.url());
        App.getInstance().clearConnectionCaches();
        activity.findViewById(R.id.refresh_button).performClick();
        // The refresh button reloads home from the restored server; three slides mark the load as
        // complete.
        waitFor(() -> home(activity).slides.size() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.error_lay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    @Test
    public void aFailedLoadLeavesNoErrorOverTheLoginPromptOnReturn() throws Exception {
        signInWithAFavouriteShop("ula@example.com");
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        // Keeps the controller so the activity can be paused and resumed later.
        ActivityController<MainCouponsActivity> screen = Robolectric.buildActivity(MainCouponsActivity.class).setup();
        MainCouponsActivity activity = screen.get();
        waitFor(() -> activity.findViewById(R.id.error_lay).getVisibility() == View.VISIBLE);

        // logged out meanwhile, back on the screen: the login prompt alone
        App.getEventBus().post(new AccountResetEvent(false));
        screen.pause().resume();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_no_logged).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error_lay).getVisibility());
    }

    /**
     * Trace: for a paper of, say, 12 pages, the opened copy has 13 pages and 13 images, and image
     * 12 is the rating page. Tapping the same newspaper twice still adds only one page. With
     * "app_rater_dontshowagain" set in Hawk, the next paper opens with its own page count.
     */
    @Test
    public void aNewspaperGetsOneRatingPageUnlessRatingIsOff() throws Exception {
        signInWithAFavouriteShop("eli@example.com");
        MainCouponsActivity activity = open();
        HomeFragment home = home(activity);
        waitFor(() -> home.recommendedNewspapers.size() > 1);
        int pages = home.recommendedNewspapers.get(0).paper.getPages_count();

        tap(activity, R.id.newspaper_boxes, 0);
        tap(activity, R.id.newspaper_boxes, 0);
        Paper opened = Hawk.get("newspapers_promo_single", null);
        assertEquals(pages + 1, opened.getPages_count());
        assertEquals(pages + 1, opened.getImages().size());
        assertTrue(opened.getImages().get(pages).isAppRater());

        Hawk.put("app_rater_dontshowagain", true);
        int otherPages = home.recommendedNewspapers.get(1).paper.getPages_count();
        tap(activity, R.id.newspaper_boxes, 1);
        opened = Hawk.get("newspapers_promo_single", null);
        assertEquals(otherPages, opened.getPages_count());
    }
}
