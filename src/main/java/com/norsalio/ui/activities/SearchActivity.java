/*
 * Shows a search screen that filters shop and offer entries as the user types, and lists recent
 * queries when the field holds fewer than two characters. onResume registers on the event bus,
 * builds the recent-query list from Hawk and, while no entries are loaded, asks the config loader
 * to publish the search database. onEventMainThread then applies it, which swaps in a new results
 * adapter and attaches the text listeners. Queries of two or more characters are filtered at once
 * and logged after a pause. Opening a result saves the query to the stored recent list, then
 * routes to a shop screen or a coupon popup.
 */
package com.norsalio.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.ConfigHintLoadedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.SearchEvent;
import com.norsalio.models.searchModels.SearchDatabase;
import com.norsalio.models.searchModels.SingleSearchResultWithKeywords;
import com.norsalio.ui.adapters.SearchCardAdapter;
import com.norsalio.ui.adapters.SearchHintAdapter;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.ui.views.SearchView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements OnItemClickListener so the result cards report taps back through onItemClick.
 */
public class SearchActivity extends AppCompatActivity implements OnItemClickListener {

    @BindView(R.id.searchEditText)
    SearchView searchEditText;
    @BindView(R.id.clear_x)
    RelativeLayout clearX;
    @BindView(R.id.progress_lay)
    LinearLayout progressBar;
    @BindView(R.id.no_results_suggestions_lay)
    LinearLayout no_results_suggestions_lay;
    @BindView(R.id.no_results)
    TextView noResultsTextView;
    @BindView(R.id.suggestions_listview)
    ListView suggestionListView;

    @BindView(R.id.search_results_grid)
    RecyclerView resultsLay;

    @BindView(R.id.error_layout)
    LinearLayout errorLayout;

    /**
     * Full list of entries the results adapter works on. It starts empty in onCreate and is
     * replaced by applySearchDatabase; while it is empty, onResume requests the database again and
     * onItemClick ignores taps.
     */
    ArrayList<SingleSearchResultWithKeywords> searchResults;
    SearchCardAdapter resultsAdapter;
    SearchHintAdapter hintAdapter;
    /**
     * Recent queries, most recent first, reversed from the stored list. hintAdapter holds this
     * same list object, so applySearchDatabase refills it in place rather than replacing it.
     */
    ArrayList<String> recentSearches;

    /**
     * Both are created in onCreate. searchRunnable is the single pending log task, so
     * removeCallbacks on it cancels any earlier schedule.
     */
    Handler handler;
    Runnable searchRunnable;

    /**
     * Whole seconds since the epoch, truncated to int, at the last scheduled log, with the query
     * it was for; -1 until the first query.
     */
    int lastSearchTime = -1;
    String lastQuery;


    /**
     * Retry after a failed load. The result comes back as a ConfigHintLoadedEvent in
     * onEventMainThread, which hides the progress layout again.
     */
    @OnClick(R.id.refresh_settings_button)
    void refresh(){
        hideError();
        if(progressBar!=null)
            progressBar.setVisibility(View.VISIBLE);
        App.getConfigLoader().publishSearchDatabase();
    }

    @OnClick(R.id.clear_x)
    void clearClicked() {
        // Once listeners are attached, setting empty text fires onTextChanged, which shows
        // suggestions and hides the clear button. The lines below also reset the views when
        // listeners are not yet attached.
        searchEditText.setText("");
        resultsLay.setVisibility(View.GONE);
        suggestionListView.setVisibility(View.VISIBLE);
        resultsAdapter.clear();
        noResultsTextView.setVisibility(View.GONE);
    }

