/*
 * Runs the home screen: four horizontal carousels (slides, recommended offers, newspapers,
 * products) filled from one home API request, or else one of the not-logged-in, no-shops-selected
 * or error layouts. onResume picks the state each time the screen returns. It first hides every
 * state layout. For a logged-in user with favourite shops, it rebuilds all four adapters over the
 * shared lists and then either fetches or shows what the lists already hold. loadHome's callback
 * clears and refills those same list instances and calls updateCardVisibility, which notifies the
 * adapters and shows or hides each card. View fields are bound in onCreateView and null-checked
 * throughout, because most bindings are optional and unbinding sets them all to null.
 */
package com.norsalio.ui.fragments.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.HomeOfferClickedEvent;
import com.norsalio.events.CouponOpenedEvent;
import com.norsalio.events.HomeNewspaperClickedEvent;
import com.norsalio.events.HomeSlideClickedEvent;
import com.norsalio.events.NewspaperViewedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ShopContextChangedEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.events.product.HomeProductClickedEvent;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;
import com.norsalio.models.Response;
import com.norsalio.models.Slides;
import com.norsalio.models.User;
import com.norsalio.models.newspapers.container.Image;
import com.norsalio.models.products.Product;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.RecommendedNewspaper;
import com.norsalio.models.shops.RecommendedOffer;
import com.norsalio.ui.activities.CouponsActivity;
import com.norsalio.ui.activities.HomeFavouriteSelectActivity;
import com.norsalio.ui.activities.LoginRegisterActivity;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.MobileShopsListActivity;
import com.norsalio.ui.activities.NewspaperSingleActivity;
import com.norsalio.ui.activities.OnlineWebViewActivity;
import com.norsalio.ui.adapters.RecommendedProductsAdapter;
import com.norsalio.ui.adapters.recommended.RecommendedCouponsAdapter;
import com.norsalio.ui.adapters.recommended.RecommendedNewspapersAdapter;
import com.norsalio.ui.adapters.recommended.SlideBoxesAdapter;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.norsalio.ui.views.GravitySnapHelper;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.ui.views.OnOfferClickListener;
import com.norsalio.ui.views.decoration.DividerItemDecoration;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

public class HomeFragment extends Fragment {

    /**
     * Each card wraps one carousel; updateCardVisibility hides a card whose list is empty and
     * shows it otherwise.
     */
    @BindView(R.id.card_slides)
    CardView cardViewSlides;

    @BindView(R.id.card_coupons)
    CardView cardViewCoupons;

    @BindView(R.id.card_newspapers)
    CardView cardViewNewspapers;

    @BindView(R.id.card_products)
    CardView cardViewProducts;

    /**
     * Shown only by onResume when no user is logged in; tapping it starts login.
     */
    @BindView(R.id.lay_no_logged)
    LinearLayout layNotLogged;

    /**
     * Shown by onResume for a logged-in user with zero favourite shops, unless shop selection is
     * opened directly instead.
     */
    @BindView(R.id.lay_no_shops_selected)
    LinearLayout layNoShopsSelected;

    /**
     * Carousel of recommended offers, driven by couponsAdapter.
     */
    @BindView(R.id.recommended_boxes)
    RecyclerView recommendedBoxesRecyclerView;

    @BindView(R.id.slide_boxes)
    RecyclerView slideBoxesRecyclerView;

    @BindView(R.id.newspaper_boxes)
    RecyclerView newspaperBoxesRecyclerView;

    @BindView(R.id.product_boxes)
    RecyclerView productBoxesRecyclerView;

    /**
     * Made visible at the start of loadHome and hidden by hideProgress; hideAllStates leaves it
     * untouched.
     */
    @BindView(R.id.progress_lay)
    RelativeLayout progressLay;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shown when the home request fails or returns a false status; cleared by hideAllStates and by
     * a successful response.
     */
    @BindView(R.id.error_lay)
    RelativeLayout errorLay;

