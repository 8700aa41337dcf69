package com.norsalio.helpers;

import android.content.Intent;
import android.net.Uri;

import com.norsalio.navigation.NavigationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UriNavigationHandlerTest {

    private final List<String> calls = new ArrayList<>();

    private void open(String uri) {
        NavigationHandler.NavigationListener listener = (NavigationHandler.NavigationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{NavigationHandler.NavigationListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
                    return null;
                });
        new UriNavigationHandler(listener).handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void shopLinkOpensTheShopWithItsId() {
        open("norsalio://shop?id=42");
        assertEquals("[onShopFromPush[42]]", calls.toString());
    }

    @Test
    public void shopLinkWithoutIdResets() {
        open("norsalio://shop");
        assertEquals("[onErrorResolvingPushData]", calls.toString());
    }
}
