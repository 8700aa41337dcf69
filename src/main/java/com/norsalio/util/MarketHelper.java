package com.norsalio.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norsalio.R;
import com.norsalio.models.Market;
import com.orhanobut.hawk.Hawk;

import java.util.Locale;

/**
 * Chooses the user's market and stores it in Hawk under "market", so detection runs only while
 * nothing is stored there. The country code comes from the SIM when it has two letters, and
 * otherwise from a locale string resource.
 */
public final class MarketHelper {
    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getCountryCode(Context context) {
        return detectCountryCode(context);
    }

    /**
     * The first call maps the detected code, upper-cased, through AppUtils.getMarket and saves the
     * result; later calls return the stored value until saveMarket replaces it.
     */
    public static Market getMarket(Context context) {
        Market market = Hawk.get("market", null);
        if (market == null) {
            String countryCode = detectCountryCode(context);
            if (countryCode != null) {
                market = AppUtils.getMarket(countryCode.toUpperCase(Locale.US));
            } else {
                market = new Market("Polska", "POL", "PL", true, "flag_pl");
            }
            saveMarket(market);
        }
        return market;
    }

    public static void saveMarket(Market market) {
        Hawk.put("market", market);
    }

    public static boolean isPolishMarket(Context context) {
        // Compares the stored ISO2 name case-insensitively, so both "PL" and "pl" count.
        return getMarket(context).getIso2Name().toLowerCase().equals("pl");
    }

    public static String detectCountryCode(Context context) {
        try {
            TelephonyManager telephonyMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = telephonyMan.getSimCountryIso();
            // Only a two-letter SIM code is accepted, and it is lower-cased; an empty code or a
            // missing SIM falls through to the resource value.
            if (countryCode != null && countryCode.length() == 2) {
                return countryCode.toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a null context, getSystemService throws inside the try, and the method returns
        // "PL".
        return context != null ? context.getResources().getString(R.string.locale) : "PL";
    }
}