    private RecommendedCouponsAdapter couponsAdapter;

    private SlideBoxesAdapter slidesAdapter;

    private RecommendedNewspapersAdapter newspapersAdapter;

    private RecommendedProductsAdapter productsAdapter;

    /**
     * These four lists are handed to the adapters, and loadHome refills them in place with
     * clear/addAll instead of assigning new lists. onResume reads three of them to decide whether
     * a fetch is needed.
     */
    public List<RecommendedOffer> recommendedOffers = new ArrayList<>();

    public List<RecommendedNewspaper> recommendedNewspapers = new ArrayList<>();

    public List<Slides> slides = new ArrayList<>();

    public List<Product> products = new ArrayList<>();

    /**
     * Holds the binding made in onCreateView until onDestroyView releases it.
     */
    private Unbinder unbinder;

    /**
     * The cast assumes the host is MainCouponsActivity; any other host makes it throw
     * ClassCastException.
     */
    MainCouponsActivity mainActivity;

    @OnClick(R.id.refresh_button)
    void refreshButton() {
        // Retries the same home request used by pull-to-refresh.
        loadHome();
    }

    @OnClick(R.id.lay_no_logged)
    void logIn() {
        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
        // The extra records that login began from this screen's not-logged layout.
        intent.putExtra("loginSource", "home_not_logged");
        startActivity(intent);
    }

    @OnClick(R.id.select_shops)
    void selectFirstShops() {
        // Reached from the select_shops button and also directly from onResume after a login from
        // this screen.
        startActivity(new Intent(getActivity(), HomeFavouriteSelectActivity.class));
    }

    /**
     * Binds views, wires pull-to-refresh to loadHome and configures layout managers and
     * decorations once per view. No adapters are attached here; onResume sets them each time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mainActivity = (MainCouponsActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadHome();
                }
            });
        }

        // Each init method adds an item decoration, so calling them again on the same view would
        // stack dividers.
        initRecommendedBoxes();
        initSlideBoxes();
        initNewspaperBoxes();
        initProductBoxes();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the same condition that onResume uses to show the carousels, so the menu only
        // appears alongside content.
        if (App.getAccountManager().isLoggedIn() && App.getAccountManager().getUser().getFavourites_shops_count() > 0) {
            inflater.inflate(R.menu.home_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only action_settings is handled and reported as consumed; any other item returns false so
     * Android passes it on to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;
        switch (item.getItemId()) {
            case R.id.action_settings:
                isConsumed = true;
                startActivity(new Intent(getActivity(), MobileShopsListActivity.class));
                break;
            default:
                isConsumed = false;
                break;
        }
        return isConsumed;
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getEventBus().post(new ScreenSeenEvent("Home"));
        App.getFlurryTracker().logEvent("Home");
        App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.toolbar_title_home), false));
        ((MainCouponsActivity) getActivity()).expandAppBar();
        ((MainCouponsActivity) getActivity()).showAppBarElevation();
        // Every state layout starts hidden, so each branch below only has to turn on its own
        // state.
        hideAllStates();

        // Defaults to false when the key was never stored.
        boolean shopsSelected = Hawk.get("mobile_shops_selected", Boolean.FALSE);
        if (App.getAccountManager().isLoggedIn()) {
            User user = App.getAccountManager().getUser();
            if (user.getFavourites_shops_count() > 0) {
                setupSlidesAdapter();
                setupCouponsAdapter();
                setupNewspapersAdapter();
                setupProductsAdapter();
                // Fetches when the account asks for a forced refresh, or when offers, newspapers
                // and slides are all empty. Products are not checked, so a home that returned only
                // products is fetched again on each resume. Example: forceRefreshHome false and
                // slides holding 2 items means no request; cards are just refreshed.
                if (App.getAccountManager().getUser().isForceRefreshHome() || (recommendedOffers.size() == 0 &&
                        recommendedNewspapers.size() == 0 && slides.size() == 0)) {
                    loadHome();
                } else {
                    hideProgress();
                    updateCardVisibility();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A user who logged in from this screen and has never selected shops goes straight
                // to shop selection, and every state layout stays hidden.
                if (user.getSource() == AccountLoggedInEvent.LoginSource.HOME_NOT_LOGGED && !shopsSelected) {
                    selectFirstShops();
                } else {
                    hideProgress();
                    if (layNoShopsSelected != null) {
                        layNoShopsSelected.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            hideProgress();
            if (layNotLogged != null) {
                layNotLogged.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every bound field is null, which is why each view access in this class is
        // guarded.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Horizontal list whose items snap to the start edge. The divider is twice the base resource
     * value: if the resource were 4, coupons, newspapers and products would get 8, while slides
     * get 4.
     */
    private void initRecommendedBoxes() {
        int smallToLargeDividerSize = getResources().getInteger(R.integer.divider_in_recyclerview_recommended);
        if (recommendedBoxesRecyclerView != null) {
            recommendedBoxesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
            gravitySnapHelper.attachToRecyclerView(recommendedBoxesRecyclerView);
            recommendedBoxesRecyclerView.addItemDecoration(new DividerItemDecoration(smallToLargeDividerSize * 2, getActivity(), true));
        }
    }

