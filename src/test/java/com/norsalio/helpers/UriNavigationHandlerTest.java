/*
 * Robolectric tests for how the app opens links. In the first two tests, `link` resolves a URI
 * through the manifest's intent filters, and the resolved activity is built with Robolectric. The
 * test then follows the chain of started intents, or reads the fragment shown. The third test
 * calls `UriNavigationHandler` directly with a recording listener, so each link's outcome shows up
 * as a callback name plus its arguments, kept in order.
 */
package com.norsalio.helpers;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.models.PushData;
import com.norsalio.navigation.NavigationHandler;
import com.norsalio.ui.activities.CouponsActivity;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.PushResolverActivity;
import com.norsalio.ui.fragments.newspapers.NewspapersFragment;
import com.norsalio.ui.fragments.shops.WrapperShopsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UriNavigationHandlerTest extends ServerTestCase {

    /**
     * The Robolectric application's package manager reads the app's manifest, so `link` matches
     * against the real intent filters.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen the system picks for a link, from the manifest's intent filters. */
    private Intent link(String uri) {
        // Every category on an intent must appear in a filter for it to match, so adding BROWSABLE
        // limits the match to filters that accept links opened from a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // `resolveActivity` gives null when no filter matches, so an unmatched link fails on the
        // next line with a `NullPointerException`.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Setting the class makes the intent explicit, so `buildActivity` starts exactly the
        // component the system picked, with the link still as its data.
        return intent.setClassName(app, info.activityInfo.name);
    }

    private static Fragment screen(MainCouponsActivity activity) {
        // Committed fragment transactions may still be queued; running them first lets
        // `findFragmentById` see the fragment just put into `all_place`.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.all_place);
    }

    @Test
    public void anAppLinkOpensTheShopItNames() {
        // A custom-scheme link is expected to land on `PushResolverActivity`, not on the main
        // screen.
        Intent intent = link("norsalio://shop?id=101");
        assertEquals(PushResolverActivity.class.getName(), intent.getComponent().getClassName());

        // The resolver runs first and starts the main screen. That screen is built from the intent
        // returned by `nextStarted`, and it in turn starts `CouponsActivity` with a `PushData`
        // extra whose shop id comes from the link's `id=101`.
        Robolectric.buildActivity(PushResolverActivity.class, intent).setup();
        Robolectric.buildActivity(MainCouponsActivity.class, nextStarted(MainCouponsActivity.class)).setup();

        Intent shop = nextStarted(CouponsActivity.class);
        assertEquals("101", ((PushData) shop.getSerializableExtra("PUSH_DATA")).getShopId());
    }

    @Test
    public void aWebLinkOpensNewspapersOrElseTheShopList() {
        // An https link resolves straight to `MainCouponsActivity`; its last path segment, here
        // Newspaper, picks the fragment.
        Intent intent = link("https://coupons.example/offers/Newspaper");
        assertEquals(MainCouponsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainCouponsActivity> controller = Robolectric.buildActivity(MainCouponsActivity.class, intent).setup();
        assertEquals(NewspapersFragment.class, screen(controller.get()).getClass());

        // any other last segment opens the shop list
        controller.newIntent(link("https://coupons.example/offers/Home"));
        // The second link reaches the same activity instance through `newIntent`, so the fragment
        // changes without a new activity being built.
        assertEquals(WrapperShopsFragment.class, screen(controller.get()).getClass());
    }

    @Test
    public void linksWithoutTheirIdOrWithAnUnknownHostReset() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy implements every listener method at once and records each call.
        // Returning null suits only methods returning void or an object, since the proxy throws on
        // null for a primitive return type.
        NavigationHandler.NavigationListener listener = (NavigationHandler.NavigationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{NavigationHandler.NavigationListener.class},
                (proxy, method, args) -> {
                    // `args` is null for methods without parameters, so those are recorded by bare
                    // name, and others as, for example, `onNewspaperFromPush[303, null]`.
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        // The links are: shop with no id, coupon with an empty id, a category list with no id, an
        // unknown host, and a link whose host is empty with shop in its path. Only the last
        // carries a usable host and id.
        for (String uri : new String[]{"norsalio://shop", "norsalio://coupon?id=", "norsalio://CategorizedShopList",
                "norsalio://Unknown", "norsalio:///shop", "norsalio://NewspaperShop?id=303"}) {
            // A new handler for each link means no state carries from one link to the next, while
            // the shared `calls` list keeps their order.
            new UriNavigationHandler(listener).handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
        // The first five links each reset through the error callback; the newspaper link passes
        // its id 303 with a null second argument.
        assertEquals("[onErrorResolvingPushData, onErrorResolvingPushData, onErrorResolvingPushData, "
                + "onErrorResolvingPushData, onErrorResolvingPushData, onNewspaperFromPush[303, null]]", calls.toString());
    }
}
