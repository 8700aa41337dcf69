/*
 * Robolectric tests of the location choice screen. They cover GPS use after a permission answer
 * and the fallback to the city list when the permission is refused, GPS is off or no fix arrives.
 * They also cover filtering and picking a city, OK with nothing picked, and how the saved market
 * and the SIM country decide whether GPS applies. Each test starts from a request index recorded
 * before it, so the helpers examine only the server requests that test caused. Settings made with
 * a test's pick are checked in Hawk and in the following shop request.
 */
package com.norsalio.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.events.ScreenNavigateRequestedEvent;
import com.norsalio.models.City;
import com.norsalio.models.Market;
import com.norsalio.ui.fragments.other.localisation.LocalisationSelectFragment;
import com.norsalio.util.MarketHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalisationActivityTest extends ServerTestCase {

    /**
     * The permission set used both to grant the permission on the shadow application and to answer
     * the activity's request.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    private LocationManager locationManager;
    private LocalisationActivity activity;
    /**
     * Index into the server's request log at the start of each test; `requests()` begins here.
     */
    private int seen;

    @Before
    public void device() {
        seen = server.requests().size();
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location services are on by default; single tests turn the GPS provider off where they
        // need that path.
        shadowOf(locationManager).setLocationEnabled(true);
    }

    private void start() {
        activity = Robolectric.buildActivity(LocalisationActivity.class).setup().get();
        waitFor(() -> list().getAdapter() != null);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listView2);
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((City) list().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Idling the main looper after the click runs the work the click posted, such as fragment
     * changes and toasts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric shows no permission dialog, so the answer is delivered by hand with the request
     * code the activity used, 167, which the first test asserts.
     */
    private void answerPermission(int result) {
        activity.onRequestPermissionsResult(167, FINE, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> requests() {
        return server.requests().subList(seen, server.requests().size());
    }

    /**
     * Returns the first shop request of this test, decoded so that a city name such as "Kraków"
     * can be matched as plain text; returns null when there is none.
     */
    private String shopsRequest() throws Exception {
        for (String request : requests()) {
            if (request.startsWith("/shops/get?")) {
                return URLDecoder.decode(request, "UTF-8");
            }
        }
        return null;
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private boolean citySelectShown() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof LocalisationSelectFragment;
    }

    @Test
    public void gpsFixAfterGrantIsStoredAndShopsReloadForIt() throws Exception {
        // Set before `start` so a fix is already available when GPS is chosen.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(50.0647, 19.945));
        start();

        // first visit in the home market: GPS is picked already
        click(R.id.ok_button);
        assertEquals(167, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(citySelectShown());

        // Granting on the application as well as answering the callback makes later permission
        // checks by the activity agree with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        answerPermission(PackageManager.PERMISSION_GRANTED);

        waitFor(() -> shopsRequest() != null);
        assertTrue(activity.isFinishing());
        assertEquals(50.0647, ((LatLng) Hawk.get("stored_location", null)).latitude, 1e-6);
        // The decoded request is passed as the message so a failure shows what was sent.
        assertTrue(shopsRequest(), shopsRequest().contains("lat=50.0647&lng=19.945"));
    }

    @Test
    public void settingsShowTheGeocodedCityOfTheFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.23, 21.01));
        // the main screen sends a new user to the location choice
        MainCouponsActivity main = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The main screen may start other activities first; started intents are taken until the
        // location choice appears. If it never appears, `next` becomes null and the loop throws.
        while (!next.getComponent().getClassName().equals(LocalisationActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        activity = Robolectric.buildActivity(LocalisationActivity.class, next).setup().get();
        waitFor(() -> list().getAdapter() != null);
        click(R.id.ok_button);
        waitFor(() -> activity.isFinishing());

        App.getEventBus().post(new ScreenNavigateRequestedEvent(5));
        TextView city = (TextView) main.findViewById(R.id.text_city);
        waitFor(() -> "Warszawa".equals(city.getText().toString()));
        // The geocoding request must carry the coordinates of the fix; the log is printed on
        // failure.
        assertTrue(requests().toString(), requests().toString().contains("/maps/api/geocode/json?latlng=52.23,21.01"));
    }

    @Test
    public void refusedOffOrNoFixGoesBackToCitiesWithTheMessage() {
        start();
        click(R.id.ok_button);
        assertFalse(citySelectShown());
        // Each of the three failures below ends on the city list with its own message, and a later
        // failure path is set up only after the one before has returned there.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.localization_no_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(citySelectShown());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The city list reloads after the fallback, so its adapter is awaited before GPS is chosen
        // again.
        waitFor(() -> list().getAdapter() != null);
        click(R.id.gps_row);
        click(R.id.ok_button);
        assertEquals(activity.getString(R.string.localization_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(citySelectShown());

        // on, allowed, but the device finds no fix: given up after about 25 s
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        waitFor(() -> list().getAdapter() != null);
        click(R.id.gps_row);
        click(R.id.ok_button);
        assertFalse(citySelectShown());
        // Thirty seconds of idle main-looper time is more than the limit the screen waits for a
        // fix, which triggers the timeout path.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(citySelectShown());
        // A timeout leaves the screen open so the user can still pick a city.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cityPickedFromFilteredListIsSentWithTheNextCalls() throws Exception {
        start();
        assertEquals("[Gdańsk, Kraków, Poznań, Warszawa, Wrocław]", shown().toString());

        EditText search = (EditText) activity.findViewById(R.id.search_view);
        View clear = activity.findViewById(R.id.remove_search);
        search.setText("wr");
        assertEquals(5, shown().size());
        // The clear button becomes visible as soon as the search field holds text.
        assertEquals(View.VISIBLE, clear.getVisibility());
        search.setText("kra");
        assertEquals("[Kraków]", shown().toString());

        // Picks the first row of the filtered list, the only match. Clearing the search afterwards
        // restores the full list but keeps the pick, which OK then saves.
        list().performItemClick(null, 0, 0);
        click(R.id.remove_search);
        assertEquals("", search.getText().toString());
        assertEquals(5, shown().size());

        click(R.id.ok_button);
        assertTrue(activity.isFinishing());
        assertEquals("Kraków", Hawk.get("stored_city", null));
        // The location type Hawk holds after a city pick; the same value is expected when GPS does
        // not apply.
        assertEquals(222, (int) Hawk.get("location_type", 0));
        waitFor(() -> shopsRequest() != null);
        assertTrue(shopsRequest(), shopsRequest().contains("lat=50.0647&lng=19.945&city=Kraków"));
    }

    @Test
    public void okWithNothingPickedAsksForACity() {
        // outside the home market no GPS row and no pick
        MarketHelper.saveMarket(new Market("Polska", "POL", "PL", true, "flag_pl"));
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cz");
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.gps_row).getVisibility());
        click(R.id.ok_button);
        assertEquals(activity.getString(R.string.localization_no_select), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(Hawk.get("stored_city", null));
    }

    @Test
    public void okWithNothingPickedKeepsTheStoredPlace() {
        // a city stored earlier that the list no longer holds
        Hawk.put("firstCity", false);
        Hawk.put("location_type", 222);
        Hawk.put("stored_city", "Praha");
        Hawk.put("stored_location", new LatLng(50.0755, 14.4378));
        start();
        click(R.id.ok_button);
        assertEquals(activity.getString(R.string.localization_no_select), ShadowToast.getTextOfLatestToast());
        assertEquals("Praha", Hawk.get("stored_city", null));
        // The stored values are left as they were, not cleared by the failed OK.
        assertNotNull(Hawk.get("stored_location", null));
    }

    @Test
    public void citiesAnsweredAfterTheScreenClosedStillMindTheSimCountry() {
        MarketHelper.saveMarket(new Market("Polska", "POL", "PL", true, "flag_pl"));
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cz");
        // The screen is created and destroyed at once, so the cities' answer arrives only after it
        // has closed.
        Robolectric.buildActivity(LocalisationActivity.class).create().destroy();
        // Waits until the answer has been handled, shown by the stored "firstCity" flag turning
        // false.
        waitFor(() -> !Hawk.get("firstCity", true));
        // outside the home market only a city applies, not GPS
        assertEquals(222, (int) Hawk.get("location_type", 0));
    }
}
