/*
 * Robolectric tests that drive the newspaper flow end to end: the shop list on the main screen, a
 * shop's grid of papers, the full-screen page reader with swiping, pinch zoom and the page dialog,
 * and the rating page at the end of a paper. Activities are built from the intents that clicks try
 * to start, and each wait polls through waitFor while frame() idles the main looper, so network
 * replies and layout passes can finish. Shared state lives in Hawk: openShop stores the selected
 * shop id before the grid is built, and a tapped paper is read back from Hawk. Server requests are
 * counted only from the index recorded in @Before, so each test checks its own traffic. The touch
 * helpers build MotionEvent sequences and dispatch them directly to views.
 */
package com.norsalio.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.models.User;
import com.norsalio.models.newspapers.container.Image;
import com.norsalio.models.newspapers.container.Paper;
import com.norsalio.ui.fragments.newspapers.PageSelectFragmentDialog;
import com.norsalio.ui.views.ImageViewTouchViewPager;
import com.norsalio.ui.views.TouchImageView;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h1400dp qualifier sets the emulated screen height for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class NewspapersTest extends ServerTestCase {

    /** Runs the looper on by a frame, so that layout passes happen. */
    private static boolean frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // Returning true lets frame() start a waitFor condition joined with &&, so each poll moves
        // the looper on before the real check runs.
        return true;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(final RecyclerView list, final int position) {
        // A view holder exists only once the adapter has data and a layout pass has bound that
        // position, so the loop keeps running frames until one appears.
        waitFor(() -> frame() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static NewspaperGridActivity openShop(String id) {
        // The grid reads this Hawk key when it is set up, so the key must be stored before
        // buildActivity runs.
        Hawk.put("newspapers_selected_id", id);
        NewspaperGridActivity grid = Robolectric.buildActivity(NewspaperGridActivity.class).setup().get();
        final RecyclerView papers = (RecyclerView) grid.findViewById(R.id.newspapers_grid);
        // At least one item means the grid's papers request has been answered.
        waitFor(() -> frame() && papers.getAdapter().getItemCount() > 0);
        return grid;
    }

    private static NewspaperSingleActivity openPaper(String shopId, int position) {
        NewspaperGridActivity grid = openShop(shopId);
        row((RecyclerView) grid.findViewById(R.id.newspapers_grid), position).performClick();
        // Robolectric records the intent instead of launching the activity, so the reader is built
        // here from that intent.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(NewspaperSingleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewspaperSingleActivity.class, intent).setup().get();
    }

    /** The page view the pager shows now. */
    private static View currentPage(NewspaperSingleActivity reader) {
        ImageViewTouchViewPager pager = (ImageViewTouchViewPager) reader.findViewById(R.id.fullscreen_content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children, so child order says nothing about
            // which page is shown; the shown page is the one whose left edge, less the pager's
            // scroll, is zero. Between pages no child matches and the result is null.
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page;
            }
        }
        return null;
    }

    private static MotionEvent touch(long down, long at, int action, float... xy) {
        // xy holds one x,y pair per pointer, so four floats give two pointers; an odd last value
        // is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, at, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger moved from x0 to x1 at height y. */
    private static void drag(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x0, y));
        // Ten moves 10 ms apart cover the distance in equal steps: a drag from 280 to 40 steps by
        // -24, giving 256, 232, … 40, and the up event follows 10 ms after the last move.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(touch(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y));
        }
        view.dispatchTouchEvent(touch(t, t + 110, MotionEvent.ACTION_UP, x1, y));
    }

    /** Two fingers spread apart from 100 px to 250 px around the middle of the view. */
    private static void pinchOut(View view) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, cx - 50, cy));
        // The pointer index 1 is packed into the action bits because the second finger is the one
        // going down; the fingers start 100 px apart, at cx-50 and cx+50.
        view.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy));
        for (int i = 1; i <= 5; i++) {
            // half grows 65, 80, 95, 110, 125, so the fingers end 250 px apart. The second finger
            // lifts first, through POINTER_UP with index 1, and then ACTION_UP lifts the first.
            float half = 50 + 15 * i;
            view.dispatchTouchEvent(touch(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, cx - half, cy, cx + half, cy));
        }
        view.dispatchTouchEvent(touch(t, t + 80, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 125, cy, cx + 125, cy));
        view.dispatchTouchEvent(touch(t, t + 90, MotionEvent.ACTION_UP, cx - 125, cy));
    }

    private static float[] matrix(TouchImageView image) {
        float[] values = new float[9];
        // getValues fills the 3x3 matrix in row order, and the tests read it through the
        // Matrix.MSCALE_X and MTRANS_X indices.
        image.getImageMatrix().getValues(values);
        return values;
    }

    private int seen;

    @Before
    public void skipEarlierRequests() {
        // Requests logged before this point are skipped by requests(), so counts only reflect what
        // this test caused.
        seen = server.requests().size();
    }

    /** The requests starting with prefix the server has received during this test. */
    private int requests(String prefix) {
        int n = 0;
        for (String request : server.requests().subList(seen, server.requests().size())) {
            // The prefix includes the "?", so "/papers/303?" counts only requests for shop 303 and
            // not for a longer id such as 3030.
            if (request.startsWith(prefix)) n++;
        }
        return n;
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    private static String shown(NewspaperSingleActivity reader, int id) {
        return text(reader.getWindow().getDecorView(), id);
    }

    private static TouchImageView loadedImage(NewspaperSingleActivity reader) {
        final TouchImageView image = (TouchImageView) currentPage(reader).findViewById(R.id.newspaper_image);
        // The wait ends once the image view holds a BitmapDrawable, which these tests treat as the
        // page image having arrived.
        waitFor(() -> frame() && image.getDrawable() instanceof BitmapDrawable);
        return image;
    }

    @Test
    public void tappedShopShowsItsPapersAndATappedPaperOpens() {
        MainCouponsActivity main = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        settle();
        main.findViewById(R.id.bottom_newspapers).performClick();
        // The newspapers tab's fragment is found by its tag, and its grid lists the shops; the row
        // at position 3 leads to shop 303, as the request count below confirms.
        RecyclerView shops = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("fragment_tag_9")
                .getView().findViewById(R.id.newspapers_grid);
        row(shops, 3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewspaperGridActivity.class.getName(), intent.getComponent().getClassName());

        NewspaperGridActivity grid = Robolectric.buildActivity(NewspaperGridActivity.class, intent).setup().get();
        final RecyclerView papers = (RecyclerView) grid.findViewById(R.id.newspapers_grid);
        // The wait is for exactly two papers, the number shop 303 offers.
        waitFor(() -> frame() && papers.getAdapter().getItemCount() == 2);
        assertEquals(1, requests("/papers/303?"));
        assertEquals("Market Świeży", grid.getSupportActionBar().getTitle());
        assertEquals("Gazetka tygodniowa", text(row(papers, 0), R.id.title_text));
        assertEquals("Ends in 5 days", text(row(papers, 0), R.id.offers_count));
        assertEquals("Katalog świąteczny", text(row(papers, 1), R.id.title_text));
        assertTrue(text(row(papers, 1), R.id.offers_count).startsWith("Starts on 20"));

        row(papers, 0).performClick();
        intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(NewspaperSingleActivity.class.getName(), intent.getComponent().getClassName());
        NewspaperSingleActivity reader = Robolectric.buildActivity(NewspaperSingleActivity.class, intent).setup().get();
        assertEquals("Gazetka tygodniowa", shown(reader, R.id.contentDesc));
        // Ten pages include the register page and the rating page that the grid inserts into this
        // paper (see "...R.....*" in registerAndRatingPagesAreAddedOnceAndOnlyWhenDue).
        assertEquals("1/10", shown(reader, R.id.pageInfo));
        loadedImage(reader);
    }

    @Test
    public void pagesSwipeAndThePageDialogJumpsToTheRegisterPage() {
        NewspaperSingleActivity reader = openPaper("303", 0);
        ImageViewTouchViewPager pager = (ImageViewTouchViewPager) reader.findViewById(R.id.fullscreen_content);
        loadedImage(reader);
        // A leftward drag of 240 px turns to the next page; thirty frames of 20 ms give the pager
        // 600 ms to settle its scroll.
        drag(pager, 280, 40, 200);
        frames(30);
        assertEquals("2/10", shown(reader, R.id.pageInfo));
        assertEquals(1, pager.getCurrentItem());

        reader.findViewById(R.id.fullscreen_content_show_thumbs).performClick();
        frames(5);
        // The page dialog is registered under an empty tag, so it is looked up by that tag.
        PageSelectFragmentDialog dialog = (PageSelectFragmentDialog) reader.getFragmentManager().findFragmentByTag("");
        final RecyclerView thumbs = (RecyclerView) dialog.getDialog().findViewById(R.id.thumbnails_recyclerView);
        assertEquals(10, thumbs.getAdapter().getItemCount());
        View current = row(thumbs, 1).findViewById(R.id.page_number);
        assertEquals("2", ((TextView) current).getText().toString());
        // Only the current page's number is on tab_bar_red, while other pages, such as the third
        // checked next, stay dark_grey.
        assertEquals(reader.getResources().getColor(R.color.tab_bar_red), ((ColorDrawable) current.getBackground()).getColor());
        assertEquals(reader.getResources().getColor(R.color.dark_grey),
                ((ColorDrawable) row(thumbs, 2).findViewById(R.id.page_number).getBackground()).getColor());

        // the fourth page is the register page the grid put in
        row(thumbs, 3).performClick();
        frames(30);
        // Picking a page dismisses the dialog, so its Dialog is gone.
        assertNull(dialog.getDialog());
        assertEquals("4/10", shown(reader, R.id.pageInfo));
        assertEquals(3, pager.getCurrentItem());
        // Tapping the register page starts the login screen, and loginSource tells it the request
        // came from the newspaper reader.
        currentPage(reader).performClick();
        Intent login = shadowOf(reader).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("newspaper_modal", login.getStringExtra("loginSource"));
    }

    @Test
    public void pinchZoomsThePageAndADragThenPansItInsteadOfTurning() {
        NewspaperSingleActivity reader = openPaper("303", 0);
        ImageViewTouchViewPager pager = (ImageViewTouchViewPager) reader.findViewById(R.id.fullscreen_content);
        TouchImageView image = loadedImage(reader);
        // MSCALE_X before any touch is the scale that fits the page to the view.
        float fitted = matrix(image)[Matrix.MSCALE_X];

        pinchOut(image);
        float zoomed = matrix(image)[Matrix.MSCALE_X];
        // The pinch has to enlarge the page by more than 20 percent over the fitted scale.
        assertTrue(zoomed > fitted * 1.2f);

        float left = matrix(image)[Matrix.MTRANS_X];
        // The same leftward drag that turns an unzoomed page must here leave the counter at 1/10
        // and lower the translation, meaning the image panned instead.
        drag(pager, 200, 100, 200);
        frames(30);
        assertEquals("1/10", shown(reader, R.id.pageInfo));
        assertTrue(matrix(image)[Matrix.MTRANS_X] < left);
    }

    @Test
    public void seeCouponsOpensTheShopsCoupons() {
        NewspaperGridActivity grid = openShop("303");
        View seeCoupons = grid.findViewById(R.id.see_coupons);
        assertEquals(View.VISIBLE, seeCoupons.getVisibility());
        seeCoupons.performClick();
        Intent coupons = shadowOf(grid).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupons screen gets the shop id and the type "Shop" as extras.
        assertEquals("303", coupons.getStringExtra("id"));
        assertEquals("Shop", coupons.getStringExtra("type"));
    }

    /** The rating page ends the three-page paper of shop 101, which gets no register page. */
    private NewspaperSingleActivity openRatingPage() {
        // Shop 101's first paper has three pages plus the rating page, so three presses of next go
        // from 1/4 to 4/4, with frames after each to let the pager settle.
        NewspaperSingleActivity reader = openPaper("101", 0);
        for (int i = 0; i < 3; i++) {
            reader.findViewById(R.id.next).performClick();
            frames(30);
        }
        assertEquals("4/4", shown(reader, R.id.pageInfo));
        return reader;
    }

    private static void rate(NewspaperSingleActivity reader, int stars) {
        // The search starts from the pager, and the rating page is the only page with a ratingBar;
        // its parent is the page, which is then searched for that page's confirm button.
        RatingBar bar = (RatingBar) reader.findViewById(R.id.fullscreen_content).findViewById(R.id.ratingBar);
        View page = (View) bar.getParent();
        bar.setRating(stars);
        page.findViewById(R.id.confirm_rate).performClick();
    }

    @Test
    public void goodRatingOnTheRatingPageIsSentAndOpensTheStore() {
        NewspaperSingleActivity reader = openRatingPage();
        rate(reader, 5);
        waitFor(() -> requests("/users/save_opinion?") == 1);
        // The check uses the last logged request, relying on the opinion call being the latest the
        // server saw.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("rating=5"));
        assertTrue(reader.isFinishing());
        assertEquals("market://details?id=com.norsalio", shadowOf(reader).getNextStartedActivity().getData().toString());
        // After a good rating the reader finishes, the store page is opened and the rater is
        // switched off in Hawk.
        assertEquals(Boolean.TRUE, Hawk.get("app_rater_dontshowagain", false));
    }

    @Test
    public void lowRatingAsksForACommentAndADeclineIsCounted() {
        NewspaperSingleActivity reader = openRatingPage();
        rate(reader, 2);
        Dialog ask = ShadowDialog.getLatestDialog();
        // A low rating opens a comment dialog instead of sending at once; declining closes it and
        // leaves the reader open.
        ask.findViewById(R.id.deny_rate).performClick();
        assertFalse(ask.isShowing());
        assertEquals(Integer.valueOf(2), Hawk.get("app_rater_show_count", 0));
        assertFalse(reader.isFinishing());

        rate(reader, 2);
        ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.input)).setText("Za malo stron");
        ask.findViewById(R.id.confirm_rate).performClick();
        waitFor(() -> requests("/users/save_opinion?") == 1);
        // The comment's spaces arrive encoded as %20, with the text parameter placed before
        // rating.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("text=Za%20malo%20stron&rating=2"));
        assertTrue(reader.isFinishing());
    }

    private static Paper tapPaper(NewspaperGridActivity grid, int position) {
        row((RecyclerView) grid.findViewById(R.id.newspapers_grid), position).performClick();
        // A tapped paper is stored in Hawk under this key for the reader, so the pages the grid
        // built can be checked without opening the reader.
        return Hawk.get("newspapers_promo_single", null);
    }

    /** The paper's pages: "." a page of the paper, "R" the register page, "*" the rating page. */
    private static String pages(Paper paper) {
        StringBuilder pages = new StringBuilder();
        for (Image image : paper.getImages()) {
            // The register flag is checked first, so a page carrying both flags shows as "R".
            pages.append(image.isSpecialPage() ? "R" : image.isAppRater() ? "*" : ".");
        }
        return pages.toString();
    }

    @Test
    public void registerAndRatingPagesAreAddedOnceAndOnlyWhenDue() {
        NewspaperGridActivity grid = openShop("303");
        Paper paper = tapPaper(grid, 0);
        // The register page sits fourth and the rating page last, and pages_count counts both
        // added pages.
        assertEquals("...R.....*", pages(paper));
        assertEquals(10, paper.getPages_count());
        // opened again, it keeps the pages it was given
        assertEquals("...R.....*", pages(tapPaper(grid, 0)));

        // three pages get no register page
        assertEquals("...*", pages(tapPaper(openShop("101"), 0)));

        // a signed-in user who has rated the app gets neither
        Hawk.put("USER", new User("7", "ola"));
        Hawk.put("app_rater_dontshowagain", true);
        // With a user stored and the rater switched off, paper 1 of shop 303 keeps its twelve
        // plain pages.
        assertEquals("............", pages(tapPaper(openShop("303"), 1)));

        // a paper that came without page images opens too
        NewspaperGridActivity bare = openShop("101");
        // The grid's papers list is emptied of images directly; the tap must still work and add no
        // page at all.
        bare.papers.get(0).getImages().clear();
        assertEquals("", pages(tapPaper(bare, 0)));
    }

    @Test
    public void gridWithNoShopOrAnUnknownShopShowsTheServerError() {
        NewspaperGridActivity grid = Robolectric.buildActivity(NewspaperGridActivity.class).setup().get();
        // With no shop id stored, the grid shows the server error toast without sending any papers
        // request.
        assertEquals(grid.getString(R.string.unknown_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/papers/"));

        Hawk.put("newspapers_selected_id", "999");
        // The toast count is taken first because the error for an unknown shop appears only after
        // the request is answered.
        final int toasts = ShadowToast.shownToastCount();
        NewspaperGridActivity unknown = Robolectric.buildActivity(NewspaperGridActivity.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(1, requests("/papers/999?"));
        assertEquals(grid.getString(R.string.unknown_server_error), ShadowToast.getTextOfLatestToast());
        // After the failure the progress view is hidden.
        assertEquals(View.GONE, unknown.findViewById(R.id.progress).getVisibility());
    }
}
