/*
 * Shows four sort choices as radio buttons, checks the one matching the products manager's sort
 * order, and writes the order back when the user picks another. The labels come from a string
 * array resource, and the orders are fixed strings. A SortChangedEvent, delivered while the
 * fragment is registered between onStart and onStop, reruns the setup so the radios follow changes
 * made elsewhere.
 */
package com.norsalio.ui.fragments.products.filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.SortChangedEvent;

public class ProductsSortFragment extends Fragment {
    private Unbinder unbinder;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.radio_1)
    AppCompatRadioButton radio1;
    @BindView(R.id.radio_2)
    AppCompatRadioButton radio2;
    @BindView(R.id.radio_3)
    AppCompatRadioButton radio3;
    @BindView(R.id.radio_4)
    AppCompatRadioButton radio4;

    public ProductsSortFragment() {
        // Required empty public constructor
    }

    public static ProductsSortFragment newInstance() {
        return new ProductsSortFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_sort, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupOptions();

        return view;
    }

    private void setupOptions() {
        // filter_array needs at least four entries, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] radioNames = getResources().getStringArray(R.array.filter_array);

        radio1.setText(radioNames[0]);
        radio2.setText(radioNames[1]);
        radio3.setText(radioNames[2]);
        radio4.setText(radioNames[3]);

        // Any sort string not listed below leaves -1, which falls to the default and checks the
        // first button.
        int currentOption = -1;
        String sort = App.getProductsManager().getSortOrder();

        // A switch on a String throws NullPointerException if getSortOrder returns null.
        switch (sort) {
            case "price_asc":
                currentOption = 0;
                break;
            case "price_desc":
                currentOption = 1;
                break;
            case "discount_asc":
                currentOption = 2;
                break;
            case "discount_desc":
                currentOption = 3;
                break;
        }

        // On the first call no listener is attached yet, so these checks write nothing back. On a
        // rerun from onEvent, the previous call's listener is still attached and fires if the
        // checked button changes.
        switch (currentOption) {
            case 0:
                radioGroup.check(R.id.radio_1);
                break;
            case 1:
                radioGroup.check(R.id.radio_2);
                break;
            case 2:
                radioGroup.check(R.id.radio_3);
                break;
            case 3:
                radioGroup.check(R.id.radio_4);
                break;
            default:
                radioGroup.check(R.id.radio_1);
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any id other than the first three, including -1 when the group is cleared, maps
                // to "discount_desc".
                if (checkedId == R.id.radio_1) {
                    App.getProductsManager().setSortOrder("price_asc");
                } else if (checkedId == R.id.radio_2) {
                    App.getProductsManager().setSortOrder("price_desc");
                } else if (checkedId == R.id.radio_3) {
                    App.getProductsManager().setSortOrder("discount_asc");
                } else {
                    App.getProductsManager().setSortOrder("discount_desc");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onEvent(SortChangedEvent event) {
        // Rebuilds labels and selection from current manager state and attaches a fresh listener.
        setupOptions();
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
}
