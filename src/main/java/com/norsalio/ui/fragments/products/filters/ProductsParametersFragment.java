/*
 * Presents gender, colour and price filters and writes each choice into the products manager.
 * onCreateView starts a filter load through the manager. The FiltersLoadedEvent result either
 * shows the error layout or fills the gender spinner, colour row and price fields from manager
 * values, and it hides the gender or colour section when the manager has no values for it. Gender
 * and price edits are written back by listeners attached during that fill, and colour is picked
 * from a dialog list. Events are received only between onStart and onStop, while the fragment is
 * registered on the bus.
 */
package com.norsalio.ui.fragments.products.filters;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.FiltersLoadedEvent;
import com.norsalio.models.products.filters.FiltersData;
import com.norsalio.ui.adapters.ColorAdapter;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductsParametersFragment extends Fragment {
    private Unbinder unbinder;
    @BindView(R.id.progress)
    LinearLayout progress;
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;
    @BindView(R.id.gender_spinner)
    Spinner genderSpinner;
    @BindView(R.id.icon)
    View currentColorView;
    @BindView(R.id.color)
    TextView currentColorText;
    @BindView(R.id.currency)
    TextView currency;
    @BindView(R.id.scrollViewFilters)
    ScrollView scrollViewFilters;
    @BindView(R.id.parameters_lay)
    LinearLayout parametersLay;
    @BindView(R.id.gender_lay)
    LinearLayout genderLay;
    @BindView(R.id.color_lay)
    LinearLayout colorLay;
    @BindView(R.id.refresh_button)
    Button refreshButton;
    @BindView(R.id.edittext_from)
    EditText leftValue;
    @BindView(R.id.edittext_to)
    EditText rightValue;
    /**
     * Kept so the next bindPriceRange call can detach them before refilling the fields; both are
     * null until the first successful load.
     */
    TextWatcher minPriceWatcher, maxPriceWatcher;

    public ProductsParametersFragment() {
        // Required empty public constructor
    }

    public static ProductsParametersFragment newInstance() {
        return new ProductsParametersFragment();
    }

    @OnClick(R.id.color_row)
    public void onColorClick() {
        // With no colour values from the manager, the click does nothing.
        final List<FiltersData.Values> colors = App.getProductsManager().getColorValues();

        if (colors != null) {
            ColorAdapter adapter = new ColorAdapter(getActivity(), R.layout.row_color, colors);
            final Dialog dialog = new Dialog(getActivity(), R.style.DialogThemeLight);
            dialog.setContentView(R.layout.dialog_color_view);

            final ListView lv = (ListView) dialog.findViewById(R.id.lv);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null entry in the colour list stands for no colour and clears the filter.
                    if (colors.get(position) != null) {
                        App.getProductsManager().setColor(colors.get(position).value);
                    } else
                        App.getProductsManager().setColor(null);
                    dialog.dismiss();
                    // The row is refreshed right after the choice, so its text and swatch match
                    // the stored colour.
                    updateColorViews();
                }
            });

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        App.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_parameters, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Every new view starts a load, and the result is applied in onEvent.
        loadFilters();

        return view;
    }

    public void onEvent(FiltersLoadedEvent event) {
        // Success runs all three binders, each reading current manager state, while failure only
        // shows the error layout; progress is hidden either way.
        if (event.getEnabled()) {
            bindGenderSpinner();
            updateColorViews();
            bindPriceRange();
        } else {
            if (errorLayout != null)
                errorLayout.setVisibility(View.VISIBLE);
        }

        hideLoading();
    }

    public void showLoading() {
        if (errorLayout != null)
            errorLayout.setVisibility(View.GONE);

        // Unlike errorLayout, progress is used without a null check, so this must run while the
        // view is bound.
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    private void loadFilters() {
        showLoading();
        // This only starts the load, and its outcome comes back as a FiltersLoadedEvent.
        App.getProductsManager().loadFilters();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void bindGenderSpinner() {
        ArrayList<String> genders = new ArrayList<>();
        final List<FiltersData.Values> genderValues = App.getProductsManager().getGenderValues();
        if (genderValues != null) {
            // Null entries become the localized "select" label, which stands for no gender in the
            // spinner.
            for (FiltersData.Values gender : genderValues) {
                if (gender == null)
                    genders.add(getActivity().getString(R.string.select));
                else
                    genders.add(gender.value);
            }

            ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default, genders);
            genderAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            genderSpinner.setAdapter(genderAdapter);
            if (App.getProductsManager().getGender() != null) {
                // The stored gender is matched by string against the labels just built.
                genderSpinner.setSelection(genderAdapter.getPosition(App.getProductsManager().getGender()));
            }
            // The listener is attached after the stored selection has been set.
            genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedGender = genderSpinner.getSelectedItem().toString();
                    // Picking the "select" label clears the gender, and any other label is stored
                    // as it reads.
                    if (selectedGender.equals(getActivity().getString(R.string.select))) {
                        App.getProductsManager().setGender(null);
                    } else {
                        App.getProductsManager().setGender(genderSpinner.getSelectedItem().toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The section is shown only when the manager has gender values.
            if (genderLay != null)
                genderLay.setVisibility(View.VISIBLE);
        } else {
            if (genderLay != null)
                genderLay.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.refresh_button)
    public void onClick() {
        loadFilters();
    }

    private void updateColorViews() {
        final List<FiltersData.Values> colors = App.getProductsManager().getColorValues();

        if (colors != null) {
            String currentColor = App.getProductsManager().getColor();
            if (currentColorText != null) {
                if (currentColor != null) {
                    currentColorText.setText(currentColor);
                    // "multicolour" has no single swatch colour, so the swatch is hidden and only
                    // the name shows.
                    if (currentColor.equals("multicolour")) {
                        currentColorView.setVisibility(View.INVISIBLE);
                    } else {
                        currentColorView.setVisibility(View.VISIBLE);
                        // Color.parseColor throws IllegalArgumentException if colorNameToHex
                        // returns a string it cannot parse.
                        currentColorView.setBackgroundColor(Color.parseColor(AppUtils.colorNameToHex(currentColor)));
                    }
                } else {
                    // With no stored colour, the row shows the "select" label and no swatch.
                    currentColorText.setText(getActivity().getString(R.string.select));
                    currentColorView.setVisibility(View.INVISIBLE);
                }
            }

            if (colorLay != null)
                colorLay.setVisibility(View.VISIBLE);
        } else {
            if (colorLay != null)
                colorLay.setVisibility(View.GONE);
        }
    }

    private void bindPriceRange() {

        // The locale is built from the market's ISO2 name, lowercased as language and uppercased
        // as country; a name of "DE" gives Locale("de", "DE").
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale(MarketHelper.getMarket(getActivity()).getIso2Name().toLowerCase(), MarketHelper.getMarket(getActivity()).getIso2Name().toUpperCase()));
        // Currency.toString gives the ISO 4217 code, so the label shows a code such as EUR rather
        // than a symbol.
        currency.setText(formatter.getCurrency().toString());

        // Watchers added by an earlier load come off first, so the prefilling below is not written
        // back as a user choice.
        leftValue.removeTextChangedListener(minPriceWatcher);
        rightValue.removeTextChangedListener(maxPriceWatcher);

        // The fields start at the full range from getPrices, then any stored user bound replaces
        // its side. With a range of 10 to 500 and a stored maximum of 200, the fields read 10 and
        // 200.
        leftValue.setText(String.valueOf(App.getProductsManager().getPrices().min));
        rightValue.setText(String.valueOf(App.getProductsManager().getPrices().max));

        Integer minPrice = App.getProductsManager().getMinPrice();
        Integer maxPrice = App.getProductsManager().getMaxPrice();
        if (minPrice != null) {
            leftValue.setText(String.valueOf(minPrice));
        }

        if (maxPrice != null) {
            rightValue.setText(String.valueOf(maxPrice));
        }

        // Assigning inside the call keeps a reference for removal on the next load. Because the
        // watcher is added after the text is set, the prefill above never reaches setMinPrice.
        leftValue.addTextChangedListener(minPriceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field clears the minimum price, and so does text outside the int range.
                try {
                    if (leftValue.getText().toString().length() > 0) {
                        // Integer.valueOf takes an optional sign and digits, so "150" stores 150
                        // and "-5" stores -5. "12.5" throws, and the catch clears the minimum.
                        App.getProductsManager().setMinPrice(Integer.valueOf(leftValue.getText().toString()));
                    } else
                        App.getProductsManager().setMinPrice(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    App.getProductsManager().setMinPrice(null);
                }
            }
        });

        // Mirrors the minimum watcher for the upper bound.
        rightValue.addTextChangedListener(maxPriceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String str = rightValue.getText().toString();
                    // An empty field clears the maximum instead of keeping the last value.
                    if (str == null || str.length() <= 0) {
                        App.getProductsManager().setMaxPrice(null);
                    } else {
                        App.getProductsManager().setMaxPrice(Integer.valueOf(str));
                    }
                } catch (Exception e) {
                    // Text that Integer.valueOf rejects, such as "99999999999", which exceeds int,
                    // clears the maximum.
                    e.printStackTrace();
                    App.getProductsManager().setMaxPrice(null);
                }
            }
        });
    }
}
