/*
 * Shows one category's shops in a staggered grid inside a tab, loading them through
 * App.getShopsManager() and rebuilding the adapter whenever a list arrives. Loads start from
 * onResume when the list is empty and from ShopsProcessedEvent, which this fragment receives while
 * registered on the event bus between onStart and onStop. Each tab's grid scroll state is kept in
 * Hawk under "hawk_shops_lists_state" plus tabPosition: onItemClick saves it before opening a
 * shop, setupAdapter restores it, and a swipe refresh deletes it. When scrolling stops, the ids of
 * the visible shops are reported as logo views if the grid stays idle for five seconds.
 */
package com.norsalio.ui.fragments.shops;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.ScreenNavigateRequestedEvent;
import com.norsalio.events.ShopContextChangedEvent;
import com.norsalio.events.ShopViewedEvent;
import com.norsalio.events.ShopsDataChangedEvent;
import com.norsalio.events.ShopsLoadRequestEvent;
import com.norsalio.events.ShopsProcessedEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.data.ShopsManager;
import com.norsalio.models.shops.Shop;
import com.norsalio.ui.adapters.ShopsAdapter;
import com.norsalio.ui.views.decoration.SpacingItemDecoration;
import com.norsalio.ui.views.OnItemClickListener;
import com.orhanobut.hawk.Hawk;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each ShopsAdapter built in setupAdapter gets this fragment as its click listener, so grid taps
 * arrive in onItemClick.
 */
public class SlideShopsFragment extends Fragment implements OnItemClickListener {
    @BindView(R.id.progress_bar)
    LinearLayout mProgressBar;

