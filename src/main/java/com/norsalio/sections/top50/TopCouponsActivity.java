/*
 * Shows the top coupons screen: a staggered grid of coupons under an app bar, with
 * pull-to-refresh. The activity owns the views and hands loading, data and coupon selection to a
 * TopCouponsPresenter, which it also sets as the data-binding model. The presenter calls back
 * through TopCouponsView only to stop the refresh spinner.
 */
package com.norsalio.sections.top50;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.R;
import com.norsalio.databinding.ActivityTopCouponsBinding;
import com.norsalio.sections.top50.presenter.TopCouponsPresenter;
import com.norsalio.sections.top50.view.TopCouponsView;
import com.norsalio.ui.views.decoration.SpacingItemDecoration;

public class TopCouponsActivity extends AppCompatActivity implements TopCouponsView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.progress)
    LinearLayout mProgressBar;

    @BindView(R.id.appBarLayoutCoupons)
    AppBarLayout appBarLayout;

    @BindView(R.id.coupons_grid)
    RecyclerView couponsGrid;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private TopCouponsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife binds its views. The presenter must exist
        // before it is set as the binding model and before initViews asks it for the adapter and
        // the refresh listener.
        ActivityTopCouponsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_top_coupons);

        presenter = new TopCouponsPresenter(this, getSupportFragmentManager(), this);
        binding.setModel(presenter);

        ButterKnife.bind(this);
        initViews();

        // Passing false lets the presenter reuse offers it already holds; if it holds none, it
        // fetches them from the API.
        presenter.loadCoupons(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-expands the app bar, with animation, each time the screen is resumed, so the bar is
        // shown in full on return.
        if (appBarLayout != null)
            appBarLayout.setExpanded(true, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade runs for both the system back key and the toolbar arrow, since the arrow's
        // listener calls this method.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void initViews() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Item spacing and column count both come from integer resources, so they can differ per
        // screen configuration.
        int couponsGridDivider = getResources().getInteger(R.integer.divider_in_recyclerview);
        RecyclerView.ItemDecoration grid = new SpacingItemDecoration(couponsGridDivider);
        couponsGrid.addItemDecoration(grid);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.grid_columns_count), StaggeredGridLayoutManager.VERTICAL);
        couponsGrid.setLayoutManager(gridLayoutManager);
        swipeRefreshLayout.setOnRefreshListener(presenter.getOnRefreshListener());
        couponsGrid.setAdapter(presenter.getAdapter());
    }
}
