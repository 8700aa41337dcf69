/*
 * Lists the mobile shops from the API alphabetically under letter headers, with a letter index
 * beside the list and two tabs, and sends the user's liked and disliked shops back on Apply.
 * loadShops fetches the shops. buildSections turns them into header and shop rows, a sections
 * table and a letter-to-row map, then creates the adapter and calls buildSideIndex. Touches and
 * drags on the index run scrollToTouch, which moves the list through those tables, while list
 * scrolling feeds the adapter's current letter to highlightLetter. The adapter exists only after a
 * successful load, so the tab and Apply handlers check it for null.
 */
package com.norsalio.ui.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.MobileShopsEditEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.ui.adapters.MobileShopsAdapter;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;
import com.norsalio.models.Market;
import com.norsalio.models.MobileShop;
import com.norsalio.models.Response;
import com.norsalio.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;

public class MobileShopsListActivity extends AppCompatActivity {

    @BindView(R.id.list_alphabet)
    ListView listView;

    @BindView(R.id.progress_lay)
    RelativeLayout progressLay;

    @BindView(R.id.sideIndex)
    LinearLayout sideIndex;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    @BindView(R.id.error_lay)
    RelativeLayout errorLay;

    /**
     * Each entry is {letter, first row, last row} for one run of shops sharing a first letter, in
     * list order; scrollToTouch reads only element 0.
     */
    private List<Object[]> sections = new ArrayList<>();
    /**
     * Maps each section letter to the adapter row of its header.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    private List<MobileShop> shops = new ArrayList<>();

    private int sideIndexHeight;
    private String currentLetter;
    private int sectionCount;

    // we'll use this to track where on the side index the touch was registered
    private static float touchX;

    /**
     * Static, so the values are shared by all instances; onTouch sets them to the touch point and
     * the gesture listener shifts them by each scroll delta.
     */
    private static float touchY;
    private GestureDetector gestureDetector;

    private MobileShopsAdapter adapter;

    @OnClick(R.id.refresh_button)
    void refreshButton(){
        loadShops();
    }

