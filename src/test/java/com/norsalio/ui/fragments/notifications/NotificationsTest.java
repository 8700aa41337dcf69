/*
 * Robolectric tests of the notifications inbox on the main screen, its unread badge and the
 * screens its messages open, run against the test server. openInbox taps the clipboard button,
 * waits until the list adapter holds four messages and then idles the looper, so rows exist before
 * tests read them by child position. Read state is checked two ways: through bold titles, and
 * through server.readMarks, whose size each test records first so that only marks made during it
 * count. drawn shows what the badge paints by drawing it onto a Canvas that records each drawText
 * call.
 */
package com.norsalio.ui.fragments.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AuthLoginRegisterRequestedEvent;
import com.norsalio.events.AuthRequestedEvent;
import com.norsalio.models.PushData;
import com.norsalio.ui.activities.CouponsActivity;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.NewspaperGridActivity;
import com.norsalio.ui.activities.SingleNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class NotificationsTest extends ServerTestCase {

    private static void frames() {
        // Advances the paused main looper by 100 ms so posted layout and click follow-ups run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the main screen and its notifications tab, and waits for the inbox to fill. */
    private ListView openInbox(MainCouponsActivity activity) {
        activity.findViewById(R.id.notifications_clipboard).performClick();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The adapter is null until the first fetch fills it, so it is checked before getCount.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        frames();
        return list;
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    private static boolean bold(ListView list, int position) {
        TextView title = text(list.getChildAt(position), R.id.notification_title);
        // getTypeface can be null when no typeface is set; BOLD is a bit flag, so a bold-italic
        // title also counts as bold.
        return title.getTypeface() != null && (title.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    private static void click(ListView list, int position) {
        // Passing the row's view, position and id calls the list's item-click listener as a tap
        // would; frames then lets what it posts run.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        frames();
    }

    /** What the badge draws: its number when it shows one. */
    private static List<String> drawn(View badge) {
        final List<String> texts = new ArrayList<>();
        // The 48x48 bitmap only gives the canvas a target; since just drawText is overridden, the
        // list holds the drawn strings in order and is empty when the badge draws no number.
        badge.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void theInboxShowsTheMessagesWithTheirAgeAndRefreshes() throws Exception {
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        ListView list = openInbox(activity);

        View first = list.getChildAt(0);
        assertEquals("Nowa gazetka", text(first, R.id.notification_title).getText().toString());
        assertEquals("Sprawdź nową gazetkę tygodniową!", text(first, R.id.notification_content).getText().toString());
        // The expected age is built with the same Polish PrettyTime formatting from the message's
        // timestamp, so it matches at whatever moment the test runs.
        String age = new PrettyTime(new Locale("pl")).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-06 09:00:00"));
        assertEquals(age, text(first, R.id.notification_date).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_lay).getVisibility());

        // pull to refresh: the rows are fetched again
        int fetches = count("/in_app/get");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A press, a drag down in 20 px steps, then a release: long enough that the layout starts
        // refreshing, as the next assert requires.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // the spinner's settle animation, which hands the pull on to the screen's listener, runs only
        // while frames are drawn, which this host does not do: hand it on as that animation would
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> count("/in_app/get") > fetches && list.getAdapter().getCount() == 4 && !swipe.isRefreshing());
    }

    private int count(String path) {
        int n = 0;
        for (String request : server.requests()) {
            // Appending "?" matches only this exact path with a query, so a longer path sharing
            // the prefix is not counted.
            if (request.startsWith(path + "?")) n++;
        }
        return n;
    }

    @Test
    public void anOpenedMessageShowsItsScreenAndIsMarkedReadOnce() {
        int marks = server.readMarks().size();
        // Registers through the event bus so the account is logged in before the activity opens;
        // the guest test shows no read mark is sent without a login.
        App.getEventBus().post(new AuthLoginRegisterRequestedEvent("reader@example.com", "secret",
                AuthRequestedEvent.AuthRequestType.REGISTER, AccountLoggedInEvent.LoginSource.RAW));
        waitFor(() -> App.getAccountManager().isLoggedIn());
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        ListView list = openInbox(activity);
        // The fourth message starts unread, so its title is bold.
        assertTrue(bold(list, 3));

        click(list, 3);
        // nextStarted gives the intent the click started; building the activity from it shows the
        // message's own screen.
        SingleNotificationActivity single = Robolectric.buildActivity(SingleNotificationActivity.class,
                nextStarted(SingleNotificationActivity.class)).setup().get();
        assertEquals("Witaj!", ((TextView) single.findViewById(R.id.title_text)).getText().toString());
        assertTrue(((TextView) single.findViewById(R.id.desc_text)).getText().toString().startsWith("Dziękujemy"));
        assertEquals(View.VISIBLE, single.findViewById(R.id.cta_button).getVisibility());

        // The mark is sent asynchronously, so the test waits for it before reading its text.
        waitFor(() -> server.readMarks().size() == marks + 1);
        assertEquals("message:9004:0", server.readMarks().get(marks));
        assertFalse(bold(list, 3));

        // opened again: no second mark
        click(list, 3);
        // Lets any second mark request go out before the count is checked again.
        settle();
        assertEquals(marks + 1, server.readMarks().size());
    }

    @Test
    public void shopCouponAndPaperMessagesOpenTheirScreensAndAGuestSendsNoReadMark() {
        int marks = server.readMarks().size();
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        ListView list = openInbox(activity);

        // Rows 2 and 0 start activities whose PushData carries the shop id; row 1 swaps a fragment
        // into the main activity instead.
        click(list, 2);
        assertEquals("101", ((PushData) nextStarted(CouponsActivity.class).getSerializableExtra("PUSH_DATA")).getShopId());
        click(list, 0);
        assertEquals("303", ((PushData) nextStarted(NewspaperGridActivity.class).getSerializableExtra("PUSH_DATA")).getShopId());
        click(list, 1);
        // Commits the pending fragment change now, so findFragmentByTag can find it.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("1006", activity.getSupportFragmentManager().findFragmentByTag("").getArguments().getString("CouponID"));

        settle();
        // A guest sends no mark, yet the row still loses its bold title locally.
        assertEquals(marks, server.readMarks().size());
        assertFalse(bold(list, 2));
    }

    @Test
    public void theBadgeShowsTheUnreadCountUntilTheInboxOpens() {
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        View badge = activity.findViewById(R.id.notifications_icon);
        // The unread count comes from the server, so the test waits until the badge draws it.
        waitFor(() -> drawn(badge).contains("4"));

        openInbox(activity);
        assertTrue(drawn(badge).isEmpty());

        // back on another tab the badge stays off until messages are fetched again
        activity.findViewById(R.id.bottom_coupons).performClick();
        // Lets the tab switch finish before the badge is drawn again.
        settle();
        assertTrue(drawn(badge).isEmpty());
    }
}
