/*
 * Shows the list of newspaper shops and reacts when loading them finishes. Each onResume shows the
 * progress view and calls loadPapers(false) on the newspapers controller. Pull-to-refresh and the
 * error layout's refresh button call it with true instead. The result arrives as a
 * NewspapersLoadedEvent on the app event bus, and the fragment is registered there only between
 * onStart and onStop. The handler refills the adapter's list from the controller's cache and
 * passes on city mismatches. Tapping a shop stores its id and name in Hawk and posts navigation
 * events.
 */
package com.norsalio.ui.fragments.newspapers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.NewspapersLoadedEvent;
import com.norsalio.events.NewspapersCityResultEvent;
import com.norsalio.events.NewspaperShopOpenedEvent;
import com.norsalio.events.ScreenNavigateRequestedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.models.newspapers.list.Data;
import com.norsalio.models.newspapers.list.ShopContainer;
import com.norsalio.models.shops.Shop;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.adapters.NewspaperFirstLevelAdapter;
import com.norsalio.ui.views.OnItemClickListener;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class NewspapersFragment extends Fragment implements OnItemClickListener {

    /**
     * The same list instance is given to the adapter in onCreateView, so onEvent clears and
     * refills it in place rather than replacing it.
     */
    ArrayList<ShopContainer> shops;
    public List<Shop> shopList = new ArrayList<>();
    NewspaperFirstLevelAdapter adapter;

    @BindView(R.id.newspapers_grid)
    RecyclerView mNewspapers;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.category_empty)
    TextView noResults;

    @BindView(R.id.progress)
    LinearLayout mProgressBar;

    @BindView(R.id.error_layout)
    LinearLayout errorLayout;

    @OnClick(R.id.refresh_settings_button)
    void refresh() {
        // Bound to the refresh button by NewspapersFragment_ViewBinding. It passes true, whereas
        // onResume passes false.
        showLoading();
        App.getNewspapersController().loadPapers(true);
    }
    
    private Unbinder unbinder;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newspapers, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showLoading();
                App.getNewspapersController().loadPapers(true);
            }
        });

        ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mNewspapers.setLayoutManager(layoutManager);
        // Each view creation starts with an empty list, which onEvent fills later.
        shops = new ArrayList<>();
        adapter = new NewspaperFirstLevelAdapter(getActivity(), shops, this, dividerColor, true);
        mNewspapers.setAdapter(adapter);

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores taps before any shop is loaded and taps with a negative position such as
        // NO_POSITION.
        if (shops != null && shops.size() > 0 && position >= 0) {
            // The shop id is stored as a String. The name is both stored and sent with the
            // NewspaperShopOpenedEvent.
            Hawk.put("newspapers_selected_id", String.valueOf(shops.get(position).getShop().getId()));
            Hawk.put("newspapers_selected_shop_name", shops.get(position).getShop().getName());
            App.getEventBus().post(new ScreenNavigateRequestedEvent(10));
            App.getEventBus().post(new NewspaperShopOpenedEvent(shops.get(position).getShop().getName()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.toolbar_title_newspapers), false));
        Hawk.put("current_bottom_menu_item", 2);
        ((MainCouponsActivity) getActivity()).expandAppBar();
        // Loading starts on every resume, so the progress view shows each time until a
        // NewspapersLoadedEvent arrives.
        showLoading();
        App.getNewspapersController().loadPapers(false);
        App.getEventBus().post(new ScreenSeenEvent("Newspaper"));
        App.getFlurryTracker().logEvent("Newspaper");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so onEvent is registered with the bus only while
        // the fragment is started.
        App.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getEventBus().unregister(this);
    }

    /**
     * Hides loading first. Shows the error layout if loading was disabled or the controller has no
     * cached containers. Otherwise it copies the cached containers and redraws the list.
     */
    public void onEvent(NewspapersLoadedEvent event) {
        hideLoading();
        if (event.getEnabled()) {
            if (App.getNewspapersController().getCachedShopContainers() != null) {
                if (shops == null) {
                    shops = new ArrayList<>();
                } else shops.clear();

                Data data = App.getNewspapersController().getData();
                shops.addAll(App.getNewspapersController().getCachedShopContainers());
                // The other-city state is reset before each check, so a nearest city from an
                // earlier load is not kept once the cities match.
                adapter.setOtherCity(false, null);
                // When the cities differ and both are known, it posts false with the user's city
                // and gives the nearest city to the adapter. When they match and the user's city
                // is known, it posts true. In any other case it posts no city event.
                if (data != null && !data.isSameCity() && data.getNearestCity() != null && data.getUserCity() != null) {
                    App.getEventBus().post(new NewspapersCityResultEvent(false, data.getUserCity()));
                    adapter.setOtherCity(true, data.getNearestCity());
                } else if (data != null && data.isSameCity() && data.getUserCity() != null) {
                    App.getEventBus().post(new NewspapersCityResultEvent(true, data.getUserCity()));
                }
                adapter.notifyDataSetChanged();
            }  else {
                // errorLayout is null once onDestroyView has unbound the views, hence this check
                // and the ones in the loading helpers.
                if (errorLayout != null)
                    errorLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (errorLayout != null)
                errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the error layout and shows the progress view, touching each only if it is still bound.
     */
    public void showLoading() {
        if (errorLayout != null)
            errorLayout.setVisibility(View.GONE);
        if (mProgressBar != null && mProgressBar.getVisibility() == View.GONE)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Also stops the pull-to-refresh spinner, which onRefresh leaves running until the load
        // result arrives.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
            mProgressBar.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, which the null checks in showLoading, hideLoading and
        // onEvent allow for.
        unbinder.unbind();
    }
}
