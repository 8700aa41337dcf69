/*
 * Lets the user type a product query, keeps the last five distinct queries in Hawk under
 * "search_last_5_product" as suggestions, and lists the results in a paged RecyclerView. A search
 * starts from the keyboard's search action, a tapped suggestion or the error screen's refresh
 * button, and each of these goes through submitSearch, which hides the keyboard and calls
 * performSearch. performSearch stores the query, posts it on the app event bus and asks the
 * products manager for a page. Results come back as a DiscountProductsLoadedEvent, which is
 * delivered only between onResume and onPause. The shared page counter resets to 1 on every edit
 * and grows when scrolling near the end of a large list.
 */
package com.norsalio.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.DiscountProductsLoadedEvent;
import com.norsalio.events.ProductFavouriteChangedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.product.ProductsSearchQueryEvent;
import com.norsalio.models.products.Product;
import com.norsalio.ui.adapters.ProductAdapter;
import com.norsalio.ui.adapters.SearchHintAdapter;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.ui.views.PaginationScrollListener;
import com.norsalio.ui.views.SearchView;
import com.norsalio.util.MarketHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Searches products by text and keeps the last five queries as suggestions.
 */
public class ProductsSearchActivity extends AppCompatActivity implements OnItemClickListener
{
	/**
	 * Shared by reference with productAdapter, so it is always cleared and refilled in place to
	 * keep the adapter seeing the same list.
	 */
	ArrayList<Product> products = new ArrayList<>();
	@BindView(R.id.searchEditText)
	SearchView searchEditText;
	@BindView(R.id.clear_x)
	RelativeLayout clearX;
	@BindView(R.id.progress_lay)
	LinearLayout progressBar;
	@BindView(R.id.no_results_suggestions_lay)
	LinearLayout no_results_suggestions_lay;
	@BindView(R.id.search_results_grid)
	RecyclerView resultsGrid;
	@BindView(R.id.results_lay)
	LinearLayout resultsLay;
	@BindView(R.id.error_layout)
	LinearLayout errorLayout;
	@BindView(R.id.suggestions_listview)
	ListView suggestionListView;
	ProductAdapter productAdapter;
	SearchHintAdapter suggestionAdapter;
	/**
	 * Newest-first queries shown by suggestionAdapter; onResume swaps in a fresh list and adapter,
	 * and performSearch later refills that list in place.
	 */
	ArrayList<String> recentSearches = new ArrayList<>();
	/**
	 * 1-based page for the next load; any text change sets it back to 1 and onLoadMore increments
	 * it.
	 */
	int page = 1;
	/**
	 * Read only by the scroll listener's resetPage, which forwards it and then clears it.
	 */
	boolean pendingRefresh = false;

	@OnClick(R.id.refresh_settings_button)
	void refresh()
	{
		// Clears the error screen and shows progress before re-running whatever text is in the
		// field.
		hideError();
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		submitSearch();
	}

	@OnClick(R.id.clear_x)
	void clearClicked()
	{
		// Emptying the field also fires onTextChanged, which hides clearX and resets page to 1;
		// hiding both result panels leaves only the suggestions visible.
		searchEditText.setText("");
		resultsLay.setVisibility(View.GONE);
		no_results_suggestions_lay.setVisibility(View.GONE);
		if (suggestionListView != null)
			suggestionListView.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.back_arrow)
	void backArrowClicked()
	{
		onBackPressed();
	}

