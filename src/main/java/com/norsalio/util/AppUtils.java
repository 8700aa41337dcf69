/*
 * Static helpers for the app's UI, formatting, hashing, market lookup and coupon opening, with no
 * instance state. Some helpers call each other: formatDate trims its input with trimToEmpty,
 * sha256 and sha1 pass their digests to toHex, and openCoupon draws its coupon-code button with
 * textToBitmap sized by dpToPx. The only state kept between calls is the screen width stored on
 * App.getInstance() by getScreenWidth. Other methods read app-wide objects: the account manager,
 * the analytics tracker, the event bus and AppConfig's server address.
 */
package com.norsalio.util;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.crash.report.AppLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.norsalio.App;
import com.norsalio.AppConfig;
import com.norsalio.R;
import com.norsalio.events.product.ShopOutEvent;
import com.norsalio.models.Market;
import com.norsalio.models.shops.Coupon;
import com.norsalio.services.CopyBroadcastReceiver;
import com.norsalio.ui.activities.OnlineWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility
 */
public class AppUtils {
    /**
     * Hashes each signing certificate of this package and writes the digest, Base64-encoded, to
     * the error log under a fixed tag, one line per signature. Lookup and digest failures are only
     * printed and not rethrown, so callers never see an exception.
     */
    public static void printKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KIHASZ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels
     *
     * @param dp density pixel
     * @return pixels
     */
    public static int dpToPx(int dp, @Nullable Context context) {
        // A null context falls back to the system display metrics, so the method also works before
        // a Context exists.
        DisplayMetrics displayMetrics = context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
        // Scales by densityDpi relative to the 160 dpi baseline and rounds to the nearest pixel.
        // For example, 16 dp at 480 dpi gives 16 * 3.0 = 48 px.
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Returns true if the string is non-null and not empty.
     */
    public static boolean isNotEmpty(String cs) {
        // Whitespace-only strings count as not empty here; call trimToEmpty first if blanks should
        // be rejected.
        return cs != null && !cs.equals("");
    }

    /**
     * Returns a trimmed string, or empty string if the input string is null.
     *
     * @param str string to trim, may be null
     * @return trimmed string or empty string.
     */
    public static String trimToEmpty(String str) {
        String res;
        res = str == null ? "" : str;
        return res.trim();
    }

    /**
     * Transform api string to yyyy-MM-dd format string
     *
     * @param inputDate date in yyyy-MM-dd hh:mm:ss format, may be null
     * @return formatted date, the trimmed input if it can't be parsed, or empty string
     */
    public static String formatDate(String inputDate) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Trimming first lets both null and padded input reach the empty check below as "".
        inputDate = trimToEmpty(inputDate);
        String returnDate = inputDate;

        if (!inputDate.equals("")) {
            try {
                // parse(String) reads only a leading date from the text, so trailing characters
                // after the seconds field do not cause a ParseException.
                Date date = inputDateFormat.parse(inputDate);

                SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Only the date part is kept; the time of day from the input is dropped.
                returnDate = outputDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return returnDate;
    }

    public static String slugify(String placeName) {
        try {
            // NFD splits accented letters into a base letter plus combining marks, and those marks
            // are then removed. Each run of non-alphanumeric characters becomes one underscore.
            // For example, "Żółty Sklep!" becomes "zolty_sklep_". A null argument throws
            // NullPointerException, which is an Exception and is not caught by the Error handler.
            placeName = Normalizer.normalize(placeName.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[^\\p{Alnum}]+", "_");
        } catch (Error e) {
            // On an Error, the logged method returns the input unchanged rather than a partial
            // result.
            AppLogger.logError(e, "sluggify");
        }

        return placeName;
    }

    /**
     * Returns true only when the permission is already granted. A false result means a request has
     * been started, and the answer arrives later in the activity's permission callback with the
     * request code chosen below.
     */
    public static boolean requestPermission(Activity activity, String permission) {
        boolean granted = false;

        int requestCode = 0;
        // Each of the two known permissions gets its own request code so the callback can tell
        // them apart. Any other permission is requested with code 0.
        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestCode = 167;
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestCode = 168;
        }

        if (ContextCompat.checkSelfPermission(activity,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                // The explanatory toast is shown only when the platform reports that a rationale
                // should be given. The request below is made either way.
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.permission_write_info), Toast.LENGTH_SHORT).show();
                } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.localization_unavailable), Toast.LENGTH_SHORT).show();
                }
            }

            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    requestCode);
        } else {
            granted = true;
        }

        return granted;
    }

    public static boolean isBelowMarshmallow() {
        // marshmallow check
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isLollipopOrLater() {
        // lollipop check
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAboveFiftyFive(int versionCode) {
        // Strict comparison: 55 gives false and 56 gives true.
        return 55 < versionCode;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so a true result does not
        // guarantee traffic can flow yet.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    public static boolean checkPlayServices(Activity context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any result other than success returns false. The error dialog is shown only when Google
        // Play services reports that the user can resolve the problem.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(context, result,
                        1972).show();
            }
            return false;
        }
        return true;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from being sign-extended, so each byte gives
            // exactly two hex digits. For example, byte -1 becomes 255 and prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Convert text to SHA-256
     *
     * @param text - text to convert
     * @return string SHA-256
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    public static String sha256(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String sha256 = null;
        String message = text;
        String digest = "SHA-256";

        MessageDigest md = MessageDigest.getInstance(digest);

        // Hashing UTF-8 bytes makes the result independent of the device's default charset. The
        // lowercase hex output is 64 characters long. A null text throws NullPointerException.
        byte[] sourceBytes = message.getBytes("UTF-8");
        md.update(sourceBytes, 0, sourceBytes.length);

        byte[] digestBytes = md.digest();

        sha256 = toHex(digestBytes);

        return sha256;
    }

    /**
     * Convert text to SHA-1
     *
     * @param text - text to convert
     * @return string SHA-1
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    public static String sha1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String sha1 = null;
        String message = text;
        String digest = "SHA-1";

        MessageDigest md = MessageDigest.getInstance(digest);

        // Uses the same UTF-8 and lowercase hex steps as sha256, giving a 40-character result.
        byte[] sourceBytes = message.getBytes("UTF-8");
        md.update(sourceBytes, 0, sourceBytes.length);

        byte[] digestBytes = md.digest();

        sha1 = toHex(digestBytes);

        return sha1;
    }

    /**
     * Either returns true or throws, so callers can use it as an assertion; it never returns
     * false.
     */
    public static boolean checkNotNull(String value) throws ApiErrorException {
        if (value == null) {
            throw new ApiErrorException();
        }
        return true;
    }

    public static int getFlagResource(String iso_code) {
        // Unknown codes fall back to the Polish flag. A null code throws NullPointerException
        // because Java switches on String.hashCode().
        int flagId = R.drawable.flag_pl;
        // The match is case-sensitive and expects uppercase codes, unlike getApiUrl, which expects
        // lowercase.
        switch (iso_code) {
            case "PL":
                flagId = R.drawable.flag_pl;
                break;
            case "BR":
                flagId = R.drawable.flag_br;
                break;
            case "CZ":
                flagId = R.drawable.flag_cz;
                break;
            case "RU":
                flagId = R.drawable.flag_ru;
                break;
            case "SK":
                flagId = R.drawable.flag_sk;
                break;
            case "TR":
                flagId = R.drawable.flag_tr;
                break;
            case "SG":
                flagId = R.drawable.flag_sg;
                break;
            case "TH":
                flagId = R.drawable.flag_th;
                break;
            case "ES":
                flagId = R.drawable.flag_es;
                break;
            case "MX":
                flagId = R.drawable.flag_mx;
                break;
            case "ID":
                flagId = R.drawable.flag_id;
                break;
            case "NG":
                flagId = R.drawable.flag_ng;
                break;
        }
        return flagId;
    }

    public static Market getMarket(String country_code) {
        Market market = null;

        // Each call builds a new Market. "PT" yields the same market values as "BR", and any
        // unlisted code yields the Polish market, the only one created with true in the fourth
        // argument.
        switch (country_code) {
            case "PL":
                market = new Market("Polska", "POL", "PL", true, "flag_pl");
                break;
            case "BR":
                market = new Market("Brasil", "BRA", "BR", false, "flag_br");
                break;
            case "PT":
                market = new Market("Brasil", "BRA", "BR", false, "flag_br");
                break;
            case "CZ":
                market = new Market("Česká republika", "CZE", "CZ", false, "flag_cz");
                break;
            case "RU":
                market = new Market("Россия ", "RUS", "RU", false, "flag_ru");
                break;
            case "SK":
                market = new Market("Slovensko", "SVK", "SK", false, "flag_sk");
                break;
            case "TR":
                market = new Market("Türkiye", "TUR", "TR", false, "flag_tr");
                break;
            case "SG":
                market = new Market("Singapore", "SGP", "SG", false, "flag_sg");
                break;
            case "TH":
                market = new Market("Thailand", "THA", "TH", false, "flag_th");
                break;
            case "ES":
                market = new Market("Espania", "ESP", "ES", false, "flag_es");
                break;
            case "MX":
                market = new Market("Mexico", "MEX", "MX", false, "flag_mx");
                break;
            default:
                market = new Market("Polska", "POL", "PL", true, "flag_pl");
        }
        return market;
    }

    /**
     * @return - return users full name. If first name and last name are both set, return them joined with a space, otherwise return first name.
     */
    public static String getUserFullName() {
        final String firstName = App.getAccountManager().getUser().getFirst_name();
        final String lastName = App.getAccountManager().getUser().getLast_name();
        // If only the last name is null, the first name is returned alone. If the first name is
        // null, the result is null.
        if (firstName != null && lastName != null) {
            return firstName + " " + lastName;
        }
        return firstName;
    }

    /**
     * The width is cached in App.getInstance().screenWidth, where zero means "not measured yet".
     * Only the first call with a zero value queries the display; later calls return the stored
     * width.
     */
    public static int getScreenWidth(Context context) {
        if (App.getInstance().screenWidth == 0) {
            // Display.getSize reports the usable app area, which may exclude system decorations,
            // so the stored value may be smaller than the physical screen width.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            App.getInstance().screenWidth = size.x;
        }

        return App.getInstance().screenWidth;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String text) {
        Spanned result;
        // From Android N the two-argument overload is required. FROM_HTML_MODE_LEGACY keeps the
        // block spacing the deprecated one-argument call produced on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(text);
        }
        return result;
    }

    public static String colorNameToHex(String colorName) {
        String color = "#000000";
        // The match is case-sensitive, so "Red" or an unlisted name falls through to black. A null
        // name throws NullPointerException.
        switch (colorName) {
            case "black":
                color = "#000000";
                break;
            case "grey":
                color = "#878f96";
                break;
            case "green":
                color = "#8bbf1b";
                break;
            case "blue":
                color = "#237eb2";
                break;
            case "red":
                color = "#ff0000";
                break;
            case "white":
                color = "#ffffff";
                break;
            case "brown":
                color = "#a0522d";
                break;
            case "yellow":
                color = "#ffea00";
                break;
            case "gold":
                color = "#fcbe1f";
                break;
            case "pink":
                color = "#f06eaa";
                break;
            case "silver":
                color = "#e8e7e7";
                break;
            case "orange":
                color = "#ff7f32";
                break;
            case "beige":
                color = "#ffcc99";
                break;
            case "purple":
                color = "#a577f5";
                break;
        }

        return color;
    }

    public static String getApiUrl(String country_code) {
        String apiUrl = "https://api-ec1-a.service.example";
        // Codes are matched in lowercase. Unknown codes keep the default chosen on the line above.
        switch (country_code) {
            case "pl":
                apiUrl = "https://api-ec1-a.service.example";
                break;
            case "br":
                apiUrl = "https://api-sa1.service.example";
                break;
            case "cz":
                apiUrl = "https://api-ec1-a.service.example";
                break;
            case "ru":
                apiUrl = "https://api-ec1-b.service.example";
                break;
            case "sk":
                apiUrl = "https://api-ec1-a.service.example";
                break;
            case "tr":
                apiUrl = "https://api-ec1-b.service.example";
                break;
            case "sg":
                apiUrl = "https://api-ap1.service.example";
                break;
            case "th":
                apiUrl = "https://api-ap1.service.example";
                break;
            case "es":
                apiUrl = "https://api-ew1.service.example";
                break;
            case "mx":
                apiUrl = "https://api-sa1.service.example";
                break;
        }

        // A non-null server URL from AppConfig overrides every per-country choice made above.
        return AppConfig.getServerUrl() != null ? AppConfig.getServerUrl() : apiUrl;
    }

    public static Bitmap textToBitmap(String text, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        // The text is drawn with its baseline at -ascent so the tallest glyphs start at the top
        // edge of the bitmap.
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, ascent -12.3 and
        // descent 3.1 give a height of (int) (12.3 + 3.1 + 0.5) = 15.
        int height = (int) (baseline + paint.descent() + 0.5f);
        // The bitmap is exactly as large as the measured text, with a transparent background and
        // white glyphs. Empty text gives a width of 0.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * The analytics event and the ShopOutEvent post always fire before any navigation, even if
     * opening the link later fails.
     */
    public static void openCoupon(boolean customTabs, Activity activity, Coupon coupon, String companyName, boolean affiliate) {


        // The two branches build the same parameters and differ only in the event name.
        if (affiliate) {
            Map<String, String> params = new HashMap<>();
            params.put("ShopName", companyName);
            params.put("Coupon", coupon.getTitle());

            App.getFlurryTracker().logEventWithParams("ShopOutAffiliated", params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("ShopName", companyName);
            params.put("Coupon", coupon.getTitle());

            App.getFlurryTracker().logEventWithParams("ShopOutNonAffiliated", params);
        }
        App.getEventBus().post(new ShopOutEvent(companyName, affiliate));

        if (customTabs) {
            try {
                CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();

                // When the coupon has a code, it is put on the clipboard before the tab opens. A
                // toolbar action button is also added; it shows the code label plus the code as
                // text and broadcasts the code back to CopyBroadcastReceiver.
                if (coupon.getCode() != null) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("code", coupon.getCode());
                    clipboard.setPrimaryClip(clip);

                    Intent intent = new Intent(activity, CopyBroadcastReceiver.class);
                    intent.putExtra("code", coupon.getCode());
                    // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent and
                    // replaces its extra, so the button always carries the code of the most
                    // recently opened coupon.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 7777, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    customTabsIntentBuilder.setActionButton(AppUtils.textToBitmap(activity.getString(R.string.coupon_type_code).toUpperCase() + coupon.getCode(), dpToPx(16, activity)), activity.getString(R.string.coupon_type_code), pendingIntent);
                }
                customTabsIntentBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.red_default));

                CustomTabsIntent customTabsIntent = customTabsIntentBuilder.build();
                customTabsIntent.launchUrl(activity, Uri.parse(coupon.getLink()));
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(activity, OnlineWebViewActivity.class);
                intent.putExtra("coupon", coupon);
                activity.startActivity(intent);
            }

        } else {
            // This path has no fallback; the link is handed to whatever app handles ACTION_VIEW.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(coupon.getLink())));
        }
    }

    public static boolean isContentTaller(NestedScrollView scrollView) {
        boolean isTaller = false;
        View view = scrollView.getChildAt(0);
        if (view != null) {
            // Only the first child is measured, and the scroll view's paddings are added to its
            // height. For example, a child of 1000 px with 16 px top and bottom padding in a 900
            // px view gives 132, so the content is taller.
            int diff = (view.getHeight() + scrollView.getPaddingTop() + scrollView.getPaddingBottom()) - (scrollView.getHeight());
            if (diff > 0) {
                isTaller = true;
            }
        }
        return isTaller;
    }

    public static String getGenderLabel(int gender, Context context) {
        String result = context.getString(R.string.unknown);
        // 1 maps to the female label, 2 to the male label, and every other value to the unknown
        // label.
        if (gender == 1)
            result = context.getString(R.string.female);
        else if (gender == 2)
            result = context.getString(R.string.male);

        return result;
    }

    public static int getAge(String date) {

        int age = 0;

        // Null or empty input returns 0 without parsing.
        if (date == null || date.length() <= 0) {
            return age;
        }
        try {
            // The date is expected as year-month-day parts separated by hyphens. Fewer than three
            // parts or non-numeric parts throw inside the try, and the result stays 0.
            String[] parts = date.split("-");
            Calendar birthDate = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            // Calendar months are zero-based, so the parsed month is reduced by one.
            birthDate.set(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]));

            age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);

            // Subtracts a year when this year's birthday is still ahead. For example, a birth year
            // Y and a current year Y+30 give 30, or 29 if today's day of year is before the birth
            // day of year.
            if (today.get(Calendar.DAY_OF_YEAR) < birthDate.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return age;
    }
}
