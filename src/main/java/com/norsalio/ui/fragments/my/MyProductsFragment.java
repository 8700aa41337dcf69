/*
 * Lists favourite products vertically, and a tap opens the product's shop URL through an
 * ACTION_VIEW intent. Loading runs only when the cached config enables the inspirations module: it
 * shows the progress bar, then starts the repository fetch or, when offline, calls the
 * FavouriteProductsChangedEvent handler directly. That handler copies the repository's products
 * into the list shared with the adapter and updates the empty, error and loading views.
 * ProductFavouriteChangedEvent refreshes a single row. The handlers are registered on the app bus
 * only between onStart and onStop.
 */
package com.norsalio.ui.fragments.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.norsalio.events.FavouriteProductsChangedEvent;
import com.norsalio.events.ProductFavouriteChangedEvent;
import com.norsalio.events.ProductListEmptyEvent;
import com.norsalio.models.Config;
import com.norsalio.models.Module;
import com.norsalio.models.products.Product;
import com.norsalio.ui.adapters.ProductAdapter;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.util.MarketHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Locale;

public class MyProductsFragment extends Fragment implements OnItemClickListener {

    @BindView(R.id.products_favourites_recyclerview) RecyclerView productsFavouritesRecyclerView;
    @BindView(R.id.products_progress_bar)  LinearLayout productsProgressBar;
    @BindView(R.id.products_empty_clipboard) RelativeLayout productsEmptyClipboard;
    @BindView(R.id.error_layout)   LinearLayout errorLayout;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    private Unbinder unbinder;

    ProductAdapter adapter;
    /**
     * Given to the ProductAdapter by reference and afterwards only cleared and refilled, so the
     * adapter and onItemClick index the same items.
     */
    ArrayList<Product> products  = new ArrayList<>();

    public static MyProductsFragment newInstance() {
        return new MyProductsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_products, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The adapter must exist before loadProducts, since the offline path calls onEvent
        // synchronously and that handler notifies the adapter.
        setupRecyclerView();
        setupSwipeRefresh();

        loadProducts();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getEventBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }


    private void setupSwipeRefresh() {
        // Swipe and the refresh button both go through loadProducts and share its module check.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProducts();
            }
        });
    }

    @OnClick(R.id.refresh_button)
    public void onClickRefresh() {
        loadProducts();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only negative positions are filtered out. The position must still be below
        // products.size(), and a product with no shop URL opens nothing.
        if (position >= 0 && products != null) {
            Product product = products.get(position);
            if (product.product_shop_url != null) {
                // ACTION_VIEW with the parsed URL leaves the choice of the handling app to the
                // system.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.product_shop_url)));
            }
        }
    }

    private void setupRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        productsFavouritesRecyclerView.setLayoutManager(linearLayoutManager);
        // A transparent drawable is handed to the adapter as its placeholder.
        ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
        // Language and country both come from the market's two-letter name. For example, "SE"
        // gives language "se" and country "SE".
        Locale locale = new Locale(MarketHelper.getMarket(getActivity()).getIso2Name().toLowerCase(), MarketHelper.getMarket(getActivity()).getIso2Name().toUpperCase());
        adapter = new ProductAdapter(getActivity(), products, this, placeholder, locale, true);
        productsFavouritesRecyclerView.setAdapter(adapter);
        productsFavouritesRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void loadProducts() {
        // Hawk.get is called on every load, so a changed module setting applies at the next refresh.
        Config config =  Hawk.get("CONFIG_FROM_API", null);
        // With no cached config, or with the module off, nothing loads and no loading view
        // changes.
        if (config != null) {
            Module modules = config.getModules();
            // Products are only available when the inspirations module is enabled
            if (modules != null && modules.isInspirations()) {

                showLoading();

                if (App.getConnectionManager().isConnected()) {
                    App.getClipboardRepository().fetchFavouriteProducts();
                } else {
                    // When offline, the handler is called directly to show the locally held
                    // products and to hide the loading views.
                    onEvent(new FavouriteProductsChangedEvent(true));
                }

            }
        }
    }



    private void hideLoading() {
        if (productsProgressBar != null) {
            productsProgressBar.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showLoading() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
        if (productsProgressBar != null) {
            productsProgressBar.setVisibility(View.VISIBLE);
        }
    }


    public void onEvent(ProductListEmptyEvent productsEmptyEvent) {
        if (productsEmptyClipboard != null) {
            productsEmptyClipboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enabled false only shows the error layout. Both branches end in hideLoading. The local
     * products shadows the field, which is why the field is written as this.products.
     */
    public void onEvent(FavouriteProductsChangedEvent productsStateEvent) {
        if (productsStateEvent.enabled) {
            if (products != null) {
                ArrayList<Product> products = App.getClipboardRepository().getFavouriteProducts();
                // Element-wise equality lets an unchanged list skip notifyDataSetChanged, while
                // the empty view is still recomputed.
                if (!this.products.equals(products)) {
                    this.products.clear();
                    this.products.addAll(products);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                updateEmptyState(this.products);
            }
        } else if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }

        hideLoading();
    }

    /**
     * A count of 0 shows productsEmptyClipboard, and any positive count hides it.
     */
    private void updateEmptyState(ArrayList<Product> products) {
        int count = products.size();
        if (count == 0) {
            if (productsEmptyClipboard != null) {
                productsEmptyClipboard.setVisibility(View.VISIBLE);
            }
        } else {
            if (productsEmptyClipboard != null) {
                productsEmptyClipboard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws a single row only when the product is found by equals. For a list [A, B] and product
     * B, index 1 is refreshed, and indexOf picks the first match.
     */
    public void onEvent(ProductFavouriteChangedEvent event) {
        Product product = event.getProduct();
        if (products != null && products.size() > 0 && products.contains(product)) {
            int index = products.indexOf(product);
            adapter.notifyItemChanged(index);
        }
    }

}