	void submitSearch()
	{
		// The keyboard is hidden only when some view has focus, because the window token must come
		// from that view.
		View view = this.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(
				  Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		performSearch(searchEditText.getText().toString());
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Pairs with the exit animation set in onBackPressed.
		overridePendingTransition(R.anim.slide_in_left, R.anim.staystill);
		setContentView(R.layout.activity_product_search);
		ButterKnife.bind(this);

		// Both need the views bound just above; setupResultsGrid also creates productAdapter,
		// which the DiscountProductsLoadedEvent handler uses.
		setupSearch();
		setupResultsGrid();

		//Keyboard
		if (searchEditText.requestFocus())
		{
			// The keyboard is forced open only if the search field actually took focus.
			getWindow().setSoftInputMode(
				  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override public void onItemClick(View view, int position)
	{

		// Uses the adapter position to find the product, logs its seller and name for analytics,
		// then hands the shop link to an ACTION_VIEW intent so the system picks the app that opens
		// it.
		if (position >= 0 && products != null && products.size() > 0)
		{
			//Analytics
			Map<String, String> m = new HashMap<String, String>();
			m.put("ShopName", products.get(position).seller_name);
			m.put("ProductName", products.get(position).product_name);
			App.getFlurryTracker().logEventWithParams("ShopOutAffiliated", m);

			// a product with no shop URL opens nothing
			if (products.get(position).product_shop_url != null) {
				Intent i = new Intent(Intent.ACTION_VIEW,
					  Uri.parse(products.get(position).product_shop_url));
				startActivity(i);
			}
		}
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Registering here and unregistering in onPause limit the onEvent callbacks to the time
		// this screen is resumed.
		App.getEventBus().register(this);
		App.getEventBus().post(
			  new ScreenSeenEvent("Product-Search"));
		App.getFlurryTracker()
			  .logEvent("ProductsSearch");

		//LastSearches suggestions
		recentSearches = Hawk
			  .get("search_last_5_product",
					new ArrayList<>());
		// Hawk keeps queries oldest first; reversing puts the newest on top, e.g. stored [a, b, c]
		// is listed c, b, a.
		Collections.reverse(recentSearches);
		// A new adapter is built on each resume so queries saved since the last pause appear;
		// performSearch relies on this adapter existing.
		suggestionAdapter = new SearchHintAdapter(this,
			  R.layout.row_single_hint, recentSearches);
		suggestionListView.setAdapter(suggestionAdapter);
		suggestionListView.setOnItemClickListener(
			  new AdapterView.OnItemClickListener()
			  {
				  @Override
				  public void onItemClick(AdapterView<?> adapterView, View view,
												  int position, long id)
				  {
					  // Copies the tapped hint into the field; setText fires onTextChanged, which
					  // resets page to 1 before the search is submitted.
					  TextView hintName = (TextView) view
							.findViewById(R.id.hintName);
					  searchEditText.setText(hintName.getText().toString());
					  searchEditText.clearFocus();
					  //Hide Keyboard
					  InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					  View focused = getCurrentFocus();
					  if (focused != null)
						  imm.hideSoftInputFromWindow(focused.getWindowToken(),
								0);

					  submitSearch();
				  }
			  });
	}

	//<editor-fold desc=" SearchView ">
	public void setupSearch()
	{
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setCursorVisible(true);
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start,
													int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
											  int count)
			{
				// Every edit, including programmatic setText, restarts paging so a new query
				// begins at page 1; non-empty text shows clearX and hides the no-results panel.
				page = 1;
				if (s.toString().length() > 0)
				{
					clearX.setVisibility(View.VISIBLE);
					no_results_suggestions_lay.setVisibility(View.GONE);
				}
				else clearX.setVisibility(View.INVISIBLE);
			}

			@Override public void afterTextChanged(Editable s)
			{
			}
		});
		searchEditText.setOnEditorActionListener(
			  new TextView.OnEditorActionListener()
			  {
				  @Override
				  public boolean onEditorAction(TextView v, int actionId,
															  KeyEvent event)
				  {
					  boolean handled = false;
					  // Only the search action is consumed; returning false for any other action
					  // leaves it to the default handling.
					  if (actionId == EditorInfo.IME_ACTION_SEARCH)
					  {
						  submitSearch();
						  handled = true;
					  }
					  return handled;
				  }
			  });

		// Fills the list in place from storage, newest first, just to decide whether suggestions
		// start visible; onResume later rebuilds it with its own adapter.
		recentSearches.clear();
		recentSearches.addAll(Hawk
			  .get("search_last_5_product",
					new ArrayList<>()));
		Collections.reverse(recentSearches);

		if (recentSearches == null || recentSearches.size() <= 0)
		{
			suggestionListView.setVisibility(View.GONE);
		}
		else suggestionListView.setVisibility(View.VISIBLE);
	}
	//</editor-fold>
	@Override public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.staystill,R.anim.slide_out_right);
	}

	public void showNoResults()
	{
		if (resultsLay != null && no_results_suggestions_lay != null)
		{
			resultsLay.setVisibility(View.GONE);
			no_results_suggestions_lay.setVisibility(View.VISIBLE);
		}
	}

	public void showError()
	{
		if (errorLayout != null)
			errorLayout.setVisibility(View.VISIBLE);
	}

	public void hideError()
	{
		if (errorLayout != null)
			errorLayout.setVisibility(View.GONE);
	}

	public void showProgress()
	{
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress()
	{
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	@Override public void onPause()
	{
		App.getEventBus().unregister(this);
		super.onPause();
	}

	public void onEvent(DiscountProductsLoadedEvent event)
	{
		// Any load result hides the suggestions so the results, no-results or error panel can take
		// the space.
		if (suggestionListView != null)
			suggestionListView.setVisibility(View.GONE);

		if (event.isSuccess())
		{
			hideError();
			// Page 1 means a new query: the list scrolls to the top while old rows exist, and then
			// those rows are dropped; later pages are appended.
			if (event.getPage() == 1)
			{
				if (resultsGrid != null && products.size() > 0)
					resultsGrid.scrollToPosition(0);
				products.clear();
			}

			// The rows are read from the products manager's current data, not from the event.
			products.addAll(
					App.getProductsManager().getProducts().getData().getProducts());
			productAdapter.notifyDataSetChanged();
			// The no-results panel appears only when the whole accumulated list is empty.
			if (products.size() == 0)
				showNoResults();
			else if (resultsLay != null)
				resultsLay.setVisibility(View.VISIBLE);
		}
		else showError();
		// Progress is hidden on success and on failure alike.
		hideProgress();
	}

	private void performSearch(String text)
	{
		// Null or empty text returns before anything is stored or requested.
		if (text == null || text.isEmpty())
		{
			return;
		}
		showProgress();
		// The stored query is read from the field again, which matches text when called through
		// submitSearch.
		String hint = searchEditText.getText().toString();
		//Add in the list of recent searches
		ArrayList<String> recent = Hawk
			  .get("search_last_5_product",
					new ArrayList<String>());
		boolean found = false;
		// An existing query is removed so it can move to the newest end; break must follow the
		// removal because continuing a for-each over a modified ArrayList throws
		// ConcurrentModificationException.
		for (String h : recent)
		{
			if (h.equals(hint))
			{
				recent.remove(h);
				found = true;
				break;
			}
		}
		if (!found)
		{
			// A new query evicts the oldest entry once five are stored. Example: [a, b, c, d, e]
			// plus f gives [b, c, d, e, f]; repeating c on [a, b, c, d] gives [a, b, d, c] with
			// nothing evicted.
			if (recent.size() >= 5)
			{
				recent.remove(0);
			}
		}
		recent.add(hint);
		Hawk.put("search_last_5_product", recent);

		// Refills the adapter's own list, newest first, so notifyDataSetChanged redraws it.
		recentSearches.clear();
		recentSearches.addAll(recent);
		Collections.reverse(recentSearches);
		suggestionAdapter.notifyDataSetChanged();

		// Posts the query for other listeners and starts the load; its outcome arrives later as a
		// DiscountProductsLoadedEvent.
		App.getEventBus().post(new ProductsSearchQueryEvent(text));
		App.getProductsManager().loadDiscountedProducts(text, page);

		if (recentSearches != null && recentSearches.size() > 0)
		{
			suggestionListView.setVisibility(View.VISIBLE);
		}
		else suggestionListView.setVisibility(View.GONE);
	}

	// <editor-fold desc="=== Products Results GRID: to Adapter ===">
	private void setupResultsGrid()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		resultsGrid.setLayoutManager(layoutManager);

		ColorDrawable defaultColor =
			  new ColorDrawable(Color.TRANSPARENT);
		// The ISO 2 code of the market serves as language when lower-cased and as country when
		// upper-cased, so a code of "De" gives de_DE.
		Locale locale = new Locale(
			  MarketHelper.getMarket(this).getIso2Name().toLowerCase(),
			  MarketHelper.getMarket(this).getIso2Name().toUpperCase());
		// The adapter gets the products field itself and this activity as its item click listener.
		productAdapter = new ProductAdapter(this, products, this,
			  defaultColor, locale,false);
		resultsGrid.setAdapter(productAdapter);

		resultsGrid.addOnScrollListener(new PaginationScrollListener()
		{
			@Override public void onScrollUp()
			{
				super.onScrollUp();
			}

			@Override public void onScrollDown()
			{
				super.onScrollDown();
			}

			@Override public void resetPage(boolean fromEvent)
			{
				// Passes pendingRefresh on instead of the given flag and clears it, so a set flag
				// affects a single reset.
				super.resetPage(pendingRefresh);
				pendingRefresh = false;
			}

			@Override public void onLoadMore(int page)
			{
				// The listener's page argument is not used; the activity's own counter is bumped
				// and the field text is searched again, and onEvent appends that page.
				super.onLoadMore(page);
				// Only pages further when the results hold at least 50 products
				if (products == null || products.size() < 50)
					return;
				ProductsSearchActivity.this.page++;
				submitSearch();
			}
		});
		resultsGrid.setItemAnimator(new DefaultItemAnimator());
	}
	// </editor-fold>

	/**
	 * Refreshes the row of a product that changed.
	 */
	public void onEvent(ProductFavouriteChangedEvent event)
	{
		final Product product = event.getProduct();

		// contains and indexOf match through Product.equals; a product not in the current results
		// is ignored.
		if (products == null || products.size() <= 0 || !products
			  .contains(product))
		{
			return;
		}
		int position = products.indexOf(product);
		productAdapter.notifyItemChanged(position);
	}
}
