/*
 * Exercises the push path under Robolectric. A message handed to
 * FirebaseCloudMessagingListenerService posts notification 69, and that notification's content
 * intent starts PushResolverActivity. The resolver reads the JSON in the EXTRA_PUSH_DATA_STRING
 * extra and starts the screen its action names, passing the same string on when the target is
 * MainCouponsActivity, which then shows the named fragment or starts a further activity. Other
 * tests cover token refresh, whose device data request ApiConnectionService sends, and the
 * PUSH_EVENTS_TO_SEND queue in Hawk, which holds push opens and is sent when the main screen
 * starts. Robolectric only records started activities and services, so each step is built by hand
 * from the intent the previous one left.
 */
package com.norsalio.connection.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.models.PushData;
import com.norsalio.models.PushOpenEvent;
import com.norsalio.services.ApiConnectionService;
import com.norsalio.ui.activities.CouponsActivity;
import com.norsalio.ui.activities.DedicatedScreenActivity;
import com.norsalio.ui.activities.LoginRegisterActivity;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.NewspaperGridActivity;
import com.norsalio.ui.activities.PushResolverActivity;
import com.norsalio.ui.fragments.home.HomeFragment;
import com.norsalio.ui.fragments.newspapers.NewspapersFragment;
import com.norsalio.ui.fragments.products.ProductsFragment;
import com.norsalio.ui.fragments.shops.WrapperShopsFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestCase {

    /**
     * The Robolectric application; shadowOf(app) collects the activities and services started
     * through it, and the tests drain those queues to see where each step went.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push to the app's messaging service, as the host does, and taps its notification. */
    private Intent deliverAndTap(String json) throws Exception {
        // setupService creates the service as the host would, and the push JSON travels in the
        // "message" data key of the FCM message.
        Robolectric.setupService(FirebaseCloudMessagingListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("app").addData("message", json).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read by id 69, and its text must be the push's message field.
        Notification notification = shadowOf(manager).getNotification(69);
        assertEquals("New coupons", shadowOf(notification).getContentText());
        // Sending the PendingIntent starts the resolver as a user's tap would; the intent
        // nextStarted finds for PushResolverActivity is returned for the caller to build it.
        notification.contentIntent.send();
        return nextStarted(PushResolverActivity.class);
    }

    private static String push(String action, String ids) {
        // The checksum is "c-" plus the action, so each action has its own checksum, and ids is
        // inserted raw, so a non-empty ids must start with a comma. Example: push("Shop",
        // ",\"container_id\":\"101\"") gives {"message":"New
        // coupons","checksum":"c-Shop","action":"Shop","container_id":"101"}.
        return "{\"message\":\"New coupons\",\"checksum\":\"c-" + action + "\",\"action\":\"" + action + "\"" + ids + "}";
    }

    private Fragment screen(MainCouponsActivity activity) {
        // Fragment transactions commit later; executing pending ones first lets findFragmentById
        // see the fragment a push just placed in the all_place container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.all_place);
    }

    @Test
    public void aTappedPushOpensTheShopItNames() throws Exception {
        Intent tap = deliverAndTap(push("Shop", ",\"container_id\":\"101\""));

        // The resolver passes the Shop push to the main screen, and that screen, built from the
        // started intent, opens CouponsActivity with the container_id as shop id.
        Robolectric.buildActivity(PushResolverActivity.class, tap).setup();
        Robolectric.buildActivity(MainCouponsActivity.class, nextStarted(MainCouponsActivity.class)).setup();

        Intent shop = nextStarted(CouponsActivity.class);
        assertEquals("101", ((PushData) shop.getSerializableExtra("PUSH_DATA")).getShopId());
    }

    @Test
    public void theResolverSendsEachActionToItsScreen() {
        // Each row holds the action, the id fields and the expected target: a component class
        // name, or an intent action for the Play Store and settings cases, whose intents have no
        // component.
        String[][] cases = {
                {"Coupon", ",\"container_id\":\"1006\"", MainCouponsActivity.class.getName()},
                {"NewspaperShop", ",\"shop_id\":\"303\",\"shop_name\":\"Market\"", MainCouponsActivity.class.getName()},
                {"RegistrationPage", "", LoginRegisterActivity.class.getName()},
                {"AppRate", "", Intent.ACTION_VIEW},
                {"PlayStore", "", Intent.ACTION_VIEW},
                {"GpsSettings", "", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"BluetoothSettings", "", Settings.ACTION_BLUETOOTH_SETTINGS},
                {"DedicatedScreen", "", DedicatedScreenActivity.class.getName()},
        };
        for (String[] c : cases) {
            Intent intent = new Intent(app, PushResolverActivity.class).putExtra("EXTRA_PUSH_DATA_STRING", push(c[0], c[1]));
            PushResolverActivity resolver = Robolectric.buildActivity(PushResolverActivity.class, intent).setup().get();
            // The intents the resolver starts are recorded on the application's shadow, so each
            // case reads the next one there.
            Intent next = shadowOf(app).getNextStartedActivity();
            String target = next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
            assertEquals(c[0], c[2], target);
            // the registration page waits for the login screen's result
            assertEquals(c[0], !c[0].equals("RegistrationPage"), resolver.isFinishing());
            // Only pushes routed to the main screen must carry the push string along unchanged,
            // because that screen resolves the destination from it.
            if (c[2].equals(MainCouponsActivity.class.getName())) {
                assertEquals(push(c[0], c[1]), next.getStringExtra("EXTRA_PUSH_DATA_STRING"));
            }
            if (c[0].equals("RegistrationPage")) {
                assertEquals("LOGIN_FRAGMENT_TYPE_APP_REGISTER", next.getStringExtra("EXTRA_LOGIN_FRAGMENT_TYPE"));
            }
            if (c[0].equals("AppRate")) {
                // AppRate opens the Play Store details page for the app's package through
                // ACTION_VIEW.
                assertEquals("https://play.google.com/store/apps/details?id=com.norsalio", next.getDataString());
            }
        }
    }

    @Test
    public void aPushThatIsNoJsonObjectOrHasNoTextActionOrIdOpensTheMainScreen() {
        // The inputs are truncated JSON, a JSON array, a null action and an object where the id
        // should be text; each must fall back to the main screen.
        for (String data : new String[]{"{\"action\":", "[1]", "{\"action\":null}", "{\"action\":\"Shop\",\"container_id\":{}}"}) {
            Robolectric.buildActivity(PushResolverActivity.class,
                    new Intent(app, PushResolverActivity.class).putExtra("EXTRA_PUSH_DATA_STRING", data)).setup();
            assertEquals(data, MainCouponsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aGuestsRegistrationPushLeadsThroughTheRegistrationToThePushsScreen() {
        String data = push("RegistrationPage", "");
        PushResolverActivity resolver = Robolectric.buildActivity(PushResolverActivity.class,
                new Intent(app, PushResolverActivity.class).putExtra("EXTRA_PUSH_DATA_STRING", data)).setup().get();
        // The resolver starts the login screen for a result under the app's login request code and
        // stays open to receive it.
        ShadowActivity.IntentForResult started = shadowOf(resolver).getNextStartedActivityForResult();
        assertEquals(app.getResources().getInteger(R.integer.request_code_login), started.requestCode);
        assertFalse(resolver.isFinishing());

        // an installed app is signed; the login screen logs its key hash
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.norsalio").signatures = new Signature[]{new Signature("00")};
        // The login screen is built from the resolver's intent, filled in, the terms box ticked
        // and registration pressed; it finishing marks the registration done.
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.login_text)).setText("push@example.com");
        ((EditText) login.findViewById(R.id.password_text)).setText("secret");
        login.findViewById(R.id.accept_checkbox).performClick();
        login.findViewById(R.id.register_button).performClick();
        waitFor(login::isFinishing);
        nextStarted(Void.class);

        // the host hands the login screen's result back to the resolver
        shadowOf(resolver).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
        // After the result arrives, the resolver forwards the original push string unchanged to
        // the main screen and finishes.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainCouponsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(data, next.getStringExtra("EXTRA_PUSH_DATA_STRING"));
        assertTrue(resolver.isFinishing());
    }

    @Test
    public void theMainScreenOpensEachDestinationAPushNames() {
        // One running main screen receives every push through controller.newIntent, and the
        // fragment in all_place must change to match each action.
        ActivityController<MainCouponsActivity> controller = Robolectric.buildActivity(MainCouponsActivity.class).setup();
        MainCouponsActivity activity = controller.get();
        String[][] cases = {
                {"Home", "", HomeFragment.class.getName()},
                {"Inspiration", "", ProductsFragment.class.getName()},
                {"Newspaper", "", NewspapersFragment.class.getName()},
                {"ShopList", "", WrapperShopsFragment.class.getName()},
                {"CategorizedShopList", ",\"container_id\":\"2\"", WrapperShopsFragment.class.getName()},
        };
        for (String[] c : cases) {
            controller.newIntent(new Intent(app, MainCouponsActivity.class).putExtra("EXTRA_PUSH_DATA_STRING", push(c[0], c[1])));
            assertEquals(c[0], c[2], screen(activity).getClass().getName());
        }
        // After the loop, the last case, CategorizedShopList, is on screen, so the shop list's
        // arguments hold its container_id as categoryID.
        assertEquals("2", screen(activity).getArguments().getString("categoryID"));

        controller.newIntent(new Intent(app, MainCouponsActivity.class)
                .putExtra("EXTRA_PUSH_DATA_STRING", push("NewspaperShop", ",\"shop_id\":\"303\",\"shop_name\":\"Market\"")));
        // NewspaperShop starts NewspaperGridActivity instead, with PushData carrying the shop id
        // and name, here 303 and Market.
        PushData paper = (PushData) nextStarted(NewspaperGridActivity.class).getSerializableExtra("PUSH_DATA");
        assertEquals("303 Market", paper.getShopId() + " " + paper.getShopName());

        controller.newIntent(new Intent(app, MainCouponsActivity.class)
                .putExtra("EXTRA_PUSH_DATA_STRING", push("Coupon", ",\"container_id\":\"1006\"")));
        // Coupon adds a popup fragment under the empty tag, which receives the container_id as
        // CouponID once pending transactions run.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment popup = activity.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("1006", popup.getArguments().getString("CouponID"));
    }

    @Test
    public void aPushWithoutItsIdOrChecksumOpensTheMainScreenOnlyAndRecordsNoOpen() throws Exception {
        // "Shop" needs a container_id; a JSON null checksum records no open
        Intent tap = deliverAndTap("{\"message\":\"New coupons\",\"checksum\":null,\"action\":\"Shop\"}");
        Robolectric.buildActivity(PushResolverActivity.class, tap).setup();
        Intent main = nextStarted(MainCouponsActivity.class);
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class, main).setup().get();

        // Without an id, the Shop action falls back to the shop list fragment and starts no
        // CouponsActivity; with the null checksum nothing is queued in Hawk and no service starts.
        assertEquals(WrapperShopsFragment.class, screen(activity).getClass());
        assertNull(nextStarted(CouponsActivity.class));
        assertNull(Hawk.get("PUSH_EVENTS_TO_SEND"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aNewPushTokenIsSavedOnceWithTheDeviceData() {
        // A baseline of the request log, so only requests after the token refresh are counted.
        int requests = server.requests().size();
        Robolectric.setupService(FirebaseIDListenerService.class).onTokenRefresh();
        String token = Hawk.get("PUSH_TOKEN", null);
        assertNotNull(token);

        // The refresh stored the token in Hawk; running the started ApiConnectionService sends it,
        // and IS_PUSH_TOKEN_SAVED_NEW turning true marks the save as done.
        runStartedServices(ApiConnectionService.class);
        waitFor(() -> Hawk.get("IS_PUSH_TOKEN_SAVED_NEW", false));
        List<String> saved = new ArrayList<>();
        for (String request : server.requests().subList(requests, server.requests().size())) {
            if (request.startsWith("/users/set_user_device_data")) saved.add(request);
        }
        // Exactly one set_user_device_data request went out, carrying the stored token and a
        // device_model field.
        assertEquals(1, saved.size());
        assertTrue(saved.get(0), saved.get(0).contains("push_token=" + token) && saved.get(0).contains("device_model="));

        // the main screen sends a token only while it is not saved yet
        Robolectric.buildActivity(MainCouponsActivity.class).setup();
        // No service was started, so no second save request is made.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aPushOpenIsQueuedAndSentWhenTheMainScreenStarts() throws Exception {
        int opens = server.pushOpens().size();
        Robolectric.buildActivity(PushResolverActivity.class, deliverAndTap(push("Home", ""))).setup();
        // the host has not run the sending service yet: the open waits in the queue
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // The loop above drained every started service without running it, so the one open stays
        // queued as a single PUSH_EVENTS_TO_SEND entry.
        assertEquals(1, ((List<?>) Hawk.get("PUSH_EVENTS_TO_SEND")).size());

        // Starting the main screen starts the sending service; once it runs, the queue key is
        // removed and the server holds one more open, containing the push's checksum c-Home
        // followed by '@'.
        Robolectric.buildActivity(MainCouponsActivity.class).setup();
        runStartedServices(ApiConnectionService.class);
        waitFor(() -> Hawk.get("PUSH_EVENTS_TO_SEND") == null);
        assertEquals(opens + 1, server.pushOpens().size());
        assertTrue(server.pushOpens().get(opens), server.pushOpens().get(opens).contains(":c-Home@"));
    }

    @Test
    public void ofMoreThanTenQueuedOpensOnlyTheFiveNewestAreSent() {
        int opens = server.pushOpens().size();
        ArrayList<PushOpenEvent> queue = new ArrayList<>();
        // Eleven opens, o1 to o11, are queued oldest first, one more than ten.
        for (int i = 1; i <= 11; i++) {
            queue.add(new PushOpenEvent("o" + i));
        }
        Hawk.put("PUSH_EVENTS_TO_SEND", queue);

        Robolectric.buildActivity(MainCouponsActivity.class).setup();
        runStartedServices(ApiConnectionService.class);
        waitFor(() -> Hawk.get("PUSH_EVENTS_TO_SEND") == null);
        List<String> sent = new ArrayList<>();
        for (String open : server.pushOpens().subList(opens, server.pushOpens().size())) {
            // The open's id sits after the last ':' before the first '@'; for text ending
            // ":o11@..." this yields o11, and the expected order is newest first.
            String owned = open.substring(0, open.indexOf('@'));
            sent.add(owned.substring(owned.lastIndexOf(':') + 1));
        }
        assertEquals(Arrays.asList("o11", "o10", "o9", "o8", "o7"), sent);
    }
}
