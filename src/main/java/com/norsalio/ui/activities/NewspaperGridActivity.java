/*
 * Shows a grid of one shop's newspapers and opens the tapped paper in NewspaperSingleActivity. The
 * shop id comes from push data in the intent extras, or else from the id stored in Hawk. onCreate,
 * onResume and pull-to-refresh each ask App.getNewspapersManager() to load that shop's papers. The
 * answer comes back as a CompanyPapersLoadedEvent on the event bus, which refills the shared
 * papers list, the adapter, the title and the coupons button. The bus is registered only between
 * onStart and onStop, and the loading flag keeps onResume from asking again while a request is
 * pending.
 */
package com.norsalio.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CompanyPapersLoadedEvent;
import com.norsalio.events.NewspaperViewedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ShopFromNewspapersEvent;
import com.norsalio.models.PushData;
import com.norsalio.models.newspapers.container.Image;
import com.norsalio.models.newspapers.container.NewspapersContainerResponse;
import com.norsalio.models.newspapers.container.Paper;
import com.norsalio.ui.adapters.NewspaperSecondLevelAdapter;
import com.norsalio.ui.views.decoration.SpacingItemDecoration;
import com.norsalio.ui.views.OnItemClickListener;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

public class NewspaperGridActivity extends AppCompatActivity implements OnItemClickListener {

	@BindView(R.id.newspapers_grid)
	RecyclerView mNewspapers;

	@BindView(R.id.appBarLayoutNewspaperPromo)
	AppBarLayout appBarLayout;

