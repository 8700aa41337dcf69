/*
 * Shows one tab of products from the products manager's best-products data: tab index 0 lists best
 * discounts and any other index lists most popular. Pull-to-refresh does not reload here; it posts
 * RefreshProductsEvent, which ProductsFragment turns into a new fetch. The result arrives as
 * BestProductsLoadedEvent, which stops the spinner and refills the list in place. Events reach
 * this fragment only between onStart and onStop, because it registers and unregisters with the bus
 * there. Tapping a row logs an analytics event and opens the product's shop URL.
 */
package com.norsalio.ui.fragments.products;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.RefreshProductsEvent;
import com.norsalio.events.BestProductsLoadedEvent;
import com.norsalio.events.ProductFavouriteChangedEvent;
import com.norsalio.util.MarketHelper;
import com.norsalio.models.products.Product;
import com.norsalio.ui.adapters.ProductAdapter;
import com.norsalio.ui.views.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// produktside, viser produkter i tabbar!
public class ProductTabFragment extends Fragment implements OnItemClickListener {

    /**
     * Set by ButterKnife in onCreateView and set to null again by unbind in onDestroyView, which
     * is why the load handler checks it for null.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.products_recyclerview)
    RecyclerView productsRecyclerview;
    private Unbinder unbinder;

    /**
     * Read from the arguments in onCreate. 0 selects best discounts and any other value selects
     * most popular.
     */
    int tabIndex;
    Fragment parentFragment;

    /**
     * The index goes into the arguments under "tabNumber" rather than a field, so a fragment that
     * the framework re-creates through the empty constructor still gets it back in onCreate.
     */
    public static ProductTabFragment newInstance(int tabIndex) {
        final ProductTabFragment myFragment = new ProductTabFragment();
        final Bundle args = new Bundle();
        args.putInt("tabNumber", tabIndex);
        myFragment.setArguments(args);
        return myFragment;
    }

    public ProductTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to 0, the best-discounts tab.
        tabIndex = getArguments().getInt("tabNumber", 0);
        parentFragment = this.getParentFragment();
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_product_tab, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupRecyclerView();

        setupSwipeRefresh();
        return view;
    }

    ProductAdapter adapter;
    /**
     * Starts empty and is filled only by onEvent(BestProductsLoadedEvent). It is cleared and
     * refilled, never reassigned, so the reference handed to the adapter stays the one being
     * filled.
     */
    ArrayList<Product> products = new ArrayList<Product>();

    private void setupRecyclerView() {

        // prepare adapter
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        productsRecyclerview.setLayoutManager(mLayoutManager);
        ColorDrawable sectionBackground = new ColorDrawable(Color.TRANSPARENT);
        // Language and country both come from the market's ISO2 name, lower- and upper-cased. For
        // example, "se" becomes Locale("se", "SE").
        Locale currentLocale = new Locale(MarketHelper.getMarket(getActivity()).getIso2Name().toLowerCase(), MarketHelper.getMarket(getActivity()).getIso2Name().toUpperCase());
        adapter = new ProductAdapter(getActivity(), products,
                this, sectionBackground, currentLocale, false);

        productsRecyclerview.setAdapter(adapter);
        productsRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupSwipeRefresh() {

        // pull to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps turning until onEvent(BestProductsLoadedEvent) calls
                // setRefreshing(false).
                App.getEventBus().post(new RefreshProductsEvent());
            }
        });

    }

    // this method will trigger when user click on one of the items
    @Override
    public void onItemClick(View v, int position) {
        // Negative positions are ignored.
        if (position >= 0 && products != null) {

            // Only ActivityNotFoundException is caught. If no app can open the shop URL, a toast
            // is shown instead; a product with no shop URL opens nothing.
            try {

                // The seller and product name are logged before the URL check, so the event is
                // recorded even when the product has no shop URL.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ShopName", products.get(position).seller_name);
                params.put("ProductName", products.get(position).product_name);

                App.getFlurryTracker().logEventWithParams("ShopOutAffiliated", params);

                if (products.get(position).product_shop_url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(products.get(position).product_shop_url)));
                }
            } catch (android.content.ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.system_error), Toast.LENGTH_SHORT).show();
            }
        }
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

    /**
     * The refresh indicator stops whatever the outcome. Only an enabled result replaces the rows,
     * so a failed load leaves the previous list on screen. The rows are read from the products
     * manager, not from the event.
     */
    public void onEvent(BestProductsLoadedEvent e) {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (e.getEnabled()) {
            products.clear();

            if (tabIndex == 0) {
                products.addAll(App.getProductsManager().getBestProducts().getData().getBest_discounts());
            } else {
                products.addAll(App.getProductsManager().getBestProducts().getData().getMost_popular());
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(ProductFavouriteChangedEvent e) {
        Product product = e.getProduct();
        // The product is found with contains and indexOf, so matching depends on Product.equals.
        // Only that one row is redrawn.
        if (products != null && products.size() > 0 && products.contains(product)) {
            int pos = products.indexOf(product);
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
