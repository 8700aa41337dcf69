/*
 * Generated ButterKnife binding that finds the four radio buttons and their group in the sort
 * layout and stores them in the fragment. unbind sets those fields back to null, and it can do so
 * only once.
 */
package com.norsalio.ui.fragments.products.filters;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class ProductsSortFragment_ViewBinding<T extends ProductsSortFragment> implements Unbinder {
    protected T target;

    public ProductsSortFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent or the view is not of the
        // named type.
        target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio_1, "field 'radio1'", AppCompatRadioButton.class);
        target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio_2, "field 'radio2'", AppCompatRadioButton.class);
        target.radio3 = Utils.findRequiredViewAsType(source, R.id.radio_3, "field 'radio3'", AppCompatRadioButton.class);
        target.radio4 = Utils.findRequiredViewAsType(source, R.id.radio_4, "field 'radio4'", AppCompatRadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.radio1 = null;
        target.radio2 = null;
        target.radio3 = null;
        target.radio4 = null;
        target.radioGroup = null;

        this.target = null;
    }
}
