/*
 * Robolectric tests for the screen where a signed-in user picks favourite shops from a list
 * grouped by first letter. The results are checked against the test server's records, the
 * favourites controller, the user's shop count and analytics hits. signIn() registers a new user
 * over HTTP and sets them in the account manager before each activity is built. laidOut() forces a
 * fixed layout so the ListView has child rows, which row() then searches by shop name, and
 * mobileShops() reads the saved favourites back from the server.
 */
package com.norsalio.ui.activities;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonParser;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MobileShopsListActivityTest extends ServerTestCase {

    /**
     * Numbers each registered email. The field is static, so it keeps counting across tests and
     * every sign-in gets a new address.
     */
    private static int users;

    /** Registers a user on the server, signs them in on the app and returns their id. */
    private static String signIn() throws Exception {
        String email = "shops" + (++users) + "@example.com";
        // The id under data in the register reply becomes the uid that the other calls send.
        String id = JsonParser.parseReader(new InputStreamReader(new URL(server.url()
                + "/users/register?nick=shopper&password=secret&email=" + email).openStream()))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        App.getAccountManager().setUser(new User(id, "shopper"));
        return id;
    }

    private static ListView laidOut(ListView list) {
        // A ListView creates its child rows only while laying out. Measuring and placing it at an
        // exact 800 by 8000 size lets getChildAt reach rows far down the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 8000);
        return list;
    }

    /** The row of the shop with this name as the list shows it. */
    private static View row(ListView list, String name) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Letter header rows have no favourite_shop_text view, so the null check skips them.
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.favourite_shop_text);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String mobileShops(String uid) throws Exception {
        // favourite_only=1 limits the reply to the user's favourites. The mobile_shops array comes
        // back as raw JSON text, so callers match shops by name with contains.
        return JsonParser.parseReader(new InputStreamReader(new URL(server.url()
                + "/shops/get_mobile?favourite_only=1&uid=" + uid).openStream()))
                .getAsJsonObject().getAsJsonObject("data").get("mobile_shops").toString();
    }

    @Test
    public void addsAndRemovesShopsAndKeepsTheChoice() throws Exception {
        String uid = signIn();
        // Shop 101 is made a favourite on the server first, so the screen opens with it already
        // chosen.
        new URL(server.url() + "/users/add_shop?sid=101&uid=" + uid).openStream().close();
        // Hits are cleared so that the mobile_shops_edit event checked below can only come from
        // this screen.
        Tracker.hits.clear();

        MobileShopsListActivity a = Robolectric.buildActivity(MobileShopsListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.list_alphabet);
        waitFor(() -> list.getAdapter() != null);
        // twelve shops under their first letters, "Apteka Zdrowie" first
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("A", ((TextView) laidOut(list).getChildAt(0)).getText().toString());
        assertTrue(Tracker.hits.stream().anyMatch(hit -> "mobile_shops_edit".equals(hit.get("&ea"))));

        // The tap on Sportland (103) selects it and the tap on Moda Nova (101) deselects it. Apply
        // sends both as URL-encoded JSON arrays, liked ["103"] and disliked ["101"].
        row(list, "Sportland").performClick();
        row(list, "Moda Nova").performClick();
        a.findViewById(R.id.apply_button).performClick();
        waitFor(a::isFinishing);

        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/users/save_shops?")
                && r.contains("liked_shops_id=%5B%22103%22%5D") && r.contains("disliked_shops_id=%5B%22101%22%5D")));
        assertTrue(mobileShops(uid).contains("Sportland") && !mobileShops(uid).contains("Moda Nova"));
        // Besides the server, the local favourites list and the user's count are updated to the
        // one shop left.
        assertEquals(Arrays.asList("103"), App.getFavouritesController().getFavouriteShops());
        assertEquals(1, App.getAccountManager().getUser().getFavourites_shops_count());
        assertEquals(a.getString(R.string.mobileshops_okey), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTabShowsOnlyTheFavourites() throws Exception {
        signIn();
        MobileShopsListActivity a = Robolectric.buildActivity(MobileShopsListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.list_alphabet);
        waitFor(() -> list.getAdapter() != null);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);

        tabs.getTabAt(1).select();
        // With no favourites, the my tab holds a single no_results row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(a.getString(R.string.no_results), ((TextView) laidOut(list).getChildAt(0)).getText().toString());

        tabs.getTabAt(0).select();
        row(list, "TechPunkt").performClick();
        tabs.getTabAt(1).select();
        // After a shop is chosen on the all tab, the my tab shows a mobileshops_all_my header and
        // that shop, two rows in all.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(a.getString(R.string.mobileshops_all_my), ((TextView) laidOut(list).getChildAt(0)).getText().toString());
        assertTrue(row(list, "TechPunkt") != null);
    }

    @Test
    public void failedLoadShowsErrorApplyRefusesAndRefreshLoads() throws Exception {
        signIn();
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        MobileShopsListActivity failed = Robolectric.buildActivity(MobileShopsListActivity.class).setup().get();
        final View failedError = failed.findViewById(R.id.error_lay);
        waitFor(() -> failedError.getVisibility() == View.VISIBLE);
        // nothing loaded: apply has nothing to send
        failed.findViewById(R.id.apply_button).performClick();
        assertEquals(failed.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());

        MobileShopsListActivity a = Robolectric.buildActivity(MobileShopsListActivity.class).setup().get();
        final View error = a.findViewById(R.id.error_lay);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // While the load is failing the error layout is shown and the progress layout is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.progress_lay).getVisibility());

        // The real server address is restored and the caches cleared before refresh, so the reload
        // can succeed and hide the error layout.
        System.setProperty("norsalio.server", server.url());
        App.getInstance().clearConnectionCaches();
        a.findViewById(R.id.refresh_button).performClick();
        final ListView list = (ListView) a.findViewById(R.id.list_alphabet);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, error.getVisibility());
    }
}