    /**
     * Sends liked and disliked shop ids as JSON array strings. On a successful response with
     * status true, the user's favourite count is updated, forceRefreshHome is set, the favourite
     * ids are cached and the screen closes; otherwise the spinner is hidden and an error is shown.
     */
    @OnClick(R.id.apply_button)
    void applyClicked(){

        progressLay.setVisibility(View.VISIBLE);

        if (adapter!=null){
            JSONArray positives = new JSONArray(adapter.getLikedIds());
            JSONArray negs = new JSONArray(adapter.getDislikedIds());

            App.getInstance().createApi(this).setMobileShopsForHome(positives.toString(),negs.toString()).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful() && response.body().isStatus()){
                        User u = App.getAccountManager().getUser();
                        u.setFavourites_shops_count(response.body().getData().getFavourite_count());
                        u.setForceRefreshHome(true);
                        App.getAccountManager().setUser(u);
                        //Save cache
                        if (adapter!=null)App.getFavouritesController().saveFavouriteShops(adapter.getFavouriteIds());
                        //Return
                        Toast.makeText(MobileShopsListActivity.this,getString(R.string.mobileshops_okey),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else {
                        progressLay.setVisibility(View.GONE);
                        Toast.makeText(MobileShopsListActivity.this,getString(R.string.unknown_error),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    progressLay.setVisibility(View.GONE);
                    Toast.makeText(MobileShopsListActivity.this,getString(R.string.unknown_error),Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // Without an adapter no shops were loaded, so there is nothing to send and the screen
            // closes after the error.
            progressLay.setVisibility(View.GONE);
            Toast.makeText(this,getString(R.string.unknown_error),Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    void showSideIndex(){
        if (adapter!=null)adapter.filterFavourites(true);
        if (sideIndex!=null) sideIndex.setVisibility(View.VISIBLE);
    }

    void hideSideIndex(){
        if (adapter!=null)adapter.filterFavourites(false);
        if (sideIndex!=null) sideIndex.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alphabet_list);
        ButterKnife.bind(this);


        App.getEventBus().post(new MobileShopsEditEvent());

        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        // The detector sees only events that reach the activity's onTouchEvent, that is, touches
        // no child view consumed.
        gestureDetector = new GestureDetector(this, new SideIndexScrollListener());

        setupTabs();
        loadShops();
    }

    /**
     * we override onTouchEvent so that we can track the touch position on the screen by handling MotionEvents that pass through it
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

/**
 * Custom gesture detector to handle scrolling the side index
 *
 */
class SideIndexScrollListener extends GestureDetector.SimpleOnGestureListener {

    // this is called every time the finger moves after initially touching the screen
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX and distanceY are the previous position minus the new one, so subtracting them
        // moves touchX and touchY along with the finger from the point recorded in onTouch.
        touchX -= distanceX;
        touchY -= distanceY;
        // make sure the touch is within the valid area of the side index
        if (touchX >= 0 && touchY >= 0) {
            scrollToTouch();
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}

    // this does the actual highlighting of the side index and scrolling of the list
    private void scrollToTouch() {
        // The section under the finger assumes each section has an equal slice of the index
        // height: with 520 px and 26 sections, each slice is 20 px, so touchY 45 gives section 2.
        sideIndexHeight = sideIndex.getHeight();
        double pixelsPerIndexItem = (double)sideIndexHeight / sectionCount;
        int indexOfTouchedLetter = (int)((double)touchY / pixelsPerIndexItem);
        // highlight the touched letter and reset the others
        try {
            final int count = sideIndex.getChildCount();
            for (int i = 0; i < count; i++) {
                    final TextView child = (TextView) sideIndex.getChildAt(i);
                    child.setTextColor(ContextCompat.getColor(this,R.color.dark_grey));
                    child.setTypeface(Typeface.create(child.getTypeface(),Typeface.NORMAL));
                }
                // The letters shown may skip sections, so the letter under the finger is found
                // by the letters' own height.
                TextView view = (TextView) sideIndex.getChildAt((int)(touchY / ((double)sideIndexHeight / count)));
                // With a trimmed index the highlighted child can differ from the section the list
                // jumps to: 13 letters on 520 px make touchY 45 pick child 1 while the list goes
                // to section 2.
                view.setTextColor(ContextCompat.getColor(this,R.color.tab_bar_red));
                view.setTypeface(view.getTypeface(),Typeface.BOLD);
        }
            catch (Exception e) {
            // A restyling failure, such as a child that is not a TextView, is printed, and the
            // list still scrolls below.
            e.printStackTrace();
        }
        // set the new selection in the list view based on where the user touched
        if (indexOfTouchedLetter < sections.size()) {
            // Touches below the last section's slice leave the list where it is.
            Object[] section = sections.get(indexOfTouchedLetter);
            // letterPositions gives the header row for the section letter, so the list scrolls
            // with that header at the top.
            int position = letterPositions.get(section[0]);
            listView.setSelection(position);
        }
    }

    /**
     * Walks the shops in their received order and starts a new section whenever the first letter
     * changes; a first character that is a digit becomes "#". For shops A1, A2, B1 the items are
     * [A header, A1, A2, B header, B1], the sections are {A,0,2} and {B,3,4}, and letterPositions
     * maps A to 0 and B to 3. Shops must arrive grouped by letter, or a letter gets more than one
     * section and its map entry points to its last header.
     */
    private void buildSections() {

        List<MobileShopsAdapter.ListItem> items = new ArrayList<MobileShopsAdapter.ListItem>();
        String realLetter = null;
        int startPosition = 0;

        Pattern pattern = Pattern.compile("[0-9]");

        for (MobileShop mobileShop: shops) {
            // substring(0, 1) needs a name of at least one character.
            String letter = mobileShop.getName().substring(0, 1).toUpperCase();

            Matcher matcher = pattern.matcher(letter);

            if (matcher.matches()){
                letter="#";
            }

            if (realLetter != null && !(letter.equals(realLetter))) {
                int sectionEnd = items.size() - 1;
                Object[] section = { realLetter.toUpperCase(Locale.UK), startPosition, sectionEnd };
                sections.add(section);
                startPosition = sectionEnd + 1;
            }

            if (!letter.equals(realLetter)) {
                items.add(new MobileShopsAdapter.SectionHeaderItem(letter));
                letterPositions.put(letter, startPosition);
            }

            items.add(mobileShop);
            realLetter = letter;
        }

        if (realLetter != null) { // add the last section
            Object[] section = { realLetter.toUpperCase(Locale.UK), startPosition, items.size() - 1 };
            sections.add(section);
        }

        ColorDrawable footer = new ColorDrawable(Color.WHITE);
        adapter = new MobileShopsAdapter(this, items,footer);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback passes the adapter's sectionLetter, and highlightLetter
                // returns early when it has not changed.
                highlightLetter(adapter.sectionLetter);

            }
        });

        buildSideIndex();
    }

    /**
     * Fills the index with one TextView per chosen section; the equal layout weight spreads the
     * letters over the index height.
     */
    private void buildSideIndex(){
        // Removing the old letters first keeps a rebuild from stacking a second set.
        sideIndex.removeAllViews();
        sectionCount = sections.size();
        if (sectionCount >= 1) {
            // At most one letter per 20 px is shown: itemSkip is halved until it fits, and every
            // index-th section is taken. For 26 sections on 300 px, maxItems is 15, itemSkip
            // becomes 13, index is 26 / 13 = 2, and sections 1, 3, ..., 25 give 13 letters. When
            // the height is 0, itemSkip halves down to 0 and index falls back to 1.0, so every
            // section is shown.
            int maxItems = (int) Math.floor(sideIndex.getHeight() / 20);
            int itemSkip = sectionCount;

            // Half the max to skip for best use of view size
            while (itemSkip > maxItems)
                itemSkip /= 2;

            // Distance between each section index
            double index = itemSkip > 0 ? (sectionCount / itemSkip) : 1.0;
            // count is 1-based, hence the count - 1 when reading sections.
            double count = 1.0;
            while (count <= sectionCount) {

                String prefix = sections.get((int) count - 1)[0].toString();

                TextView textView = new TextView(this);
                textView.setText(prefix);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ContextCompat.getColor(this,R.color.dark_grey));
                textView.setTextSize(15f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                textView.setLayoutParams(params);
                sideIndex.addView(textView);

                count += index;
            }

            sideIndexHeight = sideIndex.getHeight();

            sideIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    // remember the touch coordinates
                    touchX = ev.getX();
                    touchY = ev.getY();
                    // and scroll to the touched letter
                    scrollToTouch();
                    // Returning false does not consume the touch.
                    return false;
                }
            });

        }


    }

    /**
     * Restyles only when the letter differs from the last one seen, so repeated scroll callbacks
     * within one section do nothing; a letter left out of a trimmed index matches no child and
     * leaves every letter grey.
     */
    private void highlightLetter(String letter) {
        if (currentLetter == null || !currentLetter.equals(letter)) {
            currentLetter = letter;
        }
        else {
            return;
        }

        // highlight the current letter and reset the others
        try {
            final int count = sideIndex.getChildCount();
            for (int i = 0; i < count; i++) {
                final TextView child = (TextView) sideIndex.getChildAt(i);
                if (child.getText().equals(letter)) {
                    child.setTextColor(ContextCompat.getColor(this, R.color.tab_bar_red));
                    child.setTypeface(child.getTypeface(), Typeface.BOLD);
                } else {

                    child.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
                    child.setTypeface(Typeface.create(child.getTypeface(), Typeface.NORMAL));

                }

                // The market is read for every child; for the ru market each letter's size is set
                // from 3 dp converted to pixels.
                Market market = MarketHelper.getMarket(this);

                if (market.getIso2Name().toLowerCase().equals("ru")){
                    child.setTextSize(AppUtils.dpToPx(3,this));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner stays visible until a response or failure arrives; only a successful response
     * with status true replaces the shops and rebuilds the sections, and any other outcome shows
     * the error layout.
     */
    private void loadShops(){
        progressLay.setVisibility(View.VISIBLE);

        App.getInstance().createApi(this).getMobileShopsForHome(null).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if (response.isSuccessful() && response.body().isStatus()){
                    errorLay.setVisibility(View.GONE);
                    // Shops are cleared before refilling, so a refresh replaces the list instead
                    // of appending to it.
                    shops.clear();
                    shops.addAll(response.body().getData().getMobile_shops());
                    buildSections();
                }
                else {
                    errorLay.setVisibility(View.VISIBLE);
                }

                progressLay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                errorLay.setVisibility(View.VISIBLE);
                progressLay.setVisibility(View.GONE);
            }
        });

    }

    private void setupTabs(){
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.mobileshops_all)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.mobileshops_my)));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 calls filterFavourites(true) and shows the index; tab 1 passes false and
                // hides the index with INVISIBLE, which keeps its layout space.
                if (tab.getPosition()==0){
                    showSideIndex();
                }
                else {
                    hideSideIndex();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, including returns from other screens, under the name
        // HomeSelectMobileShops.
        App.getEventBus().post(new ScreenSeenEvent("HomeSelectMobileShops"));
    }

}
