/*
 * Runs a three-slide ViewFlipper wizard that ends in saving the user's favourite shops for the
 * home screen. loadCategories fetches categories with their shops. The categories list feeds the
 * category adapter, and updateShopList rebuilds the shops list from the enabled categories for the
 * grid adapter. Both lists are shared by reference with their adapters, so they are changed in
 * place and then notified. updateNavigation derives the arrows, title and "n/3" label from the
 * displayed slide, while updateShopList and updateNextButton decide whether the next arrow is
 * usable. saveFavourites sends the favourite shop ids to the server, then updates the stored user
 * and the local favourites store before closing.
 */
package com.norsalio.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.HomeFavouriteSelectOpenedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.models.HomeCategory;
import com.norsalio.models.HomeShop;
import com.norsalio.models.Response;
import com.norsalio.models.User;
import com.norsalio.ui.adapters.CategoryAdapter;
import com.norsalio.ui.adapters.FavouriteShopAdapter;
import com.mikepenz.iconics.utils.Utils;
import com.mikepenz.iconics.view.IconicsImageView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;

public class HomeFavouriteSelectActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    CategoryAdapter categoryAdapter;
    FavouriteShopAdapter shopAdapter;

    /**
     * Reassigning either list instead of clearing and refilling it would leave its adapter showing
     * the old list.
     */
    List<HomeCategory> categories = new ArrayList<>();
    List<HomeShop> shops = new ArrayList<>();

    @BindView(R.id.favourite_category_listView)
    ListView mFavouriteCategoryListView;
    @BindView(R.id.favourite_shops_recyclerView)
    RecyclerView mFavouriteShopGridView;
    @BindView(R.id.viewFlipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.navi_lay)
    LinearLayout naviLay;

    @BindView(R.id.prev_select)
    IconicsImageView mPrevButton;
    @BindView(R.id.next_select)
    IconicsImageView mNextButton;

    @BindView(R.id.slide_nr)
    TextView slideNumber;

    @BindView(R.id.progress_lay)
    RelativeLayout progressLay;
    @BindView(R.id.error_lay)
    RelativeLayout errorLay;


    /**
     * Mirrors the flipper's displayed child and is refreshed only inside updateNavigation.
     */
    int currentSlide;
    /**
     * Arrow colours: whiteColor marks a disabled arrow and greyColor an enabled one, throughout
     * the class.
     */
    int whiteColor;
    int greyColor;

    /**
     * The favourite ids go to the server as a JSON array string, and the second argument is always
     * an empty array, "[]".
     */
    @OnClick(R.id.save_button)
    void saveFavourites() {
        progressLay.setVisibility(View.VISIBLE);

        if(shopAdapter != null) {
            JSONArray favouritesArrayAsJSON = new JSONArray(shopAdapter.getFavouriteShopIds());

            App.getInstance().createApi(this).setMobileShopsForHome(favouritesArrayAsJSON.toString(), new JSONArray().toString()).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    // A successful HTTP reply still counts as failure unless the body's status
                    // flag is true. The body is assumed non-null here.
                    if (response.isSuccessful() && response.body().isStatus()) {
                        User user = App.getAccountManager().getUser();
                        // The user is changed, flagged to refresh home, and written back through
                        // setUser before the local favourites store is updated. On success the
                        // progress overlay is left up because the activity finishes.
                        user.setFavourites_shops_count(response.body().getData().getFavourite_count());
                        user.setForceRefreshHome(true);
                        App.getAccountManager().setUser(user);

                        App.getFavouriteShopsStore().saveFavouriteShops(shopAdapter.getFavouriteShopIds());

                        Toast.makeText(HomeFavouriteSelectActivity.this, getString(R.string.mobileshops_okey), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        if(progressLay != null) {
                            progressLay.setVisibility(View.GONE);
                        }

                        Toast.makeText(HomeFavouriteSelectActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    if(progressLay != null) {
                        progressLay.setVisibility(View.GONE);
                        Toast.makeText(HomeFavouriteSelectActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // If no shop adapter, just exit the screen

            if(progressLay != null) {
                progressLay.setVisibility(View.GONE);
            }

            Toast.makeText(HomeFavouriteSelectActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @OnClick(R.id.refresh_button)
    void refreshButton() {
        // Retries the category request, and its success path hides the error layout again.
        loadCategories();
    }

    @OnClick(R.id.prev_select)
    void prevSelect() {
        // ViewFlipper wraps from the first child to the last. Here that is avoided only because
        // updateNavigation disables the previous arrow on slide 0, and a disabled view ignores
        // clicks.
        mViewFlipper.showPrevious();
        updateNavigation();
    }

    @OnClick(R.id.next_select)
    void nextSelect() {
        // Likewise, the next arrow is disabled on slide 2 so the flipper never wraps back to slide
        // 0.
        mViewFlipper.showNext();
        updateNavigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fades this screen in over a still previous screen, and onPause applies the reverse pair
        // when leaving.
        overridePendingTransition(R.anim.fade_in, R.anim.staystill);
        setContentView(R.layout.activity_home_favourite_select);
        ButterKnife.bind(this);

        App.getEventBus().post(new HomeFavouriteSelectOpenedEvent());

        setSupportActionBar(mToolbar);

        // Remember that the shop selection screen was shown
        Hawk.put("mobile_shops_selected", true);

        whiteColor = ContextCompat.getColor(this, R.color.white);
        greyColor = ContextCompat.getColor(this, R.color.dark_grey);
        mViewFlipper.setInAnimation(this, R.anim.slide_in_left);
        mViewFlipper.setOutAnimation(this, R.anim.slide_out_right);

        // Setup padding so that list view shows padding before and after last item (when scrolling)
        View headerView =  new View(this);
        // convertDpToPx multiplies by screen density, so at density 3.0 the 5 dp spacers are 15 px
        // tall.
        headerView.setMinimumHeight(Utils.convertDpToPx(this, 5));
        View footerView =  new View(this);
        footerView.setMinimumHeight(Utils.convertDpToPx(this, 5));
        mFavouriteCategoryListView.addHeaderView(headerView);
        mFavouriteCategoryListView.addFooterView(footerView);

        ColorDrawable placeholder = new ColorDrawable(Color.WHITE);

        categoryAdapter = new CategoryAdapter(this, R.layout.row_favourite_category, categories);
        mFavouriteCategoryListView.setAdapter(categoryAdapter);
        mFavouriteCategoryListView.setOnItemClickListener(null);

        // Set grid view
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mFavouriteShopGridView.setLayoutManager(layoutManager);

        shopAdapter = new FavouriteShopAdapter(this, placeholder, shops);
        mFavouriteShopGridView.setAdapter(shopAdapter);

        // Run while the lists are still empty, so the screen starts on slide 1/3 before any data
        // arrives.
        updateNavigation();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.settings_mobileshops_title));
        }

        loadCategories();
    }


    @Override
    protected void onResume() {
        super.onResume();
        App.getEventBus().post(new ScreenSeenEvent("HomeSelectFirstContent"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(R.anim.staystill, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Slide 0 disables previous and enables next, slide 2 does the reverse, and slide 1 enables
     * previous and leaves next to updateNextButton. For example, on slide 1 with no shop marked
     * favourite, next is disabled. A null flipper closes the screen.
     */
    private void updateNavigation() {
        if (mViewFlipper != null) {
            currentSlide = mViewFlipper.getDisplayedChild();

            if (currentSlide == 0) {
                mPrevButton.setEnabled(false);
                mPrevButton.setColor(whiteColor);

                mNextButton.setEnabled(true);
                mNextButton.setColor(greyColor);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getString(R.string.suggested_first_step));
                }

                if(slideNumber != null) {
                    slideNumber.setText("1/3");
                }
            } else if (currentSlide == 2) {
                mPrevButton.setEnabled(true);
                mPrevButton.setColor(greyColor);

                mNextButton.setEnabled(false);
                mNextButton.setColor(whiteColor);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getString(R.string.suggested_third_step));
                }

                if(slideNumber != null) {
                    slideNumber.setText("3/3");
                }
            } else {
                mPrevButton.setEnabled(true);
                mPrevButton.setColor(greyColor);

                updateNextButton();

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getString(R.string.suggested_second_step));
                }

                if(slideNumber != null) {
                    slideNumber.setText("2/3");
                }
            }
        } else {
            finish();
        }
    }

    private void loadCategories() {
        progressLay.setVisibility(View.VISIBLE);

        App.getInstance().createApi(this).getCategoriesAndShopsForHome().enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // The body is assumed non-null whenever the response is successful.
                if (response.isSuccessful() && response.body().isStatus()) {
                    categories.clear();
                    categories.addAll(response.body().getData().getCategories_for_home());
                    categoryAdapter.notifyDataSetChanged();

                    if(errorLay != null) {
                        errorLay.setVisibility(View.GONE);
                    }

                    // updateShopList must run after updateNavigation, because its next-arrow and
                    // navigation-bar state overrides what updateNavigation set. With zero shops,
                    // the navigation bar is hidden even on slide 0.
                    updateNavigation();
                    updateShopList();
                } else {
                    showError();
                }

                if(progressLay != null) {
                    progressLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                if(progressLay != null) {
                    progressLay.setVisibility(View.GONE);
                }

                showError();
            }
        });
    }

    /**
     * Only enabled categories contribute shops, and a shop listed under two enabled categories is
     * added twice. For example, enabled A with 2 shops plus disabled B with 3 shops gives 2
     * entries.
     */
    public void updateShopList() {
        shops.clear();

        for (HomeCategory category : categories) {
            if (category.isEnabled()) {
                shops.addAll(category.getShops());
            }
        }

        // This enables or disables next without checking which slide is shown.
        if (shops.size() > 0) {
            if (naviLay != null && mNextButton != null) {
                naviLay.setVisibility(View.VISIBLE);
                mNextButton.setEnabled(true);
                mNextButton.setColor(greyColor);
            }
        } else {
            if (naviLay != null && mNextButton != null) {
                naviLay.setVisibility(View.GONE);
                mNextButton.setEnabled(false);
                mNextButton.setColor(whiteColor);
            }
        }

        shopAdapter.notifyDataSetChanged();
    }

    /**
     * Stops at the first favourite shop found. An empty shop list leaves next disabled.
     */
    public void updateNextButton() {
        boolean hasShopSelected = false;
        for(HomeShop shop : shops) {
            if(shop.isFavourite()) {
                hasShopSelected = true;
                break;
            }
        }

        if(hasShopSelected) {
            mNextButton.setEnabled(true);
            mNextButton.setColor(greyColor);
        } else {
            mNextButton.setEnabled(false);
            mNextButton.setColor(whiteColor);
        }
    }

    /**
     * Restores the generic title because the step titles no longer apply. The callers hide the
     * progress overlay themselves.
     */
    private void showError() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.settings_mobileshops_title));
        }

        if(errorLay != null) {
            errorLay.setVisibility(View.VISIBLE);
        }
    }
}