    @OnClick(R.id.back_arrow)
    void backArrowClicked() {
        onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in transition on entry; onBackPressed plays the matching slide-out.
        overridePendingTransition(R.anim.slide_in_left, R.anim.staystill);
        setContentView(R.layout.activity_search);

        // Binding must follow setContentView, since it looks the views up in that layout.
        ButterKnife.bind(this);

        final ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        resultsLay.setLayoutManager(layoutManager);
        searchResults = new ArrayList<>();
        // An empty adapter is attached now so the list has one before the database arrives.
        // applySearchDatabase later replaces both the list and the adapter.
        resultsAdapter = new SearchCardAdapter(this, searchResults, this, drawable, true);

        resultsLay.setAdapter(resultsAdapter);


        searchEditText.clearFocus();

        // Stays visible until onEventMainThread receives a usable database.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        handler = new Handler();

        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Log the query only if it has not changed for more than a second
                long currentTime = System.currentTimeMillis() / 1000;
                // Both times are whole seconds. A query scheduled at 100.9 s stores 100; the task
                // runs near 103.4 s and reads 103; 103 - 100 = 3 > 1, so the SearchEvent is posted
                // with the latest query.
                if ((currentTime - lastSearchTime) > 1) {
                    App.getEventBus().post(new SearchEvent(SearchEvent.SearchEventType.SEARCH,
                            lastQuery));
                }

                // Drops any other pending posting of this same runnable.
                handler.removeCallbacks(this);
            }
        };

    }

    /**
     * Runs on the UI thread (onEventMainThread); view changes are also posted with runOnUiThread. It
     * needs recentSearches and hintAdapter, which onResume creates before events are registered.
     */
    protected void applySearchDatabase(SearchDatabase searchDatabase) {
        // A fresh list and adapter are built, so onItemClick reads positions from the adapter that
        // holds the new data.
        searchResults = new ArrayList<>();

        searchResults.addAll(searchDatabase.getConnectedShopsAndOffers());

        final ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);

        resultsAdapter = new SearchCardAdapter(this, searchResults, this, drawable, true);

        // Results start hidden and suggestions shown until the user types two characters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultsLay.setAdapter(resultsAdapter);
                resultsLay.setVisibility(View.GONE);
                suggestionListView.setVisibility(View.VISIBLE);
            }
        });

        // Refilled in place because hintAdapter holds this same list. It is reversed so the newest
        // stored query comes first.
        recentSearches.clear();
        recentSearches.addAll(Hawk.get("search_last_5", new ArrayList<>()));
        Collections.reverse(recentSearches);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hintAdapter.notifyDataSetChanged();
                // Text listeners exist only from here on; before a database is applied, typing
                // neither filters nor logs.
                setupSearchListeners();
            }
        });
    }



    @Override
    public void onItemClick(View view, int position) {
        // Taps are ignored while no entries are loaded. The position goes to the adapter's
        // getItem, not to searchResults.
        if (position >= 0 && searchResults != null && searchResults.size() > 0) {
            final SingleSearchResultWithKeywords model = resultsAdapter.
                    getItem(position);
            // Only queries of at least two characters are saved and opened; two is also the length
            // at which filtering starts.
            if (searchEditText != null & searchEditText.length() >= 2) {

                String query = searchEditText.getText().toString();

                ArrayList<String> last5 = Hawk
                                .get("search_last_5", new ArrayList<String>());

                // An equal stored query is removed so that re-adding it moves it to the end. The
                // loop breaks right after the removal, so it does not keep iterating the changed
                // list.
                boolean exists = false;
                for (String item : last5) {
                    if (item.equals(query)) {
                        last5.remove(item);
                        exists = true;
                        break;
                    }
                }

                // A new query evicts the oldest entry, at index 0, once five are stored. Example:
                // [a,b,c,d,e] plus f gives [b,c,d,e,f], while [a,b,c,d,e] plus c gives
                // [a,b,d,e,c].
                if(exists==false) {
                    if (last5.size() >= 5)
                        last5.remove(0);
                }

                last5.add(query);

                Hawk
                        .put("search_last_5", last5);

                openSearchResult(model.getType(), model.getId());
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so database events are handled only while
        // resumed.
        App.getEventBus().register(this);

        // The stored list is oldest first; reversing it puts the most recent query at the top of
        // the hints.
        recentSearches = Hawk
                .get("search_last_5", new ArrayList<String>());
        Collections.reverse(recentSearches);

        hintAdapter =
                new SearchHintAdapter(this, R.layout.row_single_hint, recentSearches);

        suggestionListView.setAdapter(hintAdapter);

        suggestionListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v, int position,
                                            long id) {

                        TextView nameTextView = (TextView) v.findViewById(R.id.hintName);

                        // Once listeners are attached, setting the text fires the text watcher, so
                        // choosing a hint runs the same filtering as typing it.
                        searchEditText.setText(nameTextView.getText().toString());


                        searchEditText.clearFocus();
                        // Hide input keyboard
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }

                });

        // Loads only when no database has been applied yet. The result comes back through
        // onEventMainThread.
        if (searchResults == null || searchResults.size() == 0) {
            // Load the search database
            App.getConfigLoader().publishSearchDatabase();
        }

        // Reports the screen view on every resume, both on the bus and to the app's tracker.
        App.getEventBus().post(new ScreenSeenEvent("Search"));
        App.getFlurryTracker().logEvent("Search");

    }

    /**
     * The click listener shows the cursor again; the watcher switches between suggestions, results
     * and the no-results text by text length.
     */
    public void setupSearchListeners() {
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setCursorVisible(true);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three cases by length. At 0, suggestions show and the clear button hides. At 1,
                // results hide and suggestions show. At 2 or more, the query is logged and
                // filtered and results show, or the no-results text shows when filter finds
                // nothing.
                final int len = s.toString().length();
                if (len > 0) {
                    clearX.setVisibility(View.VISIBLE);
                    noResultsTextView.setVisibility(View.GONE);


                    if (len > 1) {
                        scheduleQueryLog(s.toString());

                        suggestionListView.setVisibility(View.GONE);
                        resultsLay.setVisibility(View.VISIBLE);

                        // filter returns the number of matching rows. For example, "xy" with no
                        // match returns 0 and swaps the list for the no-results text.
                        int results = resultsAdapter.filter(s.toString());

                        if (results == 0) {
                            resultsLay.setVisibility(View.GONE);
                            showNoResults();
                        }

                    } else {
                        resultsLay.setVisibility(View.GONE);
                        resultsAdapter.clear();
                        suggestionListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    suggestionListView.setVisibility(View.VISIBLE);
                    clearX.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the exit uses the slide-out animation that matches the slide-in from
        // onCreate.
        overridePendingTransition(R.anim.staystill, R.anim.slide_out_right);

    }

    public void showNoResults() {
        noResultsTextView.setVisibility(View.VISIBLE);
    }

    private void openSearchResult(String type, String id) {

        // Entries of type "shop" open the coupons screen for that shop; every other type opens a
        // coupon popup by id.
        if (type.equals("shop")) {
            Intent intent = new Intent(SearchActivity.this, CouponsActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "Shop");
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            CouponPopupFragment dialogFragment =
                    CouponPopupFragment
                            .newInstance(null, id);
            dialogFragment.show(fm, "");
        }
    }


    public void showError() {
        // The null checks cover calls after unbind has cleared the bound views.
        if (errorLayout != null)
            errorLayout.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        if (errorLayout != null)
            errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Unregistered before super, pairing with the register in onResume.
        App.getEventBus().unregister(this);
        super.onPause();
    }

    /**
     * On a null database or an error, the error layout is shown and the progress layout stays
     * visible until a refresh succeeds. The bus delivers it on the UI thread, whatever thread
     * posts it.
     */
    public void onEventMainThread(ConfigHintLoadedEvent event) {

        if (event.getSearchDatabase() == null || event.getError()) {
            showError();
        } else {
            applySearchDatabase(event.getSearchDatabase());

            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Each keystroke resets the 2.5 s window, so only a query left unchanged gets logged. The
     * query is still passed to Hawk.put on every call, whatever the delay.
     */
    private void scheduleQueryLog(String query) {
        lastQuery = query;
        // Stored in whole seconds; searchRunnable compares it with the time when the runnable
        // runs.
        lastSearchTime = (int) (System.currentTimeMillis() / 1000);

        handler.removeCallbacks(searchRunnable);

        // Let a non-empty query sit for 2.5 seconds before logging it,
        // so a user who is still typing only gets the final query logged
        if (query != null && !query.isEmpty()) {
            handler.postDelayed(searchRunnable, 2500);
        }
        Hawk.put("hawk_search_query", query);
    }

}
