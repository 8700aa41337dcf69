/*
 * Binds the activity's view fields to layout views by id and routes clicks on the coupons view to
 * target.onClick(); unbind clears all of it.
 */
package com.norsalio.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;

public class NewspaperGridActivity_ViewBinding<Binding extends NewspaperGridActivity> implements Unbinder {
	protected Binding target;

	private View seeCouponsView;

	public NewspaperGridActivity_ViewBinding(final Binding target, View source) {
		this.target = target;

		// Each lookup fails with a message naming the field when the id is absent from the layout
		// or the view has another type.
		target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayoutNewspaperPromo, "field 'appBarLayout'", AppBarLayout.class);
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mNewspapers = Utils.findRequiredViewAsType(source, R.id.newspapers_grid, "field 'mNewspapers'", RecyclerView.class);
		target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.noResults = Utils.findRequiredViewAsType(source, R.id.category_empty, "field 'noResults'", TextView.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", LinearLayout.class);

		View view;
		view = Utils.findRequiredView(source, R.id.see_coupons, "field 'seeCoupons' and method 'onClick'");
		target.seeCoupons = Utils.castView(view, R.id.see_coupons, "field 'seeCoupons'", LinearLayout.class);
		seeCouponsView = view;
		// ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick();
			}
		});
	}

	@Override
	public void unbind() {
		Binding target = this.target;
		// A second call to unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.appBarLayout = null;
		target.mToolbar = null;
		target.mNewspapers = null;
		target.swipeRefreshLayout = null;
		target.noResults = null;
		target.mProgressBar = null;
		target.seeCoupons = null;

		// Removing the listener stops the view from keeping a reference to the activity after
		// unbinding.
		seeCouponsView.setOnClickListener(null);
		seeCouponsView = null;

		this.target = null;
	}
}
