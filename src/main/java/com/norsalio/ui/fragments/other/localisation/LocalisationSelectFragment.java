/*
 * Lets the user choose GPS or one city from a server list, saves that choice in Hawk and reports
 * it to LocalisationActivity. The city request starts in onCreate, before any view exists. Its
 * callback null-checks the views, sorts the cities, restores the saved choice and fills the list.
 * locationType and selectedCity are shared state: onGPSSelected, onCitySelected, the list click
 * and the callback set them, and okClick reads them to decide what to store. The GPS row is shown
 * only when the device country matches the market.
 */
package com.norsalio.ui.fragments.other.localisation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.helpers.SearchFieldBinder;
import com.norsalio.models.City;
import com.norsalio.models.Response;
import com.norsalio.ui.activities.LocalisationActivity;
import com.norsalio.ui.adapters.CityAdapter;
import com.norsalio.ui.views.SearchView;
import com.norsalio.util.MarketHelper;
import com.orhanobut.hawk.Hawk;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

public class LocalisationSelectFragment extends Fragment {

    @BindView(R.id.progress_lay)
    LinearLayout progressLay;
    @BindView(R.id.refresh_img)
    LinearLayout mRefreshLayout;
    @BindView(R.id.checkBox_gps)
    ImageView checkboxGPS;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.listView2)
    ListView mCategoryListView;
    @BindView(R.id.remove_search)
    ImageView mRemoveSearch;
    @BindView(R.id.gps_row)
    LinearLayout gpsRow;
    /**
     * The city that okClick saves when locationType is 222. It is set by a list click or by the
     * stored-name match in the callback, and cleared when the country is outside the market.
     */
    private City selectedCity;
    /**
     * Null until a successful response arrives while the view exists. The list click listener is
     * attached only together with it, so that listener uses it unchecked.
     */
    private CityAdapter cityAdapter;
    private Unbinder unbinder;
    // 111: GPS location, 222: city picked from the list
    private int locationType;

    public static LocalisationSelectFragment newInstance() {
        return new LocalisationSelectFragment();
    }

    /**
     * Bound to the OK button. GPS wins over any city still held in selectedCity, because its
     * branch is tested first. A GPS choice deletes the stored coordinates and city name.
     */
    @OnClick(R.id.ok_button)
    void okClick() {
        // Closes the keyboard and empties the search field before the activity receives the
        // result.
        clearSearch();

        // locationType stays 0 until onGPSSelected or onCitySelected runs, so with nothing chosen
        // the toast branch is taken and the stored place stays.
        if (locationType == 111) {
            Hawk.delete("stored_location");
            Hawk.delete("stored_city");
            Hawk.put("location_type", locationType);
            ((LocalisationActivity) getActivity()).onLocationResult(locationType);
        } else if (selectedCity != null) {
            // The city's latitude and longitude go through Double.valueOf into a LatLng. The name
            // is stored too, and the callback later matches that name to reselect the city.
            Hawk.put("stored_location", new LatLng(Double.valueOf(selectedCity.getLat()), Double.valueOf(selectedCity.getLng())));
            Hawk.put("stored_city", selectedCity.getName());
            Hawk.put("location_type", locationType);
            ((LocalisationActivity) getActivity()).onLocationResult(locationType);
        } else if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.localization_no_select), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This button is shown only after a failed or rejected load. The click hides it, repeats the
     * request and shows progress until the callback hides it again.
     */
    @OnClick(R.id.refresh_img)
    void refreshClick() {
        mRefreshLayout.setVisibility(View.GONE);
        App.getInstance().createApi(getActivity()).getCities().enqueue(createCitiesCallback());
        progressLay.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing once the view is unbound. Otherwise it drops focus, clears the text and hides
     * the soft keyboard using the search view's window token.
     */
    private void clearSearch() {
        if (mSearchView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mSearchView.clearFocus();
            mSearchView.setText(null);
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the views are bound, so the response can arrive before or
        // after onCreateView; this is why the callback null-checks every view.
        App.getInstance().createApi(getActivity()).getCities().enqueue(createCitiesCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_localisation_select, null);
        unbinder = ButterKnife.bind(this, view);
        progressLay.setVisibility(View.VISIBLE);

        // Country code and market ISO code are compared in lower case, so "AB" and "ab" count as
        // the same market and the GPS row stays visible.
        if (!MarketHelper.getCountryCode(getActivity()).toLowerCase().equals(MarketHelper.getMarket(getActivity()).getIso2Name().toLowerCase())) {
            gpsRow.setVisibility(View.GONE);
        } else {
            gpsRow.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private Callback<Response> createCitiesCallback() {
        return new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // The list scrolls to this index. It stays 0 when no stored city matches or when
                // GPS is chosen.
                int selectedPosition = 0;
                if (progressLay != null) {
                    progressLay.setVisibility(View.GONE);
                }
                // A non-2xx reply and a body whose status flag is false both take the refresh path
                // below.
                if (response.isSuccessful() && response.body().isStatus()) {
                    boolean sameMarket = MarketHelper.getCountryCode(App.getInstance()).toLowerCase().equals(MarketHelper.getMarket(App.getInstance()).getIso2Name().toLowerCase());
                    List<City> cities = response.body().getData().getCities();
                    // firstCity defaults to true, so the first successful load inside the market
                    // forces GPS and drops any stored place. The flag is then cleared, and later
                    // loads keep the user's choice.
                    if (Hawk.get("firstCity", true) && sameMarket) {
                        Hawk.put("location_type", 111);
                        Hawk.delete("stored_location");
                        Hawk.delete("stored_city");
                        Hawk.put("firstCity", false);
                    }
                    // Outside the market only a city choice applies. stored_location is passed to
                    // Hawk.delete here but stored_city is not, so the name match below can still pick a
                    // city. Any pending selection is dropped.
                    if (!sameMarket) {
                        Hawk.put("location_type", 222);
                        Hawk.delete("stored_location");
                        Hawk.put("firstCity", false);
                        selectedCity = null;
                    }
                    Collections.sort(cities, new Comparator<City>() {
                        // Names are ordered with Polish collation rules rather than by raw char
                        // values, so letters with diacritics sort near their base letters.
                        Collator collator = Collator.getInstance(new Locale("pl", "PL"));

                        @Override
                        public int compare(City city, City city1) {
                            return collator.compare(city.getName(), city1.getName());
                        }
                    });
                    // An unset location_type reads as 222 and is treated as a city choice.
                    if (Hawk.get("location_type", 222) != 111) {
                        String storedCity = Hawk.get("stored_city", "");
                        int index = 0;
                        for (City city : cities) {
                            // An exact, case-sensitive match on the name that okClick saved. The
                            // first hit is marked enabled, becomes selectedCity and ends the loop.
                            // With no hit, nothing is selected.
                            if (city.getName().equals(storedCity)) {
                                city.setEnabled(true);
                                selectedCity = city;
                                onCitySelected();
                                selectedPosition = index;
                                break;
                            }
                            index++;
                        }
                    } else {
                        // On the first load cityAdapter is still null, so this only ticks the GPS
                        // box.
                        onGPSSelected();
                    }
                    Activity activity = getActivity();
                    // The fragment may be detached, or its view gone, when the response arrives;
                    // then the list is left unfilled.
                    if (getActivity() != null && mCategoryListView != null) {
                        cityAdapter = new CityAdapter(activity, R.layout.row_city, cities);
                        mCategoryListView.setAdapter(cityAdapter);
                        mCategoryListView.setOnItemClickListener(onItemClickListener);
                        mCategoryListView.setSelection(selectedPosition);
                        SearchFieldBinder.create(getActivity()).bindSearch(mSearchView, cityAdapter, mRemoveSearch);
                    }
                } else {
                    // The toast is shown only while the fragment is attached, because getString
                    // needs its activity. The refresh button reappears if the view still exists.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // A network or parsing failure gets the same handling as a rejected response in
                // onResponse.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
                if (progressLay != null) {
                    progressLay.setVisibility(View.GONE);
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            City city = (City) adapterView.getItemAtPosition(position);

            // Every city's enabled flag is cleared first, so only the tapped row stays marked
            // before the redraw.
            cityAdapter.disableAll();
            cityAdapter.getCity(position).setEnabled(true);
            cityAdapter.notifyDataSetChanged();

            selectedCity = city;
            onCitySelected();
        }
    };

    /**
     * Bound to the GPS row and also called by the callback, possibly before the views or the
     * adapter exist, so both are null-checked. selectedCity is left as it is, and okClick ignores
     * it while locationType is 111.
     */
    @OnClick(R.id.gps_row)
    public void onGPSSelected() {
        locationType = 111;
        if (checkboxGPS != null) {
            checkboxGPS.setImageResource(R.drawable.checked);
        }
        if (cityAdapter != null) {
            cityAdapter.disableAll();
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only switches the type and unticks the GPS box. The callers set selectedCity and mark the
     * row themselves.
     */
    public void onCitySelected() {
        locationType = 222;
        if (checkboxGPS != null) {
            checkboxGPS.setImageResource(R.drawable.unchecked);
        }
    }
}
