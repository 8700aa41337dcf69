/*
 * Hosts the products screen: a header with title, subtitle and a pulsing "see all" button over a
 * parallax image, above a two-tab pager of ProductTabFragments. loadProducts shows the loading
 * panel and asks the products manager to fetch. The result comes back as BestProductsLoadedEvent,
 * which both this fragment and the registered tabs receive. Here it either fills the header from
 * the manager's texts or shows the error panel, then hides the loading panel. A reload can come
 * from the refresh button or from a tab's pull-to-refresh through RefreshProductsEvent.
 */
package com.norsalio.ui.fragments.products;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.norsalio.events.RefreshProductsEvent;
import com.norsalio.events.BestProductsLoadedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.events.product.MostPopularTabOpenedEvent;
import com.norsalio.events.product.ProductsSectionOpenedEvent;
import com.norsalio.events.product.SeeAllProductsClickedEvent;
import com.norsalio.events.product.BestDiscountsTabOpenedEvent;
import com.norsalio.events.product.ProductsSearchOpenedEvent;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.ProductsListActivity;
import com.norsalio.ui.activities.ProductsSearchActivity;
import com.norsalio.util.AppUtils;
import com.nvanbenschoten.motion.ParallaxImageView;
import com.orhanobut.hawk.Hawk;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class ProductsFragment extends Fragment {

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.progress)
    LinearLayout mProgressBar;

    @BindView(R.id.mainappbar)
    AppBarLayout appbar;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.see_all_button)
    TextView seeAllButton;

    @BindView(R.id.bg_parallax)
    ParallaxImageView parallaxView;

    @BindView(R.id.error_layout)
    LinearLayout errorLayout;


    private Unbinder unbinder;

    private ValueAnimator colorAnimation;

    /**
     * Posts a tracking event, then opens the full product list.
     */
    @OnClick(R.id.see_all_button)
    public void onClickSeeAll(){
        App.getEventBus().post(new SeeAllProductsClickedEvent());
        startActivity(new Intent(getActivity(), ProductsListActivity.class));
    }

    /**
     * Runs the same show-loading-then-fetch path used when the view is first created.
     */
    @OnClick(R.id.refresh_button)
    public void onClickRefresh(){
        loadProducts();
    }

    MainCouponsActivity activity;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The search item is inflated only when the host is MainCouponsActivity and search is
        // enabled there.
        if (getActivity() instanceof MainCouponsActivity) {

            MainCouponsActivity activity = (MainCouponsActivity)getActivity();

            if (activity.isSearchEnabled()) {

                inflater.inflate(R.menu.main, menu);

                MenuItem item = menu.findItem(R.id.search);
                if (item != null) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            App.getEventBus().post(new ProductsSearchOpenedEvent("first_view"));
                            Intent intent = new Intent(getActivity(), ProductsSearchActivity.class);
                            // The request goes through the activity with code 1200, so the
                            // activity's onActivityResult receives the result, not this
                            // fragment's. Returning false leaves the click unconsumed for normal
                            // menu handling.
                            getActivity().startActivityForResult(intent, 1200);
                            return false;
                        }
                    });
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    public ProductsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        activity = (MainCouponsActivity) getActivity();

        View fragmentView = inflater.inflate(R.layout.fragment_products_wrapper, container, false);
        unbinder = ButterKnife.bind(this, fragmentView);

        App.getInstance().productsSectionOpened = true;

        setupViewPager();

        // Every new view starts a fetch and stays in the loading state until a BestProductsLoadedEvent
        // arrives.
        loadProducts();

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator is cancelled before unbinding so that its update listener stops painting
        // the button.
        if (colorAnimation != null) {
            colorAnimation.cancel();
        }
        unbinder.unbind();
    }



    /**
     * Hides both the app bar and the error panel. onEvent(BestProductsLoadedEvent) shows exactly one
     * of them again.
     */
    public void showLoading() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }

        if (appbar != null) {
            appbar.setVisibility(View.GONE);
        }

        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Each resume repeats the screen-seen and tracking events and the toolbar title request,
        // and stores 3 under "current_bottom_menu_item" in Hawk.
        App.getEventBus().post(new ScreenSeenEvent("Products"));
        App.getFlurryTracker().logEvent("Products");

        App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.toolbar_title_inspirations), false));

        App.getEventBus().post(new ProductsSectionOpenedEvent());

        Hawk.put("current_bottom_menu_item", 3);

        // Paired with the unregister call in onPause, so the parallax image listens to sensors
        // only while the fragment is resumed.
        parallaxView.registerSensorManager();
    }

    @Override
    public void onPause() {
        parallaxView.unregisterSensorManager();
        super.onPause();
    }

    private void setupViewPager() {

        // Two titles give two pages. Their order matches tab indexes 0 and 1, so best discounts
        // comes first and most popular second.
        final String[] titles = {getString(R.string.products_tab_1), getString(R.string.products_tab_2)};

        ProductTabPagerAdapter pagerAdapter = new ProductTabPagerAdapter(getChildFragmentManager(), getActivity(), titles);

        viewpager.setAdapter(pagerAdapter);

        // Clearing first means this listener is the only one attached to the pager.
        viewpager.clearOnPageChangeListeners();

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 posts BestDiscountsTabOpenedEvent, and every other page posts MostPopularTabOpenedEvent.
                if (position == 0) {
                    App.getEventBus().post(new BestDiscountsTabOpenedEvent());
                } else {
                    App.getEventBus().post(new MostPopularTabOpenedEvent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewpager);
    }

    /**
     * Posted by a tab's pull-to-refresh. It reloads through the same path as the refresh button.
     */
    public void onEvent(RefreshProductsEvent e) {
        loadProducts();
    }

    /**
     * The texts come from the products manager, not from the event. Each enabled result restarts
     * the button pulse and calls showOnboarding, which acts only on the first run. hideLoading
     * runs on both branches.
     */
    public void onEvent(BestProductsLoadedEvent e) {

        if (e.getEnabled()) {

            if (appbar != null) {
                appbar.setVisibility(View.VISIBLE);
            }

            if (title != null) {
                title.setText(AppUtils.fromHtml(App.getProductsManager().getBestProductsTitle()));
            }

            if (subtitle != null) {
                subtitle.setText(AppUtils.fromHtml(App.getProductsManager().getBestProductsSubtitle()));
            }

            if (seeAllButton != null) {
                seeAllButton.setText(AppUtils.fromHtml(App.getProductsManager().getBestProductsButton()));
            }

            animateSeeAllButton();

            showOnboarding();

        } else {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        hideLoading();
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

    private void loadProducts() {
        // The loading state is shown before the request. If the manager posted its result
        // synchronously, hideLoading from the handler would still run last instead of being
        // overridden.
        showLoading();
        App.getProductsManager().loadBestProducts();
    }


    /**
     * Fades from red_default to red_default_clicked in 500 ms, then back, repeating until the next
     * load or the view's end, so one full pulse takes 1000 ms.
     */
    private void animateSeeAllButton() {

        int colorFrom = ContextCompat.getColor(getActivity(), R.color.red_default);
        int colorTo = ContextCompat.getColor(getActivity(), R.color.red_default_clicked);

        // Cancelling any running pulse keeps a single animator. Without it, each reload would add
        // another infinite animator competing for the button background.
        if (colorAnimation != null) {
            colorAnimation.cancel();
        }
        // ArgbEvaluator blends each ARGB channel separately. For example, at 250 ms of a 500 ms
        // pass each channel sits halfway between the two colours.
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(500); // milliseconds

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animator is cancelled before the view is unbound; updates that find a null
                // field are skipped all the same.
                if (seeAllButton != null) {
                    seeAllButton.setBackgroundColor((int) animator.getAnimatedValue());
                }
            }

        });
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        // Together with REVERSE, this runs forward then backward with no end. Only cancel stops
        // it.
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.start();

    }

    private void showOnboarding() {
        // Hawk returns true when the key has never been stored. The flag is cleared before the
        // showcase starts, so it appears once, after the first successful load.
        Boolean first_run = Hawk.get("hawk_products_first_run", true);

        if (first_run) {
            Hawk.put("hawk_products_first_run", false);

            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(10L);

            config.setMaskColor(ContextCompat.getColor(getActivity(), R.color.black_overlay_dark));

            config.setContentTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            // The showcase points at the see-all button and is dismissed by a touch.
            MaterialShowcaseView showcaseView = new MaterialShowcaseView.Builder(getActivity())
                    .setTarget(seeAllButton)
                    .setTitleText(getString(R.string.onboarding_1_title))
                    .setContentText(getString(R.string.onboarding_1_content))
                    .setDismissText(getString(R.string.lets_start))
                    .setDismissOnTouch(true)
                    .setMaskColour(ContextCompat.getColor(getActivity(), R.color.black_overlay_dark))
                    .build();

            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity());
            sequence.setConfig(config);
            sequence.addSequenceItem(showcaseView);

            sequence.start();
        }
    }
}
