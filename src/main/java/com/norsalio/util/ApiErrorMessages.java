/*
 * Turns a numeric API error code into a localized message string taken from the app's string
 * resources. The codes fall into groups: 1100s for user and account data, 1200s for shops and
 * their lists, 1300 for coupons, and 1900s for general server or request failures.
 */
package com.norsalio.util;

import android.content.Context;

import com.norsalio.R;

public class ApiErrorMessages {
    /**
     * Every branch assigns a resource string, so the initial empty string is never returned, and
     * the context must be non-null because every path calls getString on it.
     */
    public static String getErrorMessage(Context context, int code) {
        String res = "";

        switch (code) {
            case 1100:
                res = context.getString(R.string.user_not_exist);
                break;
            case 1101:
                res = context.getString(R.string.umail_in_use);
                break;
            case 1102:
                res = context.getString(R.string.invalid_data);
                break;
            case 1110:
                res = context.getString(R.string.invalid_nick);
                break;
            case 1111:
                res = context.getString(R.string.invalid_password);
                break;
            case 1112:
                res = context.getString(R.string.invalid_gender);
                break;
            case 1113:
                res = context.getString(R.string.invalid_email);
                break;
            case 1200:
                res = context.getString(R.string.shop_not_exist);
                break;
            case 1201:
                res = context.getString(R.string.shoplist_empty);
                break;
            case 1202:
                res = context.getString(R.string.categorylist_empty);
                break;
            case 1203:
                res = context.getString(R.string.citylist_empty);
                break;
            case 1300:
                res = context.getString(R.string.coupon_not_exist);
                break;
            case 1900:
                res = context.getString(R.string.unknown_error);
                break;
            case 1901:
                res = context.getString(R.string.database_error);
                break;
            case 1902:
                res = context.getString(R.string.invalid_request);
                break;
            case 1903:
                res = context.getString(R.string.unsupported_lang);
                break;
            case 1904:
                res = context.getString(R.string.authorization_failed);
                break;
            case 1905:
                res = context.getString(R.string.config_error);
                break;
            // Any code outside the table, such as 1500 or a negative value, gets the same
            // unknown-error text that 1900 maps to.
            default:
                res = context.getString(R.string.unknown_error);
        }

        return res;
    }
}