    private void initSlideBoxes() {
        int smallToLargeDividerSize = getResources().getInteger(R.integer.divider_in_recyclerview_recommended);
        if (slideBoxesRecyclerView != null) {
            slideBoxesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
            gravitySnapHelper.attachToRecyclerView(slideBoxesRecyclerView);
            // Slides alone use the single divider size and pass false as the flag.
            slideBoxesRecyclerView.addItemDecoration(new DividerItemDecoration(smallToLargeDividerSize, getActivity(), false));
        }
    }

    private void initNewspaperBoxes() {
        int smallToLargeDividerSize = getResources().getInteger(R.integer.divider_in_recyclerview_recommended);
        if (newspaperBoxesRecyclerView != null) {
            newspaperBoxesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
            gravitySnapHelper.attachToRecyclerView(newspaperBoxesRecyclerView);
            newspaperBoxesRecyclerView.addItemDecoration(new DividerItemDecoration(smallToLargeDividerSize * 2, getActivity(), true));
        }
    }

    private void initProductBoxes() {
        int smallToLargeDividerSize = getResources().getInteger(R.integer.divider_in_recyclerview_recommended);
        if (productBoxesRecyclerView != null) {
            productBoxesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
            gravitySnapHelper.attachToRecyclerView(productBoxesRecyclerView);
            productBoxesRecyclerView.addItemDecoration(new DividerItemDecoration(smallToLargeDividerSize * 2, getActivity(), true));
        }
    }

