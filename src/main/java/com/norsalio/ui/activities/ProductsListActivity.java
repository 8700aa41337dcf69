/*
 * Shows a paged list of products with a slide-down filter panel for category, parameters and sort.
 * Loading runs through the app's products manager: loadProducts asks it for a page, and the list
 * is filled when a ProductsLoadedEvent comes back on the event bus. The list holds whatever the
 * manager holds at that moment, so page 1 replaces it and later pages append. Scrolling asks for
 * more pages through the pagination listener. The panel is moved out of view and back by changing
 * its translationY, and filtersVisible and selectedFilterId track its state between clicks.
 */
package com.norsalio.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.ProductFavouriteChangedEvent;
import com.norsalio.events.ProductsLoadedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.product.ProductsSearchOpenedEvent;
import com.norsalio.models.products.Product;
import com.norsalio.ui.adapters.ProductAdapter;
import com.norsalio.ui.fragments.products.filters.ProductsCategoryFragment;
import com.norsalio.ui.fragments.products.filters.ProductsParametersFragment;
import com.norsalio.ui.fragments.products.filters.ProductsSortFragment;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.ui.views.PaginationScrollListener;
import com.norsalio.util.MarketHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class ProductsListActivity extends AppCompatActivity implements OnItemClickListener{
	
	// Constants for the filters buttons
	private static final int CATEGORY_FILTER = 101;
	private static final int PARAMETERS_FILTER = 102;
	private static final int SORT_FILTER = 103;
	
	@BindView(R.id.error_layout)
	LinearLayout errorLayout;
	@BindView(R.id.products_recyclerview)
	RecyclerView productsRecyclerview;
	@BindView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.progress)
	LinearLayout progress;
	@BindView(R.id.no_results_layout)
	LinearLayout noResultsLayout;
	@BindView(R.id.filters_fragment_container)
	FrameLayout filtersFragmentContainer;
	@BindView(R.id.filters_container)
	RelativeLayout filtersContainer;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.appBarLayout)
	AppBarLayout appBarLayout;
	@BindView(R.id.category_lay)
	LinearLayout categoryLay;
	@BindView(R.id.parameters_lay)
	LinearLayout parametersLay;
	@BindView(R.id.sort_lay)
	LinearLayout sortLay;
	@BindView(R.id.sort_label)
	TextView sortLabel;
	@BindView(R.id.parameters_label)
	TextView parametersLabel;
	@BindView(R.id.category_label)
	TextView categoryLabel;
	@BindView(R.id.sort_bar)
	LinearLayout sortBar;
	@BindView(R.id.refresh_button)
	Button refreshButton;
    @BindView(R.id.categories_imageview)
    ImageView categoriesImageView;
    @BindView(R.id.filter_imageview)
    ImageView filtersImageView;
    @BindView(R.id.sort_imageview)
    ImageView sortImageView;

	/**
	 * Shared with the adapter as its backing list; it is filled and cleared in place, so the
	 * adapter sees each change once it is notified.
	 */
	ArrayList<Product> products = new ArrayList<>();
	ProductAdapter adapter;
	
	/**
	 * True while the filter panel is shown; onBackPressed and selectFilter read it to decide
	 * whether to close the panel.
	 */
	boolean filtersVisible = false;
	
	/**
	 * The filter type whose button was pressed last; selectFilter compares the next press against
	 * it to decide whether to close the panel.
	 */
	int selectedFilterId 		= CATEGORY_FILTER;
	/**
	 * Set by loadProducts(1) and read once by the pagination listener's resetPage, which clears
	 * it.
	 */
	boolean pendingFilterRefresh = false;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_products_list );
		ButterKnife.bind(this);
		
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		setSupportActionBar(mToolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.products_moda));
		}


		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The adapter and scroll listener must exist before loadProducts, because the loaded event
		// updates the adapter.
		setupRecyclerView();
		
		setupSwipeRefresh();
		
		loadProducts(1);
		
		// Hides the panel above its own top edge once layout has measured it.
		positionFilterPanel();

        App.getEventBus().post(new ScreenSeenEvent("Products-all"));

		// Sets the filter icons and labels to match the filters already held by the products
		// manager.
		updateFilterIcons();
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate( R.menu.main, menu );
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean returnValue = false;
		int id = item.getItemId();
		
		if( id == R.id.search )
		{
            App.getEventBus().post(new ProductsSearchOpenedEvent( "second_view" ));
			// The search screen is opened with request code 1200.
			startActivityForResult( new Intent( this, ProductsSearchActivity.class ), 1200 );
		}
		else
		{
			// Any other menu item, such as home, is left to the default handling.
			returnValue = super.onOptionsItemSelected( item );
		}
		
		return returnValue;
	}
	
	private void setupRecyclerView()
	{
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this );
		productsRecyclerview.setLayoutManager( linearLayoutManager );
		
		// Set up the adapter
		final ColorDrawable placeholder = new ColorDrawable( Color.TRANSPARENT );
		// Language and country both come from the market's two-letter code; for example "de" gives
		// language "de" and country "DE".
		Locale appLocale = new Locale( MarketHelper.getMarket( this ).getIso2Name().toLowerCase(), MarketHelper.getMarket( this ).getIso2Name().toUpperCase() );
		// The list instance is passed, not a copy, so later clear and addAll calls on products are
		// what the adapter shows.
		adapter = new ProductAdapter( this, products, this, placeholder, appLocale, false );
		productsRecyclerview.setAdapter( adapter );
		
		productsRecyclerview.addOnScrollListener( new PaginationScrollListener()
		{
			@Override
			public void onScrollUp()
			{
				super.onScrollUp();
			}

			@Override
			public void onScrollDown()
			{
				super.onScrollDown();
			}
			
			@Override
			public void resetPage( boolean fromEvent )
			{
				// The flag is forwarded in place of the caller's fromEvent argument. It is then
				// cleared, so only the first reset after a fresh load receives true.
				super.resetPage( pendingFilterRefresh );
				pendingFilterRefresh = false;
			}
			
			@Override
			public void onLoadMore( int page )
			{
				super.onLoadMore( page );
				// Whether a request is sent is decided by loadMore, not here.
				loadMore( page );
			}
		} );
		
		productsRecyclerview.setItemAnimator( new DefaultItemAnimator() );
	}
	
	private void setupSwipeRefresh()
	{
		swipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Pull-to-refresh always starts again from page 1; the spinner stops in the
				// loaded-event handler.
				loadProducts( 1 );
			}
		} );
	}
	
	@Override
	public void onItemClick( View itemView, int position )
	{
		// Open the URL here
		if( position >= 0 && products != null )
		{
            Map<String, String> map = new HashMap<>();
            map.put("ShopName", products.get(position).seller_name);
            map.put("ProductName", products.get(position).product_name);
            // The click is logged with the seller and product names before the link is opened,
            // even when the product has no shop URL.
            App.getFlurryTracker().logEventWithParams("ShopOutAffiliated", map);


			try {
				// a product with no shop URL opens nothing
				if (products.get(position).product_shop_url != null)
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(products.get(position).product_shop_url)));
			} catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
				// No app on the device can open the URL, so the user gets a short error toast
				// instead.
				Toast.makeText(this, R.string.system_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onStop()
	{
		// Unregistering on stop means load and favourite events that arrive while the screen is
		// stopped are not delivered here.
		App.getEventBus().unregister( this );
		super.onStop();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Events are delivered only between onStart and onStop.
		App.getEventBus().register( this );
	}
	
	/**
	 * Handles the reply to loadProducts for any page.
	 */
	public void onEvent( ProductsLoadedEvent event )
	{
		if( swipeRefreshLayout != null )
		{
			// Stops the pull-to-refresh or load-more spinner whether or not the load succeeded.
			swipeRefreshLayout.setRefreshing( false );
		}
		
		if( event.isSuccess() )
		{
			if( event.getPage() == 1 )
			{
				products.clear();
			}
			
			// Items are read from the manager's current data, not from the event. For example,
			// after page 2 of 50 items the list grows from 50 to 100.
			products.addAll( App.getProductsManager().getProducts().getData().getProducts() );
			
			adapter.notifyDataSetChanged();
			
			// An empty list shows the no-results view. A non-empty one may start the onboarding,
			// which runs only while the stored first-run flag is true.
			if( products.size() == 0 )
			{
				if( noResultsLayout != null )
				{
					noResultsLayout.setVisibility( View.VISIBLE );
				}
			}
			else{
				// Display the onboarding
				showOnboarding();
			}
		}
		else
		{
			if( errorLayout != null )
			{
				errorLayout.setVisibility( View.VISIBLE );
			}
		}
		
		// The progress view is hidden after success and after failure alike.
		hideLoading();
	}
	
	private void loadProducts( int page )
	{
		if( page == 1 )
		{
			// Only a first-page load clears the error and no-results views and shows progress.
			// Later pages use the swipe spinner set by loadMore.
			showLoading();
			// The list starts over, so the pagination listener counts from page 1 again at its next
			// reset.
			pendingFilterRefresh = true;
		}
		
		App.getProductsManager().loadProducts( page );
	}
	
	public void showLoading()
	{
		// Null checks allow this to run when a view is not bound.
		if( errorLayout != null )
		{
			errorLayout.setVisibility( View.GONE );
		}
		if( noResultsLayout != null )
		{
			noResultsLayout.setVisibility( View.GONE );
		}
		progress.setVisibility( View.VISIBLE );
	}
	
	public void hideLoading()
	{
		progress.setVisibility( View.GONE );
	}
	
	/**
	 * If the panel is open and the same button is pressed again, the panel closes. If a different
	 * button is pressed, the panel stays open and only the fragment changes. If the panel is
	 * closed, any button opens it.
	 */
	public void selectFilter( int type )
	{
		if( filtersVisible )
		{
			if( type == selectedFilterId )
			{
				hideFilters();
			}
		}
		else
		{
			filtersVisible = true;
			showFilters();
		}
		
		// Stored after the checks so that the next press compares against this one.
		selectedFilterId = type;
	}

	/**
	 * The filter fragment now placed in the panel; it is replaced on every button press.
	 */
	Fragment currentFragment;

    /***
     * This function shows different parameters of a product (either the categories, sorting order or filters)
     *
     * @param filterButton the filer selected
     */
	public void showFilterFragment( int filterButton ) {
        // Prepare the product parameters fragment
        switch (filterButton) {
            case CATEGORY_FILTER:
                currentFragment = ProductsCategoryFragment.newInstance();
                break;
            case PARAMETERS_FILTER:
                currentFragment = ProductsParametersFragment.newInstance();
                break;
            case SORT_FILTER:
                currentFragment = ProductsSortFragment.newInstance();
                break;
            default:
                // An unknown type falls back to the category fragment.
                currentFragment = ProductsCategoryFragment.newInstance();
                break;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.filters_fragment_container, currentFragment);
        ft.commit();
        // The fragment is swapped before the panel is opened or closed, so a press that closes the
        // panel still replaces its content.
        selectFilter( filterButton );
    }

    public void hideFilters() {
		// The icons are refreshed each time the panel closes, so they reflect any filter changes
		// made inside it.
		updateFilterIcons();

        filtersVisible = false;

        // The panel slides up by its full height. No animation runs when its offset is already
        // -height.
        int height = filtersContainer.getHeight();
        if (filtersContainer.getTranslationY() != -height) {
            filtersContainer.animate()
                    .translationY(-height);
        }


    }

    public void positionFilterPanel() {
        if (filtersContainer != null) {
            // Posted so that it runs after layout; before that the height could still be 0 and the
            // panel would not move.
            filtersContainer.post(new Runnable() {
                @Override
                public void run() {
                    int height = filtersContainer.getHeight();
                    filtersContainer.setTranslationY(-height);
                }
            });
        }
    }

    /**
     * The panel is shown at offset 0 and slides down only when it is not already there.
     */
    public void showFilters() {
        if (filtersContainer.getTranslationY() != 0) {
            filtersVisible = true;
            filtersContainer.animate()
                    .translationY(0);
        }
    }

    /**
     * Redraws just the changed product's row. contains and indexOf use the product's equals, so a
     * product not in this list is ignored.
     */
    public void onEvent(ProductFavouriteChangedEvent event) {

        Product selectedProduct = event.getProduct();

        if (products != null && products.size() > 0 && products.contains(selectedProduct)) {
            int index = products.indexOf(selectedProduct);
            adapter.notifyItemChanged(index);

        }

    }
	
	public void loadMore( int page )
	{
		// The next page is requested only when the count is a multiple of 50. For example, 100
		// items loads the next page while 73 stops paging. An empty list (0) also passes the
		// check.
		if( products != null && products.size() % 50 == 0 )
		{
			if( swipeRefreshLayout != null )
			{
				swipeRefreshLayout.setRefreshing( true );
			}
			
			loadProducts( page );
		}
	}


    @OnClick({R.id.category_lay, R.id.parameters_lay, R.id.sort_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_lay:
                showFilterFragment(CATEGORY_FILTER);
                break;
            case R.id.parameters_lay:
                showFilterFragment(PARAMETERS_FILTER);
                break;
            case R.id.sort_lay:
                showFilterFragment(SORT_FILTER);
                break;
            case R.id.refresh_button:
                loadProducts(1);
                break;
        }
    }

    @OnClick(R.id.filter_button)
    public void onClickFilterButton() {
        // Apply the selected filters and reload the products
        hideFilters();
        loadProducts(1);
    }

    @OnClick(R.id.reset_button)
    public void onResetFilterButton() {
        // Show loading on the screen
        showLoading();

        // Filters are cleared in the manager before hideFilters, so the icons it refreshes show
        // the reset state.
        App.getProductsManager().resetFilters();
        hideFilters();
        loadProducts(1);
    }

    @OnClick(R.id.refresh_button)
    public void onClickRefreshButton() {
        loadProducts(1);
    }

	private void showOnboarding() {
		// The flag defaults to true on first read and is stored as false at once, so later loads
		// skip the tour even if it is not finished.
		if( Hawk.get( "hawk_products_list_first_run", true ) )
		{
			Hawk.put( "hawk_products_list_first_run", false );
			
			ShowcaseConfig config = new ShowcaseConfig();
			config.setDelay( 10L );
			config.setMaskColor( ContextCompat.getColor( this, R.color.black_overlay_dark ) );
			config.setContentTextColor(ContextCompat.getColor(this, R.color.white));
			
			MaterialShowcaseView showcaseView = new MaterialShowcaseView.Builder( this )
					.setTarget( categoryLay )
					.setContentText( getString( R.string.onboarding_2_content ) )
					.setDismissText( getString( R.string.next ) )
					.setDismissOnTouch( true )
					.setMaskColour( ContextCompat.getColor( this, R.color.black_overlay_dark ) )
					.build();
			
			MaterialShowcaseView showcaseView2 = new MaterialShowcaseView.Builder( this )
					.setTarget( parametersLay )
					.setContentText( getString( R.string.onboarding_3_content ) )
					.setDismissText( getString( R.string.next ) )
					.setDismissOnTouch( true )
					.setMaskColour( ContextCompat.getColor( this, R.color.black_overlay_dark ) )
					.build();
			
			MaterialShowcaseView showcaseView3 = new MaterialShowcaseView.Builder( this )
					.setTarget( sortLay )
					.setContentText( getString( R.string.onboarding_4_content ) )
					.setDismissText( getString( R.string.next ) )
					.setDismissOnTouch( true )
					.setMaskColour( ContextCompat.getColor( this, R.color.black_overlay_dark ) )
					.build();
			
			// The tour always covers category, parameters and sort in that order. The search step
			// is added only when its view is found.
			MaterialShowcaseSequence sequence = new MaterialShowcaseSequence( this );
			sequence.setConfig( config );
			sequence.addSequenceItem( showcaseView );
			sequence.addSequenceItem( showcaseView2 );
			sequence.addSequenceItem( showcaseView3 );
			
			// Check if the search icon is visible and add it in the onboarding if so
			final int searchIconId = R.id.search;
			View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
			// The search menu item may not be laid out yet, in which case findViewById returns
			// null and that step is left out.
			View view = rootView.findViewById( searchIconId );
			if ( view != null ) {
				MaterialShowcaseView showcaseView4 = new MaterialShowcaseView.Builder( this )
						.setTarget( view )
						.setContentText( getString( R.string.onboarding_5_content ) )
						.setDismissText( getString( R.string.lets_start ) )
						.setDismissOnTouch( true )
						.setMaskColour( ContextCompat.getColor( this, R.color.black_overlay_dark ) )
						.build();
				
				sequence.addSequenceItem( showcaseView4 );
			}
			
			sequence.start();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes an open filter panel first; only a second press leaves the screen.
		if( filtersVisible )
		{
			hideFilters();
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void updateFilterIcons() {

        // Red marks a filter that differs from its default; the grey colour marks one left at its
        // default.
        final int activeColor = ContextCompat.getColor(this, R.color.red_default);
        final int inActiveColor = Color.parseColor("#868686");

        if (App.getProductsManager().hasCategoryDifferentFromTop()) {
            categoriesImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.categories_red));
            categoryLabel.setTextColor(activeColor);
        } else {
            categoriesImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.categories));
            categoryLabel.setTextColor(inActiveColor);
        }

        if (App.getProductsManager().hasColorOrGenderSelected()) {
            filtersImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.filter_red));
            parametersLabel.setTextColor(activeColor);
        } else {
            filtersImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.filter));
            parametersLabel.setTextColor(inActiveColor);
        }

        // Sort counts as active for any order other than "price_asc".
        if (App.getProductsManager().getSortOrder().equals("price_asc")) {
            sortImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sort));
            sortLabel.setTextColor(inActiveColor);
        } else {
            sortImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sort_red));
            sortLabel.setTextColor(activeColor);
        }

    }
}
