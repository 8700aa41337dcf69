/*
 * Generated ButterKnife binding for the parameters fragment that looks up thirteen views into the
 * fragment's fields. It routes the refresh button to onClick and the colour row to onColorClick,
 * and unbind clears both the fields and the listeners, once.
 */
package com.norsalio.ui.fragments.products.filters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

/**
 * The type parameter lets a subclass of the fragment be bound through the same code.
 */
public class ProductsParametersFragment_ViewBinding<T extends ProductsParametersFragment> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach its click listener, since the colour row has no field in the
     * fragment.
     */
    private View viewColorRow;

    private View viewRefreshButton;

    public ProductsParametersFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
        target.genderSpinner = Utils.findRequiredViewAsType(source, R.id.gender_spinner, "field 'genderSpinner'", Spinner.class);
        // currentColorView is a plain View field, so no type check is made for it.
        target.currentColorView = Utils.findRequiredView(source, R.id.icon, "field 'currentColorView'");
        target.currentColorText = Utils.findRequiredViewAsType(source, R.id.color, "field 'currentColorText'", TextView.class);
        target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
        target.scrollViewFilters = Utils.findRequiredViewAsType(source, R.id.scrollViewFilters, "field 'scrollViewFilters'", ScrollView.class);
        target.parametersLay = Utils.findRequiredViewAsType(source, R.id.parameters_lay, "field 'parametersLay'", LinearLayout.class);
        target.genderLay = Utils.findRequiredViewAsType(source, R.id.gender_lay, "field 'genderLay'", LinearLayout.class);
        target.colorLay = Utils.findRequiredViewAsType(source, R.id.color_lay, "field 'colorLay'", LinearLayout.class);
        // The refresh button is found once and serves as both the refreshButton field and the
        // click target.
        view = Utils.findRequiredView(source, R.id.refresh_button, "field 'refreshButton' and method 'onClick'");
        target.refreshButton = Utils.castView(view, R.id.refresh_button, "field 'refreshButton'", Button.class);
        viewRefreshButton = view;
        // Debouncing drops further clicks until a runnable it posts to the view has run, so a fast
        // double tap starts only one load.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.leftValue = Utils.findRequiredViewAsType(source, R.id.edittext_from, "field 'leftValue'", EditText.class);
        target.rightValue = Utils.findRequiredViewAsType(source, R.id.edittext_to, "field 'rightValue'", EditText.class);
        // The colour row must exist in the layout even though it only carries a click handler.
        view = Utils.findRequiredView(source, R.id.color_row, "method 'onColorClick'");
        viewColorRow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.progress = null;
        target.errorLayout = null;
        target.genderSpinner = null;
        target.currentColorView = null;
        target.currentColorText = null;
        target.currency = null;
        target.scrollViewFilters = null;
        target.parametersLay = null;
        target.genderLay = null;
        target.colorLay = null;
        target.refreshButton = null;
        target.leftValue = null;
        target.rightValue = null;

        // Removing the listeners drops the references the anonymous handlers hold to the fragment.
        viewRefreshButton.setOnClickListener(null);
        viewRefreshButton = null;
        viewColorRow.setOnClickListener(null);
        viewColorRow = null;

        // A null target marks this binding as cleared.
        this.target = null;
    }
}