	@BindView(R.id.category_empty)
	TextView noResults;

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.progress)
	LinearLayout mProgressBar;

	@BindView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout swipeRefreshLayout;

	@BindView(R.id.see_coupons)
	LinearLayout seeCoupons;

	NewspaperSecondLevelAdapter adapter;

	/**
	 * True from the moment a load is requested until its event arrives or the activity stops;
	 * while it is true, onResume does not request again.
	 */
	boolean loading = false;
	/**
	 * Static, so it holds whatever the last instance to run onStart or onStop set.
	 */
	static boolean visible = false;

	/**
	 * The same list object is handed to the adapter in onCreate, so onEvent refills it in place
	 * rather than replacing it.
	 */
	ArrayList<Paper> papers;

	String shopId;
	String shopName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspapers_promo);
		ButterKnife.bind(this);

		Resources resources = getResources();

		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

		setSupportActionBar(mToolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
		}

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		//Set up the recycler view
		int spacing = resources.getInteger(R.integer.divider_in_recyclerview);
		mNewspapers.addItemDecoration(new SpacingItemDecoration(spacing));

		// The column count is read from resources, so it can differ between screen configurations.
		StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.grid_columns_count), StaggeredGridLayoutManager.VERTICAL);
		mNewspapers.setLayoutManager(lm);

		ColorDrawable cd = new ColorDrawable(Color.WHITE);

		papers = new ArrayList<>();

		// Passes this activity as the OnItemClickListener, so taps on grid items arrive in
		// onItemClick.
		adapter = new NewspaperSecondLevelAdapter(this, papers, this, cd);
		mNewspapers.setAdapter(adapter);

		Bundle bundle = getIntent().getExtras();

		String id = null;

		//Get push data
		if (bundle != null) {
			PushData pushData = (PushData) bundle.getSerializable("PUSH_DATA");
			if (pushData != null) {
				String type = pushData.getShopType();
				id = pushData.getShopId();
				shopName = pushData.getShopName();

				// Push data counts only when type, id and name are all set; otherwise id becomes
				// null and the toast below shows, with no fallback to the stored id. Valid data is
				// stored so that later reloads in onResume and refresh use the same shop.
				if(type == null || id == null || shopName == null) {
					id = null;	//just check that all the required push data have values
				} else {
					Hawk.put("newspapers_selected_shop_name", shopName);
					Hawk.put("newspapers_selected_id", id);
				}
			} else {
				//fall back to the stored id
				id = Hawk.get("newspapers_selected_id");
			}

		} else {
			//fall back to the stored id
			id = Hawk.get("newspapers_selected_id");
		}

		if(id != null) {
			// Set before the request because onResume runs right after onCreate: with papers still
			// empty and loading true, it skips a second request.
			loading = true;
			App.getNewspapersManager().loadCompanyPapers(id);
		} else {
			Toast.makeText(this, R.string.unknown_server_error, Toast.LENGTH_SHORT).show();
		}
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reads the stored id, not the id from onCreate. Nothing reloads if none is
				// stored, and the spinner stops.
				String id = Hawk.get("newspapers_selected_id");
				if(id != null) {
					showProgress();
					loading = true;
					App.getNewspapersManager().loadCompanyPapers(id);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		//Always make sure appbarlayout is expanded before coming to this page
		expandAppBar();

		//Update title to the name of the selected shop
		updateTitle();

		//Load again when nothing is loaded and no load is running, or when a reload was forced
		if(((papers == null || papers.size() == 0) && loading == false) || Hawk.get("newspapers_force_reload", false) == true) {
			showProgress();

			String id = Hawk.get("newspapers_selected_id");

			Hawk.put("newspapers_force_reload", false);

			if (id != null) {
				loading = true;
				App.getNewspapersManager().loadCompanyPapers(id);
			} else {
				Toast.makeText(this, R.string.unknown_server_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updateTitle() {
		// Falls back to the default newspapers title when no shop name is stored.
		shopName = Hawk.get("newspapers_selected_shop_name", getString(R.string.toolbar_title_newspapers));
		if (shopName != null && !shopName.isEmpty() && getSupportActionBar() != null) {
			getSupportActionBar().setTitle(shopName);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		visible = true;

		App.getEventBus().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		visible = false;
		// An answer that comes while stopped is missed, so onResume loads again if none came.
		loading = false;

		App.getEventBus().unregister(this);
	}

	@Override
	public void onDestroy() {
		adapter = null;

		swipeRefreshLayout.setOnRefreshListener(null);

		mNewspapers.clearOnScrollListeners();
		mNewspapers.setAdapter(null);

		super.onDestroy();
	}

	@Override
	public void onItemClick(View view, int position) {
		// Position -1 is what RecyclerView reports as no position, so such taps are ignored.
		if (position != -1) {
			loading = false;

			if (papers != null && papers.size() > 0) {
				int pages = papers.get(position).getPages_count();

				boolean specialPageShown = false;

				// The Paper objects are changed in place below, so this check keeps a second tap
				// on the same paper from inserting another special page.
				if(papers.get(position).getImages() != null && papers.get(position).getImages().size() > 0) {
					for(Image image : papers.get(position).getImages()) {
						if(image.isSpecialPage()) {
							specialPageShown = true;
							break;
						}
					}
				}

				boolean appRaterShown = false;

				// The rater counts as present only when it is the last image, which is where it is
				// appended below.
				if(papers.get(position).getImages() != null && papers.get(position).getImages().size() > 0 && papers.get(position).getImages().get(papers.get(position).getImages().size() - 1) != null && papers.get(position).getImages().get(papers.get(position).getImages().size() - 1).isAppRater()) {
					appRaterShown = true;
				}

				// Example: a paper with 10 pages gets the special page at index 3, making it the
				// fourth image, and a count of 11. If the rater is then appended, the count
				// becomes 12. Both changes stay on the Paper until the next load replaces the
				// list.
				if(App.getUserSettings().isSpecialPageDisabled() == false && pages > 3 && specialPageShown == false) {
					//Show special page
					Image image = new Image();
					image.setSpecialPage(true);
					image.setThumb("https://www.coupons.example/img/logo.png");
					papers.get(position).getImages().add(3, image);
					pages += 1;
					papers.get(position).setPages_count(pages);
				}

				if(appRaterShown == false && Hawk.get("app_rater_dontshowagain", false) == false) {
					//Show appRater on the last page
					Image image = new Image();
					image.setAppRater(true);
					image.setThumb("https://www.coupons.example/img/logo.png");
					papers.get(position).getImages().add(image);
					pages += 1;
					papers.get(position).setPages_count(pages);
				}

				// The chosen paper, including the inserted pages, reaches NewspaperSingleActivity
				// through Hawk rather than through intent extras.
				Hawk.put("newspapers_promo_single", papers.get(position));

				Intent newspaperIntent = new Intent(this, NewspaperSingleActivity.class);
				startActivity(newspaperIntent);
			}

			App.getEventBus().post(new NewspaperViewedEvent(papers.get(position).getId()));
			// The screen name joins the shop name and paper id, for example "Newspaper_" + name +
			// "_" + id.
			App.getEventBus().post(new ScreenSeenEvent("Newspaper_" + shopName + "_" + papers.get(position).getId()));
		}
	}

	/**
	 * Receives the load result from the event bus while registered. Any failure, or success
	 * without papers, hides the progress and shows the error toast.
	 */
	public void onEvent(CompanyPapersLoadedEvent event) {
		loading = false;

		if (event.isSuccess()) {
			NewspapersContainerResponse data = App.getNewspapersManager().getPromoList();
			if (data.getData() != null && data.getData().getPapers() != null) {
				if (papers == null) {
					papers = new ArrayList<>();
				} else {
					papers.clear();
				}

				papers.addAll(data.getData().getPapers());

				App.getEventBus().post(new ScreenSeenEvent("Newspaper_" + data.getData().getShop().getName()));

				adapter.notifyDataSetChanged();
				hideProgress();

				// Stored so that updateTitle, and later resumes, show the name the server
				// returned.
				Hawk.put("newspapers_selected_shop_name", data.getData().getShop().getName());
				updateTitle();

				// Kept for the coupons button; it stays null until a load succeeds.
				shopId = data.getData().getShop().getId();

				if(data.getData().getShop().isCouponsAvailable()) {
					if(seeCoupons != null) seeCoupons.setVisibility(View.VISIBLE);
				} else {
					if(seeCoupons != null) seeCoupons.setVisibility(View.GONE);
				}

			} else {
				hideProgress();
				Toast.makeText(this, R.string.unknown_server_error, Toast.LENGTH_SHORT).show();
			}

		} else {
			hideProgress();
			Toast.makeText(this, R.string.unknown_server_error, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProgress() {
		if (mProgressBar != null &&  mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		// Also stops the swipe spinner, so a pull-to-refresh ends with any load result.
		if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}

		if(swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	public void expandAppBar() {
		if(appBarLayout != null) {
			appBarLayout.setExpanded(true, true);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@OnClick(R.id.see_coupons)
	public void onClick() {
		App.getEventBus().post(new ShopFromNewspapersEvent(shopName));

		Intent couponsIntent = new Intent(this, CouponsActivity.class);
		couponsIntent.putExtra("id", shopId);
		couponsIntent.putExtra("type", "Shop");
		startActivity(couponsIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
