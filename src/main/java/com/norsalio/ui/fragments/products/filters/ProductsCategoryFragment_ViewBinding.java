/*
 * Generated ButterKnife binding that looks up the fragment's views in the inflated layout and
 * stores them in its package-visible fields. It also wires the current-category header and the
 * refresh button to onClick and onClickRefresh, and unbind undoes all of it once.
 */
package com.norsalio.ui.fragments.products.filters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class ProductsCategoryFragment_ViewBinding<T extends ProductsCategoryFragment> implements Unbinder {
    protected T target;

    private View viewCurrentWrapper;

    private View viewRefreshButton;

    public ProductsCategoryFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is missing from the
        // layout or the view has another type.
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
        target.categoryListView = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'categoryListView'", ListView.class);
        target.currentCategoryText = Utils.findRequiredViewAsType(source, R.id.current_category_text, "field 'currentCategoryText'", TextView.class);
        // The header view is found once and serves both as the current_wrapper field and as a
        // click target.
        view = Utils.findRequiredView(source, R.id.current_wrapper, "field 'current_wrapper' and method 'onClick'");
        target.current_wrapper = Utils.castView(view, R.id.current_wrapper, "field 'current_wrapper'", LinearLayout.class);
        viewCurrentWrapper = view;
        // DebouncingOnClickListener drops further clicks until a runnable it posts to the view has
        // run, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.refresh_button, "method 'onClickRefresh'");
        viewRefreshButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.progress = null;
        target.errorLayout = null;
        target.categoryListView = null;
        target.currentCategoryText = null;
        target.current_wrapper = null;

        // Clearing the listeners releases the click handlers, which hold a reference to the
        // fragment.
        viewCurrentWrapper.setOnClickListener(null);
        viewCurrentWrapper = null;
        viewRefreshButton.setOnClickListener(null);
        viewRefreshButton = null;

        // A null target marks this binding as cleared.
        this.target = null;
    }
}
