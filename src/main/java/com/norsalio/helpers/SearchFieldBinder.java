/*
 * Wires an EditText, a CityAdapter and a clear button into a city search field. bindSearch
 * attaches listeners that share these three views. Typing drives the adapter filter and the
 * button's visibility, the search key and the clear button both hide the keyboard, and lifting a
 * finger on the field shows the cursor again. The Activity is kept only to look up the input
 * method service.
 */
package com.norsalio.helpers;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.ui.adapters.CityAdapter;

public class SearchFieldBinder {

    private Activity activity;

    private SearchFieldBinder(Activity activity) {
        this.activity = activity;
    }

    public static SearchFieldBinder create(Activity activity) {
        return new SearchFieldBinder(activity);
    }


    /**
     * Each call adds another TextWatcher, while the touch, editor and click listeners replace
     * earlier ones, so bind a field once.
     */
    public void bindSearch(EditText text, CityAdapter adapter, ImageView clearButton) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering starts at three characters: "os" calls filterCities(null) but shows
                // the button, and "osl" calls filterCities("osl"); empty text also hides the
                // button.
                if (s.toString().isEmpty()) {
                    adapter.filterCities(null);
                    clearButton.setVisibility(View.GONE);
                } else {
                    if (s.length() < 3) {
                        adapter.filterCities(null);
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                        adapter.filterCities(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    text.setCursorVisible(true);
                }
                // Returning false leaves the touch unconsumed, so the EditText's own touch
                // handling still runs.
                return false;
            }
        });

        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    // The typed text and the current filter stay; only the button and cursor are
                    // hidden.
                    clearButton.setVisibility(View.GONE);
                    text.setCursorVisible(false);
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which already resets the filter and
                // hides the button; the next line resets the filter again.
                text.setText("");
                adapter.filterCities(null);
                text.clearFocus();
                InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(text.getWindowToken(), 0);
            }
        });
    }
}
