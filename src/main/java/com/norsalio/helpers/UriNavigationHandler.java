/*
 * Resolves a deep-link URI from an Intent into one navigation callback on the inherited listener.
 * handleIntent passes the intent's data URI to handleUri. handleUri uses the URI host as the
 * screen key, except for web links on hosts containing the quoted domain text, which use the last
 * path segment. Query parameters supply ids where a screen needs one. Any missing or unknown value
 * is raised as an exception that one catch turns into onErrorResolvingPushData, and nothing is
 * posted or logged after dispatch.
 */
package com.norsalio.helpers;

import android.content.Intent;
import android.net.Uri;

import com.norsalio.navigation.NavigationHandler;

import java.security.InvalidParameterException;
import java.util.List;

public class UriNavigationHandler extends NavigationHandler {

    public UriNavigationHandler(NavigationListener listener) {
        super(listener);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            handleUri(data);
        } else {
            if (listener != null) listener.onErrorResolvingPushData();
        }
    }

    private void handleUri(Uri data) {
        try {
            if (data == null) throw new InvalidParameterException();

            // The scheme is never checked; an opaque URI has no host and takes the error path.
            String host = data.getHost();
            if (host == null || host.isEmpty()) throw new NullPointerException();

            // Web links pick the screen from the last path segment
            if(host.contains("coupons.example") && listener != null) {
                List<String> segments = data.getPathSegments();
                if(segments.size() > 0) {
                    host = segments.get(segments.size() - 1);
                    // For example, /a/Newspaper keeps Newspaper, while /a/deals or an empty path
                    // becomes ShopList.
                    if(!host.equals("Newspaper") && !host.equals("ShopList")) host = "ShopList";
                } else {
                    host = "ShopList";
                }
            }

            // Matching is case-sensitive, with shop and coupon in lowercase; host shop with ?id=42
            // calls onShopFromPush("42"). With a null listener the web rewrite was skipped, so the
            // domain falls to default.
            switch (host) {
                case "shop": {
                    String id = data.getQueryParameter("id");
                    // A missing or empty id, or a null listener, throws NullPointerException and
                    // reports an error instead of navigating.
                    if (listener != null && id != null && !id.isEmpty()) {
                        listener.onShopFromPush(id);
                    } else throw new NullPointerException();
                    break;
                }
                case "coupon": {
                    String id = data.getQueryParameter("id");
                    if (listener != null && id != null && !id.isEmpty()) {
                        listener.onCouponFromPush(id);
                    } else throw new NullPointerException();
                    break;
                }
                case "RegistrationPage": {
                    if (listener != null) listener.onRegisterFromPush();
                    else throw new NullPointerException();
                    break;
                }
                case "ShopList": {
                    if (listener != null) listener.onCouponsFromPush();
                    else throw new NullPointerException();
                    break;
                }
                case "Home": {
                    if (listener != null) listener.onHomeFromPush();
                    else throw new NullPointerException();
                    break;
                }
                case "Inspiration": {
                    if (listener != null) listener.onProductsFromPush();
                    else throw new NullPointerException();
                    break;
                }
                case "Newspaper": {
                    if (listener != null) listener.onNewspapersFromPush();
                    else throw new NullPointerException();
                    break;
                }
                case "NewspaperShop": {
                    String id = data.getQueryParameter("id");
                    // name is optional and may be passed on as null.
                    String name = data.getQueryParameter("name");
                    if (listener != null && id != null && !id.isEmpty()) {
                        listener.onNewspaperFromPush(id, name);
                    } else throw new NullPointerException();
                    break;
                }
                case "CategorizedShopList": {
                    String id = data.getQueryParameter("id");
                    if (listener != null && id != null && !id.isEmpty()) {
                        listener.onShopListFromPush(id);
                    } else throw new NullPointerException();
                    break;
                }
                // These four cases skip silently when there is no listener, instead of throwing.
                case "AppRate": {
                    if (listener != null) listener.onRateAppFromPush();
                    break;
                }
                case "PlayStore": {
                    if (listener != null) listener.onStoreFromPush();
                    break;
                }
                case "GpsSettings": {
                    if (listener != null) listener.onGPSsettingsFromPush();
                    break;
                }
                case "BluetoothSettings": {
                    if (listener != null) listener.onBluetoothSettingsFromPush();
                    break;
                }
                // DedicatedScreen has no case here, so it lands in default and is reported as an
                // error.
                default:
                    throw new InvalidParameterException();
            }
        } catch (NullPointerException | InvalidParameterException e) {
            if (listener != null) listener.onErrorResolvingPushData();
        }
    }
}
