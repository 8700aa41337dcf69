/*
 * Hosts a tab strip and view pager whose pages come from a CategoriesPagerAdapter over the
 * categories the loader returns. A category id passed as a string picks the starting tab; without
 * one, the tab index last stored in Hawk under "CurrentTab" is reused. Page changes and resumes
 * report a screen view through trackTabScreen, and lastTrackedTab suppresses repeats until onPause
 * resets it. The fragment listens on the event bus from onCreateView to onDestroyView for progress
 * and category-error events.
 */
package com.norsalio.ui.fragments.shops;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.ShopsScreenStoppedEvent;
import com.norsalio.events.DrawerItemSelectEvent;
import com.norsalio.events.HideProgressEvent;
import com.norsalio.events.ShowProgressEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.events.CategoriesErrorEvent;
import com.norsalio.data.CategoryLoader;
import com.norsalio.models.shops.Category;
import com.norsalio.ui.activities.LoginRegisterActivity;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.SearchActivity;
import com.norsalio.ui.adapters.CategoriesPagerAdapter;
import com.norsalio.util.AppUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class WrapperShopsFragment extends Fragment {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.progress_bar)
    LinearLayout mProgressBar;

    CategoriesPagerAdapter pagerAdapter;


    /**
     * -1 means no starting category; set from the argument in onCreate.
     */
    int categoryId = -1;

    /**
     * Tab last reported by trackTabScreen; -1 forces the next report.
     */
    int lastTrackedTab = -1;

    private Unbinder unbinder;

    /**
     * The id travels as a string and is parsed in onCreate.
     */
    public static WrapperShopsFragment newInstance(String categoryID) {
        WrapperShopsFragment fragment = new WrapperShopsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryID", categoryID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String categoryIdStr = getArguments().getString("categoryID", null);
            if (categoryIdStr != null) {
                try {
                    // A parse failure leaves -1, so "12" selects category 12 while "abc" falls
                    // back to the saved tab.
                    categoryId = Integer.valueOf(categoryIdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    categoryId = -1;
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_shops, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered with the view rather than in onStart; onDestroyView unregisters, so events
        // arriving while stopped but with the view alive are still handled.
        App.getEventBus().register(this);

        App.getCategoryLoader().loadCategories(new CategoryLoader.CategoryListener() {
            @Override
            public void onStart() {
                // ShowProgressEvent and HideProgressEvent reach this same fragment, which toggles
                // mProgressBar.
                App.getEventBus().post(new ShowProgressEvent());
            }

            @Override
            public void onLoaded(final List<Category> categories) {
                if (categories != null) {
                    showCategories(categories);
                } else {
                    // A null list opens LoginRegisterActivity and finishes the host; any exception
                    // there is swallowed, and progress is hidden either way.
                    try {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            startActivity(new Intent(activity, LoginRegisterActivity.class));
                            getActivity().finish();
                        }
                    } catch (Exception ex) {

                    }
                }

                App.getEventBus().post(new HideProgressEvent());
            }
        });

        App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.toolbar_title_coupons), false));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        App.getEventBus().unregister(this);

        // tabLayout is cleared before unbind, so a late showCategories call sees null and returns.
        tabLayout = null;
        pagerAdapter = null;
        unbinder.unbind();


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Search is offered only when the host is MainCouponsActivity with search enabled;
        // otherwise no items are added here.
        if (getActivity() instanceof MainCouponsActivity && ((MainCouponsActivity) getActivity()).isSearchEnabled()) {
            inflater.inflate(R.menu.main, menu);

            MenuItem searchItem = menu.findItem(R.id.search);
            if (searchItem != null) {
                searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        // Started through the activity, so its onActivityResult receives request
                        // code 1200; returning false leaves the click unconsumed.
                        getActivity().startActivityForResult(intent, 1200);

                        return false;
                    }
                });
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Notifies bus subscribers each time this fragment stops.
        App.getEventBus().post(new ShopsScreenStoppedEvent());
    }

    public void showCategories(final List<Category> categories) {
        // Skips all work when detached or when the views are already unbound, as when a category
        // callback arrives after onDestroyView.
        if (isAdded() && viewPager != null && tabLayout != null) {
            pagerAdapter = new CategoriesPagerAdapter(getChildFragmentManager(), categories);
            viewPager.setAdapter(pagerAdapter);

            if (isAdded() && viewPager != null && tabLayout != null) {
                // Clearing first keeps repeated calls from stacking page listeners.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Persisted so a later showCategories without a category id reopens this
                        // tab.
                        Hawk.put("CurrentTab", position);
                        trackTabScreen(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setupWithViewPager(viewPager);

                // With category ids [5, 9, 12] and categoryId 9 the index is 1; with no match the
                // index ends at categories.size().
                if (categoryId >= 0) {
                    int index = 0;
                    for (Category cat : categories) {
                        if (cat.getId() == categoryId) {
                            break;
                        }
                        index++;
                    }

                    viewPager.setCurrentItem(index);
                } else if (Hawk.get("CurrentTab", 0) != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(Hawk.get("CurrentTab", 0));
                }
            }
        }
    }


    public void onEvent(HideProgressEvent event) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void onEvent(ShowProgressEvent event) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(CategoriesErrorEvent event) {
        // Falls back to the cached "categoriesList", or an empty list when absent, then marks
        // bottom menu item 1 as current.
        showCategories(Hawk.get("categoriesList", new ArrayList<Category>()));
        Hawk.put("current_bottom_menu_item", 1);
        App.getEventBus().post(new DrawerItemSelectEvent(1));
        App.getEventBus().post(new HideProgressEvent());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Resetting lets onResume report the screen again even for an unchanged tab.
        lastTrackedTab = -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The next line casts the host to MainCouponsActivity, so any other host throws
        // ClassCastException here.
        Hawk.put("current_bottom_menu_item", 1);
        ((MainCouponsActivity) getActivity()).expandAppBar();

        // Reports the persisted tab, defaulting to 0.
        trackTabScreen(Hawk.get("CurrentTab", 0));

        // Logs a ShopList analytics event on every resume.
        App.getFlurryTracker().logEvent("ShopList");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Reports a screen only when the tab differs from lastTrackedTab, checked after the categories
     * load. Tab 0 and out-of-range tabs report "Shoplist"; other tabs report "Shoplist_" plus the
     * slugified category name.
     */
    protected void trackTabScreen(final int tab) {
        App.getCategoryLoader().loadCategories(new CategoryLoader.CategoryListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoaded(List<Category> categories) {
                // Checked when the loader answers, so two calls for the same tab report once.
                if (lastTrackedTab != tab) {
                    lastTrackedTab = tab;

                    String screenName = "Shoplist";

                    // Tab 2 with five categories reports "Shoplist_" plus the slug of
                    // categories.get(2); a null category at that index keeps "Shoplist".
                    if (lastTrackedTab != 0 && categories != null && lastTrackedTab >= 0 && lastTrackedTab < categories.size()) {
                        Category cat = categories.get(lastTrackedTab);
                        if (cat != null) {
                            screenName = "Shoplist_" + AppUtils.slugify(cat.getName());
                        }
                    }

                    App.getEventBus().post(new ScreenSeenEvent(screenName));
                }
            }
        });

    }

}