    private void setupProductsAdapter() {
        ColorDrawable endingDrawable = new ColorDrawable(Color.TRANSPARENT);
        // Item width is the screen width divided by 1.9, truncated: a 1080 px screen gives 568.
        int imageWidth = (int) (AppUtils.getScreenWidth(getActivity()) / 1.9);

        // Builds the locale from the market's two-letter name, lowercased as language and
        // uppercased as country; a name "de" would give Locale("de", "DE").
        Locale locale = new Locale(MarketHelper.getMarket(getActivity()).getIso2Name().toLowerCase(), MarketHelper.getMarket(getActivity()).getIso2Name().toUpperCase());
        productsAdapter = new RecommendedProductsAdapter(locale, imageWidth, getActivity(), products, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // NO_POSITION is reported when the item is no longer bound to a position.
                if (position != RecyclerView.NO_POSITION) {
                    if (products != null && products.size() > 0) {
                        // The click is tracked before the URL check, so products without a shop
                        // URL are still counted.
                        App.getEventBus().post(new HomeProductClickedEvent(products.get(position)));
                        // The product's shop page is opened through whatever app handles
                        // ACTION_VIEW for that URL; a product with none opens nothing.
                        if (products.get(position).product_shop_url != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(products.get(position).product_shop_url)));
                        }
                    }
                }
            }
        }, endingDrawable);

        if (productBoxesRecyclerView != null) {
            productBoxesRecyclerView.setAdapter(productsAdapter);
        }
    }

    private void setupNewspapersAdapter() {
        ColorDrawable endingDrawable = new ColorDrawable(Color.TRANSPARENT);
        // Same 1.9 divisor as products and offers, so these three carousels share an item width.
        int imageWidth = (int) (AppUtils.getScreenWidth(getActivity()) / 1.9);
        newspapersAdapter = new RecommendedNewspapersAdapter(imageWidth, getActivity(), recommendedNewspapers, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (position != RecyclerView.NO_POSITION) {
                    if (recommendedNewspapers != null && recommendedNewspapers.size() > 0) {
                        // The count is read before any page is appended, so the stored count grows
                        // by exactly one.
                        int page_count = recommendedNewspapers.get(position).paper.getPages_count();
                        // добавляем в конец газеты страницу с оценкой приложения, если её ещё нет
                        if ((recommendedNewspapers.get(position).paper.getImages().size() > 0 && recommendedNewspapers.get(position).paper.getImages().get(recommendedNewspapers.get(position).paper.getImages().size() - 1) != null && recommendedNewspapers.get(position).paper.getImages().get(recommendedNewspapers.get(position).paper.getImages().size() - 1).isAppRater()) != true && !Hawk.get("app_rater_dontshowagain", Boolean.FALSE)) {
                            // Appending happens only when the last image is not already a rater
                            // page, so reopening the same newspaper does not add a second one. It
                            // is also skipped when Hawk.get returns true for "app_rater_dontshowagain".
                            Image lastImage = new Image();
                            // Only the rater flag and a thumbnail are set on the extra page.
                            lastImage.setAppRater(true);
                            lastImage.setThumb("https://www.coupons.example/img/logo.png");
                            recommendedNewspapers.get(position).paper.getImages().add(lastImage);
                            // Keeps the page count in step with the appended image.
                            recommendedNewspapers.get(position).paper.setPages_count(page_count + 1);
                        }
                        // The intent carries no extras. Hawk.put receives the paper, including any
                        // appended page, before the activity starts, so this call has to stay
                        // ahead of startActivity.
                        Hawk.put("newspapers_promo_single", recommendedNewspapers.get(position).paper);
                        Intent intent = new Intent(getActivity(), NewspaperSingleActivity.class);
                        getActivity().startActivity(intent);
                    }
                    // Three tracking events are posted. The last is a screen name of the form
                    // Newspaper_<shop>_<id>; for example, shop "Shop" with paper id 12 gives
                    // "Newspaper_Shop_12".
                    App.getEventBus().post(new NewspaperViewedEvent(recommendedNewspapers.get(position).paper.getId()));
                    App.getEventBus().post(new HomeNewspaperClickedEvent(recommendedNewspapers.get(position).shop.getName(), recommendedNewspapers.get(position).paper.getId()));
                    App.getEventBus().post(new ScreenSeenEvent("Newspaper_" + recommendedNewspapers.get(position).shop.getName() + "_" + recommendedNewspapers.get(position).paper.getId()));
                }
            }
        }, endingDrawable);

        if (newspaperBoxesRecyclerView != null) {
            newspaperBoxesRecyclerView.setAdapter(newspapersAdapter);
        }
    }

    private void setupCouponsAdapter() {
        int imageWidth = (int) (AppUtils.getScreenWidth(getActivity()) / 1.9);
        // Offers end with a white drawable; the other three carousels use a transparent one.
        ColorDrawable endingDrawable = new ColorDrawable(Color.WHITE);
        couponsAdapter = new RecommendedCouponsAdapter(imageWidth, getActivity(), recommendedOffers, new OnOfferClickListener() {
            @Override
            public void onOfferClick(View view, RecommendedOffer recommendedOffer) {
                if (recommendedOffer != null) {
                    // Posts the click, the shop-context change and the coupon-opened event, in
                    // that order, before the popup opens.
                    App.getEventBus().post(new HomeOfferClickedEvent(String.valueOf(recommendedOffer.offer.getId()), recommendedOffer.shop.getName()));
                    App.getEventBus().post(new ShopContextChangedEvent(recommendedOffer.shop));
                    App.getEventBus().post(new CouponOpenedEvent(recommendedOffer.offer));
                    showCouponPopup(recommendedOffer.offer);
                }
            }
        }, endingDrawable);

        if (recommendedBoxesRecyclerView != null) {
            recommendedBoxesRecyclerView.setAdapter(couponsAdapter);
        }
    }

    private void setupSlidesAdapter() {
        // Slides are wider than the other carousels: on a 1080 px screen the width is 675.
        int imageWidth = (int) (AppUtils.getScreenWidth(getActivity()) / 1.6);

        ColorDrawable endingDrawable = new ColorDrawable(Color.TRANSPARENT);
        slidesAdapter = new SlideBoxesAdapter(imageWidth, slides, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (slides != null && slides.get(position) != null) {
                    App.getEventBus().post(new HomeSlideClickedEvent(slides.get(position).getId(), slides.get(position).getName()));
                    // A slide's type chooses the action. SHOP opens CouponsActivity with the
                    // target as id. COUPON opens the popup with no coupon object, only the target
                    // as id. NEW_WINDOW wraps the target link in a Coupon flagged as a promotion
                    // for the web view. Any other type is only tracked.
                    switch (slides.get(position).getType()) {
                        case "SHOP":
                            Intent shopIntent = new Intent(getActivity(), CouponsActivity.class);
                            shopIntent.putExtra("id", slides.get(position).getTarget());
                            shopIntent.putExtra("type", "Shop");
                            startActivity(shopIntent);
                            break;
                        case "COUPON":
                            CouponPopupFragment.newInstance(null, slides.get(position).getTarget()).show(getActivity().getSupportFragmentManager(), "");
                            break;
                        case "NEW_WINDOW":
                            Intent browserIntent = new Intent(getActivity(), OnlineWebViewActivity.class);
                            Coupon coupon = new Coupon();
                            coupon.setIs_promotion(true);
                            coupon.setLink(slides.get(position).getTarget());
                            browserIntent.putExtra("coupon", coupon);
                            startActivity(browserIntent);
                            break;
                    }
                }
            }
        }, endingDrawable);
        if (slideBoxesRecyclerView != null) {
            slideBoxesRecyclerView.setAdapter(slidesAdapter);
        }
    }

    private void loadHome() {
        // The big size is passed first and the small size second, matching the order of the
        // getHome arguments.
        int smallImageSize = getActivity().getResources().getInteger(R.integer.shopListImageSize);
        int bigImageSize = getActivity().getResources().getInteger(R.integer.couponViewImageSize);
        // показываем прогрессбар, пока не загрузятся данные
        if (progressLay != null) {
            progressLay.setVisibility(View.VISIBLE);
        }

        // enqueue runs the request in the background; Retrofit on Android delivers the callback on
        // the main thread, so views can be touched there.
        App.getInstance().createApi(getActivity()).getHome(bigImageSize, smallImageSize).enqueue(new Callback<Response> () {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Success needs both an HTTP 2xx status and a true status in the body; anything
                // else shows the error layout.
                if (response.isSuccessful() && response.body().isStatus()) {
                    hideProgress();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (errorLay != null) {
                        errorLay.setVisibility(View.GONE);
                    }

                    // The fields are public, so they may have been set to null; they are
                    // re-created before refilling.
                    if (slides == null) slides = new ArrayList<>();
                    if (recommendedOffers == null) recommendedOffers = new ArrayList<>();
                    if (recommendedNewspapers == null) recommendedNewspapers = new ArrayList<>();
                    if (products == null) products = new ArrayList<>();

                    // All four lists are cleared before any is refilled, so no data from an older
                    // response stays. Products alone are null-checked before addAll.
                    slides.clear();
                    recommendedOffers.clear();
                    recommendedNewspapers.clear();
                    products.clear();
                    slides.addAll(response.body().getData().getSlides());
                    recommendedOffers.addAll(response.body().getData().getRecommendedOffers());
                    recommendedNewspapers.addAll(response.body().getData().getRecommendedNewspapers());
                    if (response.body().getData().getRecommendedProducts() != null) {
                        products.addAll(response.body().getData().getRecommendedProducts());
                    }
                    // Only here do the adapters learn about the new data.
                    updateCardVisibility();
                } else {
                    // The swipe layout's visibility is left as it was: hidden after a first load
                    // from onResume, still visible after a pull-to-refresh.
                    hideProgress();
                    if (errorLay != null) {
                        errorLay.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                hideProgress();
                if (errorLay != null) {
                    errorLay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    /**
     * Stops both the full-screen progress and the pull-to-refresh spinner, so it ends either kind
     * of load.
     */
    private void hideProgress() {
        if (progressLay != null) {
            progressLay.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each carousel is handled on its own and skipped when its adapter was never built, as for a
     * user with no favourite shops. An empty list hides the card without notifying; a non-empty
     * list notifies the adapter, then shows the card.
     */
    private void updateCardVisibility() {
        if (newspapersAdapter != null) {
            if (recommendedNewspapers.size() == 0) {
                if (cardViewNewspapers != null) {
                    cardViewNewspapers.setVisibility(View.GONE);
                }
            } else {
                newspapersAdapter.notifyDataSetChanged();
                if (cardViewNewspapers != null) {
                    cardViewNewspapers.setVisibility(View.VISIBLE);
                }
            }
        }
        if (couponsAdapter != null) {
            if (recommendedOffers.size() == 0) {
                if (cardViewCoupons != null) {
                    cardViewCoupons.setVisibility(View.GONE);
                }
            } else {
                couponsAdapter.notifyDataSetChanged();
                if (cardViewCoupons != null) {
                    cardViewCoupons.setVisibility(View.VISIBLE);
                }
            }
        }
        if (slidesAdapter != null) {
            if (slides.size() == 0) {
                if (cardViewSlides != null) {
                    cardViewSlides.setVisibility(View.GONE);
                }
            } else {
                slidesAdapter.notifyDataSetChanged();
                if (cardViewSlides != null) {
                    cardViewSlides.setVisibility(View.VISIBLE);
                }
            }
        }
        if (productsAdapter != null) {
            if (products.size() == 0) {
                if (cardViewProducts != null) {
                    cardViewProducts.setVisibility(View.GONE);
                }
            } else {
                productsAdapter.notifyDataSetChanged();
                if (cardViewProducts != null) {
                    cardViewProducts.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The progress overlay is not part of these states; loadHome and hideProgress control it.
     */
    private void hideAllStates() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
        if (layNoShopsSelected != null) {
            layNoShopsSelected.setVisibility(View.GONE);
        }
        if (layNotLogged != null) {
            layNotLogged.setVisibility(View.GONE);
        }
        if (errorLay != null) {
            errorLay.setVisibility(View.GONE);
        }
    }

    /**
     * The popup receives both the offer and its id as a string, and is shown with an empty tag
     * through the activity's support fragment manager.
     */
    protected void showCouponPopup(Coupon offer) {
        CouponPopupFragment
                .newInstance(offer, String.valueOf(offer.getId()))
                .show(getActivity().getSupportFragmentManager(), "");
    }
}
