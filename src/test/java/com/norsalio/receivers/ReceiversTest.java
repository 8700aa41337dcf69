/*
 * Robolectric tests for the app's broadcast receivers. Each test sends broadcasts to the
 * application and drains the main looper, then checks what the receivers left behind: values in
 * Hawk, a started service, a rating dialog, a scheduled alarm, or the metric actions the test
 * server from `ServerTestCase` received. Recorded actions reach the server only when a screen
 * opens or the alarm fires. So tests that read actions open a screen, or fire the alarm, and wait
 * on the server's count. Counts are taken before each test's broadcasts, so only that test's
 * actions are read.
 */
package com.norsalio.receivers;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsalio.App;
import com.norsalio.ServerTestCase;
import com.norsalio.models.Config;
import com.norsalio.services.ApiConnectionService;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.PushResolverActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends ServerTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        // Receivers run through the main looper, so idling it before returning lets callers assert
        // on their effects straight away.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Opens a screen; every screen's creation broadcast makes AlarmService send queued actions. */
    private void openAScreen() {
        Robolectric.buildActivity(PushResolverActivity.class).setup();
    }

    /** The metric actions the server received since the given count. */
    private List<JsonObject> sentActions(int from) {
        List<JsonObject> actions = new ArrayList<>();
        // The slice starts at `from`, so actions the server held before the count was taken are
        // skipped. Each stored string is parsed as one JSON object.
        for (String action : server.actions().subList(from, server.actions().size())) {
            actions.add(new Gson().fromJson(action, JsonObject.class));
        }
        return actions;
    }

    @Test
    public void anInstallReferrerIsSentAsAnInstallSourceAction() {
        // Taking the count first means `sentActions(sent)` holds only actions caused by this test.
        int sent = server.actions().size();
        // a referrer without utm_medium records nothing
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=google"));
        // `%20` in the medium is decoded, so the recorded type is `cpc ads`, with a space.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=google&utm_medium=cpc%20ads"));

        openAScreen();
        // `waitFor` returns once one action has arrived; `settle` then lets any further sends
        // finish, so the count of exactly one shows the first referrer recorded nothing.
        waitFor(() -> server.actions().size() > sent);
        settle();
        assertEquals(1, sentActions(sent).size());
        JsonObject action = sentActions(sent).get(0);
        assertEquals("InstallSource", action.get("model").getAsString());
        assertEquals("cpc ads", action.get("type").getAsString());
    }

    @Test
    public void radioStateChangesGoIntoTheActionRecordsAndWifiResendsAnUnsavedToken() {
        // With a token stored and `IS_MAC_ADDRESS_SAVED` unset, the Wi-Fi enable below is expected
        // to start `ApiConnectionService` carrying this token.
        Hawk.put("PUSH_TOKEN", "token-1");
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The providers-changed broadcast carries no extra, so `gps_enabled` being true has to
        // come from the provider state set here.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The connectivity broadcast likewise carries no network data. The mobile, connected
        // network set on the shadow is what the receiver is expected to read for
        // `gsm_internet_enabled`.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // `getNextStartedService` removes the intent it returns, so the later null check only sees
        // services started after this line.
        Intent resend = shadowOf(app).getNextStartedService();
        assertEquals(ApiConnectionService.class.getName(), resend.getComponent().getClassName());
        assertEquals("token-1", resend.getStringExtra("PUSH_TOKEN"));

        int sent = server.actions().size();
        // A referrer is recorded only to produce a new action; its record is where the four radio
        // flags are read.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_medium=email"));
        openAScreen();
        waitFor(() -> server.actions().size() > sent);
        JsonObject action = sentActions(sent).get(0);
        for (String key : new String[]{"wifi_enabled", "bluetooth_enabled", "gps_enabled", "gsm_internet_enabled"}) {
            assertTrue(key, action.get(key).getAsBoolean());
        }

        // turning Bluetooth off is kept too; a Wi-Fi enable after the address is saved sends nothing
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // The default passed is true, so reading false shows the off state was actually written.
        assertFalse(Hawk.get("bluetooth_enabled", true));
        Hawk.put("IS_MAC_ADDRESS_SAVED", true);
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // With the address marked saved, the same Wi-Fi enable that started the service before now
        // starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anAppUpdateBringsTheRatingPromptBack() {
        // Rating is enabled with a 3-day delay, and first launch is set 4 days back: 4 × 24 × 3600
        // × 1000 = 345,600,000 ms. `dontshowagain` is set, so without the update broadcast
        // clearing it, no prompt would appear.
        Hawk.put("CONFIG_FROM_API", new Gson().fromJson("{\"appRate\":{\"enable\":true,\"delayInDays\":3}}", Config.class));
        Hawk.put("app_rater_date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
        Hawk.put("app_rater_dontshowagain", true);

        // `setPackage` limits delivery to receivers in the app's own package.
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));

        Robolectric.buildActivity(MainCouponsActivity.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void everyScreenSendsTheNextBatchOfActionsAndTheAlarmSendsTheRest() {
        int sent = server.actions().size();
        // Seven actions are recorded, with model ids 1 to 7.
        for (int i = 1; i <= 7; i++) {
            App.getInstance().getActionReporter().recordAction("SHOP", "LOGO_VIEW", i);
        }
        openAScreen();
        // One screen opening sends exactly five of them, so the wait is for `sent + 5`.
        waitFor(() -> server.actions().size() == sent + 5);
        settle();

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The follow-up alarm is due 15 minutes of elapsed real time from now, allowing 1000 ms
        // for the time the test took.
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.triggerAtTime, 1000);

        // the alarm goes off: the last two are sent, and the alarm is set again
        shadowOf(alarmManager).fireAlarm(alarm);
        // Firing delivers the alarm's pending intent; idling the looper runs the receiver that
        // sends the remaining actions.
        ShadowLooper.idleMainLooper();
        waitFor(() -> server.actions().size() == sent + 7);
        // Index 6 is the seventh action sent, and its `model_id` of 7 shows the two leftover
        // actions went out after the first five, in order.
        assertEquals(7, sentActions(sent).get(6).get("model_id").getAsInt());
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }
}