    @BindView(R.id.shops_grid)
    RecyclerView mShopsGridView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.category_empty)
    TextView noResults;

    /**
     * Rebuilt by every setupAdapter call and set to null in onDestroyView, so users must check for
     * null, as the ShopsDataChangedEvent handler does.
     */
    public ShopsAdapter adapter;

    /**
     * Starts empty so the first setupAdapter has a list; after that it holds whatever the shops
     * manager returned, which may be null.
     */
    public List<Shop> shops = new ArrayList<>();

    private Unbinder unbinder;

    /**
     * Read from the arguments in onCreate; 0 when the argument is absent.
     */
    private int categoryId;
    /**
     * Used here only to pick the Hawk key for this tab's saved scroll state.
     */
    private int tabPosition;
    /**
     * Non-null only while a logo-view countdown is pending; cancelLogoTracking cancels and clears
     * it.
     */
    private CountDownTimer logoTimer;

    /**
     * Values go in the arguments Bundle so they survive the system recreating the fragment;
     * onCreate reads them back with default 0.
     */
    public static SlideShopsFragment newInstance(int categoryID, int position) {
        SlideShopsFragment fragment = new SlideShopsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryID", categoryID);
        bundle.putInt("tabPosition", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as newInstance does; without them getArguments() returns
        // null and this line throws.
        categoryId = getArguments().getInt("categoryID", 0);
        tabPosition = getArguments().getInt("tabPosition", 0);
        setHasOptionsMenu(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because && binds tighter than ||, a null list always triggers a load, while an empty
        // list does so only when the fragment is added and visible.
        if (shops == null || shops.size() == 0 && isAdded() && isVisible()) {
            App.getShopsManager().loadShopsForCategory(categoryId, new ShopsManager.ShopsListener() {
                @Override
                public void onLoadStarted() {
                    showProgress();
                }

                @Override
                public void onShopsLoaded(List<Shop> shopsList, boolean fromMemoryCache) {
                    // The list is taken as is, even null; setupAdapter runs before the null check,
                    // and when shopsList is null the empty text and progress bar are left as they
                    // were.
                    shops = shopsList;
                    setupAdapter();
                    if (shops != null) {
                        // noResults is checked because the callback can arrive after onDestroyView
                        // has unbound the views.
                        if (shops.size() == 0 && noResults != null) {
                            noResults.setVisibility(View.VISIBLE);
                        } else {
                            if (noResults != null) {
                                noResults.setVisibility(View.GONE);
                            }
                        }
                        hideProgress();
                    }

                    // This runs only when Hawk.get gives 1 for "current_bottom_menu_item", the value
                    // WrapperShopsFragment writes in onResume. The isAdded check matters because
                    // getString needs an attached fragment.
                    if (Hawk.get("current_bottom_menu_item", 1) == 1) {
                        if (isAdded()) {
                            App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.toolbar_title_coupons), false));
                        }
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_single_slide_shops, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Progress stays visible until a loaded list reaches hideProgress.
        showProgress();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner keeps turning until hideProgress runs after a list is
                // loaded.
                App.getEventBus().post(new ShopsLoadRequestEvent(false));

                // Walks the per-tab keys "hawk_shops_lists_state0" through
                // "hawk_shops_lists_state20", 21 keys in all, which match the keys onItemClick
                // writes. The first exception ends the walk and leaves the remaining keys
                // untouched.
                for (int i = 0; i <= 20; i++) {
                    try {
                        if (Hawk.contains("hawk_shops_lists_state" + i)) {
                            Hawk.delete("hawk_shops_lists_state" + i);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        });

        // Spacing and column count come from integer resources, so they can differ by device
        // configuration.
        int cellSpacing = getResources().getInteger(R.integer.divider_in_recyclerview);
        RecyclerView.ItemDecoration spaceDecoration = new SpacingItemDecoration(cellSpacing);
        mShopsGridView.addItemDecoration(spaceDecoration);

        StaggeredGridLayoutManager gridLayoutManager
                = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.grid_columns_count), StaggeredGridLayoutManager.VERTICAL);

        mShopsGridView.setLayoutManager(gridLayoutManager);

        // Binds the current list at once, at first the empty initial list, so the grid has an
        // adapter before any load finishes.
        setupAdapter();

        mShopsGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only an idle grid starts the five-second countdown; dragging or settling cancels
                // any pending one, so shops count as seen only after the grid rests that long.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mShopsGridView.getLayoutManager();

                        List<Integer> ids = new ArrayList<>();
                        // Each call returns one position per span; a span with nothing visible
                        // reports RecyclerView.NO_POSITION, which is -1.
                        int[] intMinArray = layoutManager.findFirstVisibleItemPositions(null);
                        int[] intMaxArray = layoutManager.findLastVisibleItemPositions(null);
                        // The range runs from the smallest first to the largest last position over
                        // all spans; firsts [3, 4] and lasts [6, 5] give positions 3 to 6.
                        int firstPos = Collections.min(toIntegerList(intMinArray));
                        int lastPos = Collections.max(toIntegerList(intMaxArray));

                        // A -1 minimum is raised to 0; in an empty grid the maximum stays -1, so
                        // the lastPos >= firstPos check skips reporting.
                        if (firstPos < 0) {
                            firstPos = 0;
                        }

                        if (lastPos >= firstPos) {
                            for (int i = firstPos; i <= lastPos; i++) {
                                ShopsAdapter adapter = ((ShopsAdapter) mShopsGridView.getAdapter());
                                Shop shop = adapter.getShop(i);
                                // Positions for which getShop gives null are left out of the id
                                // list.
                                if (shop != null) {
                                    ids.add(shop.getId());
                                }
                            }

                            trackLogoViews(ids);
                        }
                    } catch (Exception ex) {
                        // Any failure, such as getAdapter() returning null, only prints the stack
                        // trace and skips this round of tracking.
                        ex.printStackTrace();
                    }
                } else {
                    cancelLogoTracking();
                }

            }
        });

        // A load is requested only when Hawk.get yields null for "shopsList".
        if (Hawk.get("shopsList", null) == null) {
            App.getEventBus().post(new ShopsLoadRequestEvent(false));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With adapter null the ShopsDataChangedEvent handler does nothing until setupAdapter runs
        // again.
        adapter = null;
        // Cancelled so a pending countdown cannot report logo views after the grid is gone.
        cancelLogoTracking();
        swipeRefreshLayout.setOnRefreshListener(null);
        mShopsGridView.clearOnScrollListeners();
        mShopsGridView.setAdapter(null);
        // unbind nulls the bound view fields, which later callbacks survive through their null
        // checks; calling it a second time throws.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {
        Shop shop = null;
        if (shops != null) {
            // Only ArrayIndexOutOfBoundsException is caught; shop then stays null and the tap is
            // ignored.
            try {
                shop = adapter.getShop(position);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

            if (shop != null) {
                cancelLogoTracking();
                // Top entries skip the lookup and request screen 12 directly.
                if (shop.is_top()) {
                    App.getEventBus().post(new ScreenNavigateRequestedEvent(12));
                } else {

                    // The tapped shop is replaced by the entry with the same id in this fragment's
                    // list; findShopById needs shops non-null, which the outer check ensures.
                    Shop foundShop = findShopById(shop.getId());
                    // instanceof is false for null, so this is also the not-found check; with no
                    // match nothing is saved or posted.
                    if (foundShop instanceof Shop) {
                        shop = foundShop;


                        Hawk.put("hawk_shop_coupons_data", null);
                        // Saves this tab's grid scroll state so setupAdapter can restore it when
                        // the view is rebuilt.
                        Hawk.put("hawk_shops_lists_state" + tabPosition, mShopsGridView.getLayoutManager().onSaveInstanceState());

                        // The shop context is posted before the viewed and navigation events.
                        App.getEventBus().post(new ShopContextChangedEvent(shop));


                        App.getEventBus().post(new ShopViewedEvent(shop.getId()));
                        App.getEventBus().post(new ScreenNavigateRequestedEvent(7));
                    }
                }
            }
        }
    }

    /**
     * A refreshing event reloads even a non-empty list, a non-refreshing one reloads only a null
     * or empty list, and an event without shops does nothing.
     */
    public void onEvent(ShopsProcessedEvent event) {
        if (event.hasShops()) {
            if (shops == null || shops.size() == 0 || event.isRefreshing()) {
                App.getShopsManager().loadShopsForCategory(categoryId, new ShopsManager.ShopsListener() {
                    @Override
                    public void onLoadStarted() {
                        showProgress();
                    }

                    @Override
                    public void onShopsLoaded(List<Shop> shopsList, boolean fromMemoryCache) {
                        shops = shopsList;
                        setupAdapter();
                        if (shops != null) {
                            if (shops.size() == 0 && noResults != null) {
                                noResults.setVisibility(View.VISIBLE);
                            } else {
                                if (noResults != null) {
                                    noResults.setVisibility(View.GONE);
                                }
                            }
                            hideProgress();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so the two calls bracket the started state.
        App.getEventBus().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getEventBus().unregister(this);
    }

    /**
     * Refreshes the existing adapter in place rather than rebuilding it; does nothing while no
     * adapter exists.
     */
    public void onEvent(ShopsDataChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also stops the pull-to-refresh spinner, so a swipe refresh ends when any load completes.
     */
    public void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Any pending countdown is cancelled first, so only the latest idle view is reported. After
     * 5000 ms onFinish records one SHOP/LOGO_VIEW action per id, so ids [7, 9] give two actions;
     * the 1000 ms ticks do nothing.
     */
    private void trackLogoViews(final List<Integer> shopIds) {
        cancelLogoTracking();
        logoTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                for (int shopId : shopIds) {
                    App.getInstance().getActionReporter().recordAction("SHOP", "LOGO_VIEW", shopId);
                }
            }
        }.start();
    }

    private void cancelLogoTracking() {
        if (logoTimer != null) {
            logoTimer.cancel();
            logoTimer = null;
        }
    }

    /**
     * Wraps the int array as a read-only List without copying, boxing each element on get, so
     * Collections.min and max can use it; an empty array makes them throw NoSuchElementException,
     * which the scroll listener's catch absorbs.
     */
    private List<Integer> toIntegerList(final int[] array) {
        return new AbstractList<Integer>() {
            public Integer valueAt(int pos) {
                return array[pos];
            }

            @Override
            public Integer get(int pos) {
                return valueAt(pos);
            }

            @Override
            public int size() {
                return array.length;
            }
        };
    }

    private void setupAdapter() {
        // Views and resources are needed, so a call off the main thread or while detached returns
        // and leaves the old adapter in place.
        if (Looper.myLooper() != Looper.getMainLooper() || !isAdded()) {
            return;
        }

        // mShopsGridView is null before onCreateView binds it and after onDestroyView unbinds it.
        if (mShopsGridView != null) {
            StaggeredGridLayoutManager gridLayoutManager
                    = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.grid_columns_count), StaggeredGridLayoutManager.VERTICAL);

            // A new layout manager is installed on every call, replacing the one set in
            // onCreateView.
            mShopsGridView.setLayoutManager(gridLayoutManager);

            ColorDrawable favImgEmptyBg = new ColorDrawable(Color.TRANSPARENT);
            adapter = new ShopsAdapter(getActivity(), shops, SlideShopsFragment.this, favImgEmptyBg);
            mShopsGridView.setAdapter(adapter);

            adapter.refreshFavourites();

            // Restores the scroll state saved by onItemClick; after a swipe refresh the key is
            // gone and the new layout manager starts at the top.
            Parcelable parcelable = Hawk.get("hawk_shops_lists_state" + tabPosition, null);
            if (parcelable != null) {
                mShopsGridView.getLayoutManager().onRestoreInstanceState(parcelable);
            }
        }

    }

    /**
     * Linear scan that returns the first shop with the given id, or null when none matches; shops
     * must be non-null.
     */
    private Shop findShopById(int id) {
        Shop shop = null;
        for (Shop s : shops) {
            if (s.getId() == id) {
                shop = s;
                break;
            }
        }

        return shop;
    }
}
