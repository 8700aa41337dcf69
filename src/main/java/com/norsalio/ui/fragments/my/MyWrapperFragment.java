/*
 * Hosts the coupons and products pages in a view pager with a tab strip. It posts a screen-seen
 * event on each start and a toolbar title request on each resume. onCreateView sets up the pager
 * with its tabs hidden, reads the saved page index from Hawk, then shows the tabs and selects that
 * page only when the cached config enables the inspirations module. Otherwise the tabs stay hidden
 * and the pager stays on page 0, the coupons list.
 */
package com.norsalio.ui.fragments.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.models.Config;
import com.norsalio.models.Module;
import com.norsalio.ui.views.NonSwipeableViewPager;
import com.orhanobut.hawk.Hawk;

public class MyWrapperFragment extends Fragment {

    @BindView(R.id.tab_layout) TabLayout tabLayout;
    @BindView(R.id.viewpager) NonSwipeableViewPager viewpager;
    private Unbinder unbinder;
    /**
     * Page to select, read from the Hawk key my_open_source with a default of 0. A value of 1
     * selects the products page.
     */
    int pageIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_clipboard, container, false);
        unbinder = ButterKnife.bind(this, v);
        setupViewPager();
        // Read after setupViewPager and before selectInitialPage, whose posted runnable uses it.
        pageIndex = Hawk.get("my_open_source", 0);
        selectInitialPage();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.toolbar_title_my_coupons), false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getEventBus().post(new ScreenSeenEvent("My"));
    }

    private void setupViewPager() {
        String[] tabTitles = new String[]{getString(R.string.favourites_tab_1),
                getString(R.string.favourites_tab_2)};

        MyTabsAdapter myTabsAdapter = new MyTabsAdapter(getChildFragmentManager(), getActivity(),
                tabTitles);

        viewpager.setAdapter(myTabsAdapter);
        // setupWithViewPager creates one tab per adapter page title. Hiding the layout right after
        // keeps the tabs out of view until selectInitialPage decides whether to show them.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setVisibility(View.GONE);
    }



    private void selectInitialPage() {
        Config config =  Hawk.get("CONFIG_FROM_API", null);
        if (config != null) {
            Module modules = config.getModules();
            // Tabs are only shown when the inspirations module is enabled
            if (modules != null && modules.isInspirations()) {
                tabLayout.setVisibility(View.VISIBLE);

                if (viewpager != null) {
                    // Posting defers setCurrentItem until the pager's message queue runs the
                    // runnable. The inner null check covers the view being unbound in the
                    // meantime.
                    viewpager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (viewpager != null) {
                                viewpager.setCurrentItem(pageIndex);
                            }
                        }
                    });

                }

            }
        }
    }
}
