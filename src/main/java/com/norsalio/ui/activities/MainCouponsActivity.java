/*
 * Hosts the main screen: a toolbar with a side drawer, a bottom bar of up to five tabs, and the
 * container R.id.all_place, where one section fragment at a time is swapped in. Tab clicks, drawer
 * items, the back key, push payloads and startup all reach onEvent(ScreenNavigateRequestedEvent).
 * That method maps a view number to a bottom tab, a silent drawer selection, and either a fragment
 * transaction or a new activity. The chosen tab and menu item are persisted in Hawk under
 * "current_bottom_menu_item" and "current_menu_item", and onResume reads them back to restore the
 * tab, the bottom bar visibility and the drawer state. Event bus delivery is live only between
 * onStart and onStop, and setupDrawer must run in onCreate before any navigation because the
 * navigation code calls drawer methods.
 */
package com.norsalio.ui.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CouponLeavedEvent;
import com.norsalio.events.CouponLeftFollowUpEvent;
import com.norsalio.events.AccountResetEvent;
import com.norsalio.events.DrawerItemSelectEvent;
import com.norsalio.events.LocationGpsStatusEvent;
import com.norsalio.events.NotificationsChangedEvent;
import com.norsalio.events.ScreenNavigateRequestedEvent;
import com.norsalio.events.ShopsGridRestoredEvent;
import com.norsalio.events.ShopsLoadFailedEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.models.Config;
import com.norsalio.models.Module;
import com.norsalio.models.PushData;
import com.norsalio.models.PushOpenEvent;
import com.norsalio.helpers.PushEventQueue;
import com.norsalio.helpers.PushNavigationHandler;
import com.norsalio.helpers.UriNavigationHandler;
import com.norsalio.navigation.NavigationHandler;
import com.norsalio.sections.top50.TopCouponsActivity;
import com.norsalio.services.ApiConnectionService;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.norsalio.ui.fragments.home.HomeFragment;
import com.norsalio.ui.fragments.my.MyCouponsFragment;
import com.norsalio.ui.fragments.my.MyProductsFragment;
import com.norsalio.ui.fragments.my.MyWrapperFragment;
import com.norsalio.ui.fragments.newspapers.NewspapersFragment;
import com.norsalio.ui.fragments.notifications.NotificationsFragment;
import com.norsalio.ui.fragments.other.MoreInfoFragment;
import com.norsalio.ui.fragments.products.ProductsFragment;
import com.norsalio.ui.fragments.products.filters.ProductsCategoryFragment;
import com.norsalio.ui.fragments.products.filters.ProductsParametersFragment;
import com.norsalio.ui.fragments.products.filters.ProductsSortFragment;
import com.norsalio.ui.fragments.settings.SettingsFragment;
import com.norsalio.ui.fragments.shops.SlideShopsFragment;
import com.norsalio.ui.fragments.shops.WrapperShopsFragment;
import com.norsalio.ui.views.BadgeIconicsImageView;
import com.norsalio.util.ApiErrorMessages;
import com.norsalio.util.AppRater;
import com.norsalio.util.AppUtils;
import com.norsalio.util.CacheCleaner;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

/**
 * Main activity
 */
public class MainCouponsActivity extends BaseActivity implements NavigationHandler.NavigationListener {
	@BindView(R.id.appBarLayoutShops) AppBarLayout appBarLayout;
	@BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Clickable containers of the bottom tabs; updateBottomMenuVisibility shows or hides each one
     * from the module flags and gives every visible one the same weight.
     */
    @BindView(R.id.bottom_home) LinearLayout bottomHome;
    @BindView(R.id.bottom_coupons) LinearLayout bottom_coupons;
	@BindView(R.id.bottom_newspapers) LinearLayout bottom_newspapers;
	/**
	 * The R.id.bottom_products container is governed by inspirationsEnabled and navigates to the
	 * products section (view 8, tab 3).
	 */
	@BindView(R.id.bottom_products) LinearLayout bottom_inspirations;
	@BindView(R.id.notifications_clipboard) LinearLayout bottom_notifications;

	@BindView(R.id.home_text) TextView homeText;
	@BindView(R.id.coupons_text) TextView couponsText;
	@BindView(R.id.coupons_icon) IconicsImageView couponsIcon;
	@BindView(R.id.newspapers_text) TextView newspapersText;
	@BindView(R.id.newspapers_icon) IconicsImageView newspapersIcon;
	@BindView(R.id.basket_text) TextView basketText;
	@BindView(R.id.products_icon) BadgeIconicsImageView productsIcon;
	@BindView(R.id.notifications_icon) BadgeIconicsImageView notificationsIcon;
	@BindView(R.id.notifications_text) TextView notificationsText;
	@BindView(R.id.home_icon) IconicsImageView homeIcon;
	@BindView(R.id.bottom_layout) LinearLayout bottomLayout;
	/**
	 * Built in setupDrawer and null before it runs; navigation and toolbar handlers call it
	 * without a null check, so they depend on onCreate having built it.
	 */
	public Drawer drawer;
	AccountHeader accountHeader;
	IProfile profileItem;
	ImageLoader imageLoader;
	/**
	 * Drawer items in click-position order 1 to 6; onResume uses size() (6) as the position of the
	 * last, login or logout item when it replaces that item.
	 */
	ArrayList<IDrawerItem> drawerItems;
	/**
	 * Section fragment now on screen; it is set by onAttachFragment (filter and sub-list fragments
	 * excluded), by navigation and by onShopListFromPush. Back handling, app bar elevation and the
	 * notification badge all read it.
	 */
	Fragment currentFragment;

	/**
	 * Whole seconds since the epoch of the last back press that showed the exit toast, or -1
	 * before the first such press.
	 */
	int lastBackPressTime = -1;
	/**
	 * Bottom tab index: 0 home, 1 coupons, 2 newspapers, 3 products, 4 notifications. Tab numbers
	 * differ from view numbers: tab 2 is view 9, tab 3 is view 8, tab 4 is view 11.
	 */
	int currentTab = 0;

	/**
	 * Module switches default to true and are overwritten in onCreate only when a stored config
	 * with modules exists.
	 */
	boolean homeEnabled = true;
	boolean couponsEnabled = true;
	boolean newspapersEnabled = true;
	boolean inspirationsEnabled = true;
	boolean notificationsEnabled = true;
	/**
	 * Read only through isSearchEnabled; it does not affect the bottom bar.
	 */
	boolean searchEnabled = true;

	int activeTabColor;
	int inactiveTabColor;
	/**
	 * Evaluated once when the activity is constructed: 1 (coupons) for a guest, 0 (home) for a
	 * logged-in user. A later login or logout does not change it while this instance lives.
	 */
	int defaultTab = !App.getAccountManager().isLoggedIn() ? 1 : 0;

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /**
     * Posts through the bus instead of calling onEvent directly, and only when another tab is
     * active, so tapping the current tab does not rebuild it.
     */
    @OnClick(R.id.bottom_home)
    void showHome() {
			if(currentTab != 0) {
				App.getEventBus().post(new ScreenNavigateRequestedEvent(0));
			}
    }

    @OnClick(R.id.bottom_coupons)
    void showCoupons() {
			if(currentTab != 1) {
				App.getEventBus().post(new ScreenNavigateRequestedEvent(1));
			}
    }

	/**
	 * The newspapers tab is index 2 but requests view 9.
	 */
	@OnClick(R.id.bottom_newspapers)
	void showNewspapers() {
			if(currentTab != 2) {
				App.getEventBus().post(new ScreenNavigateRequestedEvent(9));
			}
	}

	/**
	 * Clears the products badge on every tap, even when the tab is already active; navigation then
	 * requests view 8 for tab 3.
	 */
	@OnClick(R.id.bottom_products)
	void showProducts() {
		if(productsIcon != null) {
			productsIcon.hideBadge();
			productsIcon.invalidate();
		}
		if(currentTab != 3) {
			if(currentTab != 3) {
				App.getEventBus().post(new ScreenNavigateRequestedEvent(8));
			}
		}
	}

	/**
	 * Clears the notifications badge, then requests view 11 for tab 4.
	 */
	@OnClick(R.id.notifications_clipboard)
	void showNotification() {
		if(notificationsIcon != null) {
			notificationsIcon.hideBadge();
			notificationsIcon.invalidate();
		}
		if(currentTab != 4) {
			if(currentTab != 4) {
				App.getEventBus().post(new ScreenNavigateRequestedEvent(11));
			}
		}
	}

	/**
	 * Counts the enabled tabs and splits the bar width equally among them. Example: home, coupons
	 * and newspapers enabled gives count 3 and weight 0.33 each; with zero or one tab enabled the
	 * weight stays 1.0.
	 */
	private void updateBottomMenuVisibility() {
        int count = homeEnabled ? 1 : 0;
        if(couponsEnabled) {
            count++;
        }
		if(newspapersEnabled) {
			count++;
		}
		if(inspirationsEnabled) {
			count++;
		}
		if(notificationsEnabled) {
			count++;
		}

		float width = 1.0f;
		switch(count) {
			case 2:
				width = 0.5f;
				break;
			case 3:
				width = 0.33f;
				break;
			case 4:
				width = 0.25f;
				break;
			case 5:
				width = 0.2f;
				break;
		}

		// A single params instance with the computed weight is set on every visible tab; hidden
		// tabs are GONE, so they take no space.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, width);

		if(bottomHome != null) {
			if(homeEnabled) {
				bottomHome.setVisibility(View.VISIBLE);
				bottomHome.setLayoutParams(params);
			}
			else {
				bottomHome.setVisibility(View.GONE);
			}
		}
		if(bottom_coupons != null) {
			if(couponsEnabled) {
				bottom_coupons.setVisibility(View.VISIBLE);
				bottom_coupons.setLayoutParams(params);
			}
			else {
				bottom_coupons.setVisibility(View.GONE);
			}
		}
		if(bottom_newspapers != null) {
			if(newspapersEnabled) {
				bottom_newspapers.setVisibility(View.VISIBLE);
				bottom_newspapers.setLayoutParams(params);
			}
			else {
				bottom_newspapers.setVisibility(View.GONE);
			}
		}
		if(bottom_inspirations != null) {
			if(inspirationsEnabled) {
				bottom_inspirations.setVisibility(View.VISIBLE);
				bottom_inspirations.setLayoutParams(params);

				// The products badge is shown while App's productsSectionOpened flag is false and
				// is cleared again when the tab is tapped.
				if(productsIcon != null && !App.getInstance().productsSectionOpened) {
					productsIcon.showBadge();
					productsIcon.invalidate();
				}
			}
			else {
				bottom_inspirations.setVisibility(View.GONE);
			}
		}
		if(bottom_notifications != null) {
			if(notificationsEnabled) {
				bottom_notifications.setVisibility(View.VISIBLE);
				bottom_notifications.setLayoutParams(params);
			}
			else {
				bottom_notifications.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the previously stored tab (1 if none) and fades it out, stores the new tab, and sets
	 * current_menu_item to 1, which marks the bottom-tab section as active for onResume. It then
	 * fades the new tab's text and icon from the inactive to the active colour.
	 */
	public void selectBottomTab(int tab) {
		int previousTab = Hawk.get("current_bottom_menu_item", 1);
		deselectBottomTab(previousTab);

		Hawk.put("current_bottom_menu_item", tab);
		Hawk.put("current_menu_item", 1);

		// ArgbEvaluator interpolates each colour channel separately, so every update gives a
		// packed ARGB Integer that is applied to both the text and the icon.
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), inactiveTabColor, activeTabColor);
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				switch (tab) {
					case 0:
						if(homeIcon != null && homeText != null) {
							homeText.setTextColor((Integer)animator.getAnimatedValue());
							homeIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					case 1:
						if(couponsIcon != null && couponsText != null) {
							couponsText.setTextColor((Integer)animator.getAnimatedValue());
							couponsIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					case 2:
						if(newspapersIcon != null && newspapersText != null) {
							newspapersText.setTextColor((Integer)animator.getAnimatedValue());
							newspapersIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					case 3:
						if(productsIcon != null && basketText != null) {
							basketText.setTextColor((Integer)animator.getAnimatedValue());
							productsIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					case 4:
						if(notificationsIcon != null && notificationsText != null) {
							notificationsText.setTextColor((Integer)animator.getAnimatedValue());
							notificationsIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					// Any index outside 0 to 4 colours the coupons tab, the same fallback the
					// navigation switches use.
					default:
						if(couponsIcon != null && couponsText != null) {
							couponsText.setTextColor((Integer)animator.getAnimatedValue());
							couponsIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
				}


			}
		});
		colorAnimation.start();
	}

	/**
	 * Mirror of selectBottomTab: animates the given tab from the active colour back to the
	 * inactive one and stores nothing.
	 */
	public void deselectBottomTab(int tab) {
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), activeTabColor, inactiveTabColor);
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				switch (tab) {
					case 0:
						if(homeIcon != null && homeText != null) {
							homeText.setTextColor((Integer)animator.getAnimatedValue());
							homeIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					case 1:
						if(couponsIcon != null && couponsText != null) {
							couponsText.setTextColor((Integer)animator.getAnimatedValue());
							couponsIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					case 2:
						if(newspapersIcon != null && newspapersText != null) {
							newspapersText.setTextColor((Integer)animator.getAnimatedValue());
							newspapersIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					case 3:
						if(productsIcon != null && basketText != null) {
							basketText.setTextColor((Integer)animator.getAnimatedValue());
							productsIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					case 4:
						if(notificationsIcon != null && notificationsText != null) {
							notificationsText.setTextColor((Integer)animator.getAnimatedValue());
							notificationsIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
					default:
						if(couponsIcon != null && couponsText != null) {
							couponsText.setTextColor((Integer)animator.getAnimatedValue());
							couponsIcon.setColor((Integer)animator.getAnimatedValue());
						}
						break;
				}
			}
		});
		colorAnimation.start();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_coupons);

		// Binding must precede every use of the @BindView fields; the null checks elsewhere guard
		// views missing from the layout.
		ButterKnife.bind(this);

		// Both colours must be read before the first selectBottomTab call, because the animators
		// use them as their end points.
		activeTabColor = ContextCompat.getColor(this, R.color.tab_bar_red);
		inactiveTabColor = ContextCompat.getColor(this, R.color.text_coupon_type_distance);

		// The config is read from Hawk under CONFIG_FROM_API; when it or its modules are absent,
		// every tab and search stay enabled.
		Config config = Hawk.get("CONFIG_FROM_API", null);
		if(config != null) {
			Module modules = config.getModules();
			if(modules != null) {
                homeEnabled = modules.isHomescreen();
				couponsEnabled = modules.isCoupons();
				newspapersEnabled = modules.isNewspapers();
				inspirationsEnabled = modules.isInspirations();
                searchEnabled  = modules.isSearch();
				notificationsEnabled = modules.isIn_app();
			}
		}

		imageLoader = ImageLoader.getInstance();

		// Must come before the navigation below, because onEvent(ScreenNavigateRequestedEvent)
		// calls drawer.setSelectionAtPosition.
		setupDrawer();
		AppRater.showIfNeeded(this);

		// Check if this is first run
		if(Hawk.get("current_menu_item") == null) {
			// A missing current_menu_item marks a first run; the default tab index is translated
			// into its view number (0→0, 1→1, 2→9, 3→8, 4→11).
			currentTab = defaultTab;
			switch(currentTab) {
				case 0:
					onEvent(new ScreenNavigateRequestedEvent(0));
					break;
				case 1:
					onEvent(new ScreenNavigateRequestedEvent(1));
					break;
				case 2:
					onEvent(new ScreenNavigateRequestedEvent(9));
					break;
				case 3:
					onEvent(new ScreenNavigateRequestedEvent(8));
					break;
				case 4:
					onEvent(new ScreenNavigateRequestedEvent(11));
					break;
				default:
					onEvent(new ScreenNavigateRequestedEvent(1));
					break;
			}
		}
		// This is not first run
		else {
			// popBackStackImmediate returns false when there was nothing to pop, and only then is
			// the default tab opened.
			if(!getFragmentManager().popBackStackImmediate()) {
				switch(defaultTab) {
					case 0:
						onEvent(new ScreenNavigateRequestedEvent(0));
						break;
					case 1:
						onEvent(new ScreenNavigateRequestedEvent(1));
						break;
					case 2:
						onEvent(new ScreenNavigateRequestedEvent(9));
						break;
					case 3:
						onEvent(new ScreenNavigateRequestedEvent(8));
						break;
					case 4:
						onEvent(new ScreenNavigateRequestedEvent(11));
						break;
					default:
						onEvent(new ScreenNavigateRequestedEvent(1));
						break;
				}
			}
		}

		// Runs after the first navigation so the bar layout reflects the module flags.
		updateBottomMenuVisibility();

		// Handle notification or deep-link intent
		handleIntent(getIntent());

		// Is localization selected?
		if(!Hawk.get("location_select_visited", false) && !Hawk.get("location_gps_already_found", false) && Hawk.get("location_type", 111) == 111) {
			// Opens location selection only when no location screen was visited, no GPS location
			// was found, and location_type still equals 111, which is also the default used when
			// it is unset.
			startActivity(new Intent(MainCouponsActivity.this, LocalisationActivity.class));
		}
    }

    @Override
    protected void onStart() {
		// Marks this activity as running in Hawk for other parts of the app; onStop clears the
		// flag.
		Hawk.put("location_main_coupons_activity_running", true);
        super.onStart();
        // Sticky registration delivers the last sticky event of each subscribed type right away,
        // so requests posted while stopped can still arrive.
        App.getEventBus().registerSticky(this);

		// Queued push-open events are uploaded and the push token is registered on each start, not
		// only on create.
		sendPendingPushEvents();

		registerPushToken();
    }

    @Override
    protected void onStop() {
		Hawk.put("location_main_coupons_activity_running", false);
        super.onStop();
        // After this, bus events are no longer delivered here, so the tab click handlers that post
        // events have no effect until the next onStart.
        App.getEventBus().unregister(this);
    }

	/**
	 * Wraps every launch routed through this method: a failing launch shows a system error toast
	 * instead of crashing. The fade transition is applied to every request code except 1200.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
			if(requestCode != 1200) {
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.system_error, Toast.LENGTH_LONG).show();
		}
	}


    @Override
    public void onBackPressed() {
    	// An open drawer takes the first back press and only closes.
    	if(drawer != null && drawer.isDrawerOpen()) {
    		drawer.closeDrawer();
		}
    	else if(currentFragment instanceof WrapperShopsFragment || currentFragment instanceof SlideShopsFragment || (defaultTab == 0 && currentFragment instanceof HomeFragment)) {
			// The shops, and home when it is the default tab, leave the app on a second press.
			// Time is kept in whole seconds. Worked example: a press at second 1000 shows the
			// toast and stores 1000. A press at 1002 gives a difference of 2, which is not more
			// than 2, so the activity finishes. A press at 1003 shows the toast again.
			if(lastBackPressTime == -1 || System.currentTimeMillis()/1000 - lastBackPressTime > 2) {
				// Stored in whole seconds to match the comparison above.
				lastBackPressTime = (int)(System.currentTimeMillis()/1000);
				try {
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit), Toast.LENGTH_SHORT);
					toast.show();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			else {
				finish();
			}
		}
    	else {
			// From any other section, back returns to the default tab (home for a logged-in user,
			// coupons for a guest) and shows the bottom bar again.
			switch(defaultTab) {
				case 0:
					onEvent(new ScreenNavigateRequestedEvent(0));
					break;
				case 1:
					onEvent(new ScreenNavigateRequestedEvent(1));
					break;
				case 2:
					onEvent(new ScreenNavigateRequestedEvent(9));
					break;
				case 3:
					onEvent(new ScreenNavigateRequestedEvent(8));
					break;
				case 4:
					onEvent(new ScreenNavigateRequestedEvent(11));
					break;
				default:
					onEvent(new ScreenNavigateRequestedEvent(1));
					break;
			}

			if(bottomLayout != null) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets later getIntent calls, such as in
		// onDedicatedScreenFromPush, see this intent's extras.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cache clearing is tied to the end of this activity, not to the process.
		CacheCleaner.clearCache();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Product filter, sort and my-coupons or my-products child fragments are skipped, so
		// currentFragment keeps pointing at the section that hosts them.
		if(!(fragment instanceof ProductsCategoryFragment || fragment instanceof ProductsParametersFragment || fragment instanceof MyCouponsFragment || fragment instanceof MyProductsFragment || fragment instanceof ProductsSortFragment)) {
			currentFragment = fragment;
		}
		super.onAttachFragment(fragment);
	}

	public void onEvent(DrawerItemSelectEvent event) {
		// Update the stored menu item and the drawer selection
		Hawk.put("current_menu_item", event.getPosition());
		// Passing false selects the item without firing the drawer click listener, so no second
		// navigation starts.
		drawer.setSelectionAtPosition(event.getPosition(), false);
	}

	public void onEvent(ShopsLoadFailedEvent event) {
    	Logger.d(event.toString());
    	// Only the first error code is turned into a message; the user is then sent to login and
    	// this activity finishes whether or not a message was shown.
    	if(event != null && event.getErrorCodes() != null && event.getErrorCodes().size() > 0) {
			Toast.makeText(getBaseContext(), ApiErrorMessages.getErrorMessage(this, event.getErrorCodes().get(0)), Toast.LENGTH_LONG).show();
		}

		try {
			Intent i = new Intent(this, LoginRegisterActivity.class);
			startActivity(i);
			finish();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Central navigation. Tab views (0, 1, 8, 9, 11) update currentTab, the bottom tab colours and
	 * the drawer selection. Views 4, 7, 10 and 12 launch activities. Every other view swaps a
	 * fragment into R.id.all_place, reusing an existing back stack entry when possible.
	 */
	public void onEvent(ScreenNavigateRequestedEvent event) {
    	// In-app messages are refreshed on every navigation request, not only on resume.
    	App.getNotificationsController().fetchInAppMessages(false);

		// Views 1 (shops) and 2 (my section) draw a flat app bar; all others get the raised one.
		if(event.getView() != 1 && event.getView() != 2) {
			showAppBarElevation();
		}
		else {
			hideAppBarElevation();
		}

		// my_open_source is set to 1 only for products (view 8) and to 0 for the other tab views;
		// view 11 leaves it unchanged.
		switch (event.getView()) {
			case 0:
				Hawk.put("my_open_source", 0);
				currentTab = 0;
				selectBottomTab(0);
				drawer.setSelectionAtPosition(1, false);
				break;
			case 1:
				Hawk.put("my_open_source", 0);
				currentTab = 1;
				selectBottomTab(1);
				drawer.setSelectionAtPosition(1, false);
				break;
			case 8:
				Hawk.put("my_open_source", 1);
				currentTab = 3;
				selectBottomTab(3);
				drawer.setSelectionAtPosition(1, false);
				break;
			case 9:
				Hawk.put("my_open_source", 0);
				currentTab = 2;
				selectBottomTab(2);
				drawer.setSelectionAtPosition(1, false);
				break;
			case 11:
				currentTab = 4;
				selectBottomTab(4);
				drawer.setSelectionAtPosition(1, false);
				break;
		}

		// Tutorial is started through MainActivity
		if(event.getView() == 4) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("runTutorial", true);
			startActivity(intent);
		}
		else if(event.getView() == 7) {
			Intent intent = new Intent(this, CouponsActivity.class);
			startActivity(intent);
		}
		else if(event.getView() == 12) {
			// Top 50 coupons
			Intent intent = new Intent(this, TopCouponsActivity.class);
			startActivity(intent);
		}
		else if(event.getView() == 10) {
			// The newspaper grid opens as its own activity; storing tab 2 makes onResume
			// re-highlight the newspapers tab on return, without an animation now.
			Intent intent = new Intent(this, NewspaperGridActivity.class);
			startActivity(intent);

			// Change active bottom tab
			Hawk.put("current_bottom_menu_item", 2);
		}
		else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// The local variable shadows the field. Fragments are tagged "fragment_tag_<view>", so
			// view 1 looks for "fragment_tag_1" and its back stack entry "back_stack_1".
			Fragment currentFragment = fragmentManager.findFragmentByTag("fragment_tag_" + event.getView());
			// Flag 0 pops everything above the named entry but keeps the entry itself, bringing
			// the existing fragment back instead of creating another.
			if(currentFragment != null && fragmentManager.popBackStackImmediate("back_stack_" + event.getView(), 0)) {
				if(event.getView() == 1) {
					if(currentFragment instanceof WrapperShopsFragment) {
						this.currentFragment = currentFragment;
					}
					// Only the shops view updates the field and notifies listeners that the shops
					// grid came back from the back stack.
					App.getEventBus().post(new ShopsGridRestoredEvent());
				}
			}
			else {
				// Views 2, 3 and 5 are drawer sections: they select their drawer item silently and
				// store current_menu_item, so onResume later hides the bottom bar for them.
				switch(event.getView()) {
					case 1:
						this.currentFragment = new WrapperShopsFragment();
						break;
					case 9:
						this.currentFragment = new NewspapersFragment();
						break;
					case 2:
						this.currentFragment = new MyWrapperFragment();
						drawer.setSelectionAtPosition(2, false);
						Hawk.put("current_menu_item", 2);
						break;
					case 11:
						this.currentFragment = new NotificationsFragment();
						break;
					case 3:
						MoreInfoFragment moreInfoFragment = new MoreInfoFragment();
						moreInfoFragment.setPosition(2);
						drawer.setSelectionAtPosition(3, false);
						this.currentFragment = moreInfoFragment;
						Hawk.put("current_menu_item", 3);
						break;
					case 0:
						this.currentFragment = new HomeFragment();
						break;
					case 5:
						drawer.setSelectionAtPosition(5, false);
						this.currentFragment = new SettingsFragment();
						Hawk.put("current_menu_item", 5);
						break;
					case 8:
						this.currentFragment = new ProductsFragment();
						break;
				}

				// The tag and back stack name written here are what the lookup above needs on the
				// next request for the same view. State loss is allowed so that navigation
				// requested after onSaveInstanceState does not throw, and
				// executePendingTransactions applies the change before this method returns.
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.all_place, this.currentFragment, "fragment_tag_" + event.getView());
				transaction.addToBackStack("back_stack_" + event.getView());
				transaction.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}
		}
	}

    public void onEvent(LocationGpsStatusEvent event) {
        // A status of -1 opens location selection only while location_type still has its 111
        // default.
        if(event.getStatus() == -1 && Hawk.get("location_type", 111) == 111) {
			startActivity(new Intent(this, LocalisationActivity.class));
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		App.getNotificationsController().fetchInAppMessages(false);

		// A value of 1 means the bottom-tab section; 2, 3 and 5 are drawer sections that hide the
		// bottom bar.
		int currentMenuItem = Hawk.get("current_menu_item", 1);

		if(currentMenuItem == 1) {
			int currentBottomItem = Hawk.get("current_bottom_menu_item", defaultTab);
			// Re-colours the stored tab; the show method then posts navigation only if currentTab
			// differs, so resuming on the tab already shown does not rebuild it.
			this.selectBottomTab(currentBottomItem);
			switch(currentBottomItem) {
				case 0:
					this.showHome();
					break;
				case 1:
					this.showCoupons();
					break;
				case 2:
					this.showNewspapers();
					break;
				case 3:
					this.showProducts();
					break;
				case 4:
					this.showNotification();
					break;
				default:
					this.showCoupons();
					break;
			}
			if(bottomLayout != null) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
		else {
			if(bottomLayout != null) {
				bottomLayout.setVisibility(View.GONE);
			}
		}

		if(drawer != null) {
			if (currentMenuItem != 1) {
				// For drawer sections the one-argument overload fires the item click listener,
				// which navigates to that section again after the drawer delay; the bottom-tab
				// section is selected silently.
				drawer.setSelectionAtPosition(currentMenuItem);
			} else {
				drawer.setSelectionAtPosition(currentMenuItem, false);
			}
		}

		App.getInstance().getActionReporter().flushActions();

		// Login state can change while the activity is in the background, so the header profile
		// and the last drawer item (position 6) are rebuilt on every resume.
		if(!App.getAccountManager().isLoggedIn()) {
			profileItem.withName(getString(R.string.guest));
			profileItem.withIcon(ContextCompat.getDrawable(this, R.drawable.com_facebook_profile_picture_blank_square));
			profileItem.withEmail("");
			accountHeader.updateProfile(profileItem);

			PrimaryDrawerItem loginItem = new PrimaryDrawerItem().withName(getString(R.string.toolbar_title_login)).withIcon(GoogleMaterial.Icon.gmd_person);
			drawer.updateItemAtPosition(loginItem, drawerItems.size());
		}
		else {
			String fullName = AppUtils.getUserFullName();
			if(!AppUtils.trimToEmpty(fullName).isEmpty()) {
				profileItem.withName(fullName);
			}
			else {
				profileItem.withName(getString(R.string.unknown));
			}

			String avatar = App.getAccountManager().getUser().getAvatar();
			if(!AppUtils.trimToEmpty(avatar).isEmpty()) {
				// The returned icon is discarded; the avatar string then replaces the icon.
				profileItem.getIcon();
				profileItem.withIcon(avatar);
			}
			else {
				profileItem.withIcon(ContextCompat.getDrawable(this, R.drawable.com_facebook_profile_picture_blank_square));
			}

			String userEmail = App.getAccountManager().getUser().getEmail();
			if(userEmail != null && !userEmail.isEmpty()) {
				profileItem.withEmail(userEmail);
			}
			accountHeader.updateProfile(profileItem);

			PrimaryDrawerItem logoutItem = new PrimaryDrawerItem().withName(getString(R.string.toolbar_title_logout)).withIcon(GoogleMaterial.Icon.gmd_power_settings_new);
			drawer.updateItemAtPosition(logoutItem, drawerItems.size());
		}

		// Shops screens and the coupon popup share the flat app bar look set by navigation.
		if(currentFragment instanceof SlideShopsFragment || currentFragment instanceof WrapperShopsFragment || currentFragment instanceof CouponPopupFragment) {
			hideAppBarElevation();
		}
		else {
			showAppBarElevation();
		}
	}

	@Override
	public void onCouponFromPush(String id) {
		Log.d("PUSH", "onCouponFromPush MainCoupons");
		// The popup is shown as a dialog fragment with an empty tag, so each coupon push adds a
		// new instance.
		CouponPopupFragment.newInstance(null, id).show(getSupportFragmentManager(), "");
	}

	public void onEvent(CouponLeavedEvent event) {
		App.getEventBus().post(new CouponLeftFollowUpEvent());
	}

	@Override
	public void onShopFromPush(String id) {
		Log.d("PUSH", "onShopFromPush MainCoupons");
		// Integer.valueOf throws NumberFormatException for a non-numeric id; -1 means no shop, and
		// nothing is opened.
		if(Integer.valueOf(id) != -1) {
			PushData data = new PushData("Shop", id);
			Bundle bundle = new Bundle();
			bundle.putSerializable("PUSH_DATA", data);
			Intent intent = new Intent(this, CouponsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onRegisterFromPush() {
		Log.d("PUSH", "onRegisterFromPush MainCoupons");
	}

	@Override
	public void onHomeFromPush() {
		// The push entry points below reuse the same view numbers as the bottom tabs: 0 home, 1
		// coupons, 8 products, 9 newspapers.
		onEvent(new ScreenNavigateRequestedEvent(0));
	}

	@Override
	public void onCouponsFromPush() {
		onEvent(new ScreenNavigateRequestedEvent(1));
	}

	@Override
	public void onProductsFromPush() {
		onEvent(new ScreenNavigateRequestedEvent(8));
	}

	@Override
	public void onNewspapersFromPush() {
		onEvent(new ScreenNavigateRequestedEvent(9));
	}

	public void onFavouritesFromPush() {

	}

	public void onAboutFromPush() {

	}

	public void onTutorialFromPush() {

	}

	public void onSettingsFromPush() {

	}

	public void onNotificationsFromPush() {

	}

	public void onTopCouponsFromPush() {

	}

	@Override
	public void onNewspaperFromPush(String id, String name) {
		// Same parsing and -1 rule as onShopFromPush; the shop name is added so the newspaper grid
		// can show it.
		if(Integer.valueOf(id) != -1) {
			PushData data = new PushData("Shop", id);
			data.setShopName(name);
			Bundle bundle = new Bundle();
			bundle.putSerializable("PUSH_DATA", data);
			Intent intent = new Intent(this, NewspaperGridActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onShopListFromPush(String id) {
		// Shows the shops list for the given id
		WrapperShopsFragment wrapperFragment = WrapperShopsFragment.newInstance(id);

		// Set by hand because this transaction uses no tag and no back stack entry, so later tag
		// lookups in navigation will not find this fragment.
		currentFragment = wrapperFragment;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.all_place, wrapperFragment);
		// Plain commit throws IllegalStateException if it runs after the activity state was saved,
		// unlike the navigation path, which allows state loss.
		transaction.commit();
	}

	@Override
	public void onRateAppFromPush() {
		onStoreFromPush();
	}

	@Override
	public void onStoreFromPush() {
		// Opens the store listing of this app through a market URI built from the package name.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
	public void onGPSsettingsFromPush() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public void onBluetoothSettingsFromPush() {
		startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}

	@Override
	public void onDedicatedScreenFromPush() {
		// Copies every extra of the current intent, which onNewIntent keeps up to date, into the
		// dedicated screen.
		startActivity(new Intent(this, DedicatedScreenActivity.class).putExtras(getIntent()));
	}

	@Override
	public void onErrorResolvingPushData() {
	}

	public void onEvent(ToolbarTitleChangeRequestEvent event) {
		// The title changes only when it is non-empty and differs from the current one, which
		// avoids redundant toolbar updates.
		if(event.getTitle() != null && !event.getTitle().isEmpty()) {
			if(getSupportActionBar() != null) {
				if(!event.getTitle().equals(getSupportActionBar().getTitle())) {
					getSupportActionBar().setTitle(event.getTitle());
				}
			}
		}

		// allowBack swaps the drawer toggle for an up arrow; taps on it then reach the drawer
		// navigation listener, which calls onBackPressed.
		if(event.getAllowBack()) {
			drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		else {
			// Restoring the hamburger requires syncState so the toggle icon matches the drawer,
			// and the drawer is unlocked so it can be swiped open again.
			drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			drawer.getActionBarDrawerToggle().syncState();
			drawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	private void hideAppBarElevation() {
		// View elevation exists only from Lollipop on; older devices keep their default look.
		if(appBarLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if(appBarLayout.getElevation() > 0.0f) {
				ViewCompat.setElevation(appBarLayout, 0.0f);
			}
		}
	}

	public void showAppBarElevation() {
		if(appBarLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The raised state is 4dp converted to pixels and is applied only when the bar is
			// currently flat, so repeated calls change nothing.
			if(appBarLayout.getElevation() == 0.0f) {
				ViewCompat.setElevation(appBarLayout, AppUtils.dpToPx(4, this));
			}
		}
	}

    // TOOLBAR AND DRAWER ***************************************************************************
    private void setupDrawer() {
		// The toolbar becomes the support action bar here, which the title and up-arrow handling
		// in onEvent(ToolbarTitleChangeRequestEvent) depend on.
		setSupportActionBar(toolbar);

		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.toolbar_title_coupons));
		}

    	// Routes drawer header and profile images through the shared Universal Image Loader;
    	// cancel stops a pending load for a view that is being reused.
    	DrawerImageLoader.init(new AbstractDrawerImageLoader() {
			@Override
			public void set(ImageView imageView, Uri uri, Drawable drawable) {
				imageLoader.displayImage(uri.toString(), imageView);
			}

			@Override
			public void cancel(ImageView imageView) {
				imageLoader.cancelDisplayTask(imageView);
			}
		});

    	// Identifiers are separate from click positions: the header listener selects settings by
    	// identifier 7, while the click handler switches on positions 1 to 6. The tutorial item is
    	// not selectable, so tapping it leaves the highlight where it was.
    	PrimaryDrawerItem viewItem = new PrimaryDrawerItem().withName(getString(R.string.toolbar_title_view)).withIcon(GoogleMaterial.Icon.gmd_local_offer).withIdentifier(1L);
		PrimaryDrawerItem myCouponsItem = new PrimaryDrawerItem().withName(getString(R.string.toolbar_title_my_coupons)).withIcon(GoogleMaterial.Icon.gmd_bookmark).withIdentifier(8L);
		PrimaryDrawerItem aboutAppItem = new PrimaryDrawerItem().withName(getString(R.string.toolbar_title_about_app)).withIcon(GoogleMaterial.Icon.gmd_info).withIdentifier(5L);
		PrimaryDrawerItem tutorialItem = new PrimaryDrawerItem().withName(getString(R.string.toolbar_title_tutorial)).withIcon(GoogleMaterial.Icon.gmd_local_library).withIdentifier(6L).withSelectable(false);
		PrimaryDrawerItem settingsItem = new PrimaryDrawerItem().withName(getString(R.string.toolbar_title_settings)).withIcon(GoogleMaterial.Icon.gmd_settings).withIdentifier(7L);
		PrimaryDrawerItem authItem = new PrimaryDrawerItem().withName(App.getAccountManager().isLoggedIn() ? getString(R.string.toolbar_title_logout) : getString(R.string.toolbar_title_login)).withIcon(App.getAccountManager().isLoggedIn() ? GoogleMaterial.Icon.gmd_power_settings_new : GoogleMaterial.Icon.gmd_person);

		// This insertion order fixes the click positions: 1 view, 2 my coupons, 3 about, 4
		// tutorial, 5 settings, 6 login or logout.
		drawerItems = new ArrayList<>();
		drawerItems.add(viewItem);
		drawerItems.add(myCouponsItem);
		drawerItems.add(aboutAppItem);
		drawerItems.add(tutorialItem);
		drawerItems.add(settingsItem);
		drawerItems.add(authItem);

		// The profile is built once here; onResume refreshes the same object when login state or
		// user data change.
		if(App.getAccountManager().isLoggedIn()) {
			String fullName = AppUtils.getUserFullName();
			if(!AppUtils.trimToEmpty(fullName).isEmpty()) {
				profileItem = new ProfileDrawerItem().withName(fullName);
			}
			else {
				profileItem = new ProfileDrawerItem().withName(getString(R.string.unknown));
			}
			String avatar = App.getAccountManager().getUser().getAvatar();
			if(!AppUtils.trimToEmpty(avatar).isEmpty()) {
				profileItem.getIcon();
				profileItem.withIcon(avatar);
			}
			else {
				profileItem.withIcon(ContextCompat.getDrawable(this, R.drawable.com_facebook_profile_picture_blank_square));
			}

			if(!AppUtils.trimToEmpty(App.getAccountManager().getUser().getEmail()).isEmpty()) {
				profileItem.withEmail(App.getAccountManager().getUser().getEmail());
			}
			else {
				profileItem.withEmail("");
			}
		}
		else {
			profileItem = new ProfileDrawerItem().withName(getString(R.string.guest)).withIcon(ContextCompat.getDrawable(this, R.drawable.com_facebook_profile_picture_blank_square));
		}

		// Tapping the profile opens settings (view 5), hides the bottom bar, records menu item 5
		// and highlights settings without firing its click listener.
		accountHeader = new AccountHeaderBuilder()
				.withActivity(this)
				.addProfiles(profileItem)
				.withHeaderBackground(R.drawable.menu_bg)
				.withSelectionListEnabledForSingleProfile(false)
				.withAccountHeader(R.layout.material_drawer_header)
				.withTranslucentStatusBar(true)
				.withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
					@Override
					public boolean onProfileChanged(View view, IProfile profile, boolean current) {
						App.getEventBus().post(new ScreenNavigateRequestedEvent(5));
						if(bottomLayout != null) {
							bottomLayout.setVisibility(View.GONE);
						}
						Hawk.put("current_menu_item", 5);
						drawer.setSelection(7L, false);
						return false;
					}
				})
				.build();

		drawer = new DrawerBuilder()
				.withActivity(this)
				.withToolbar(toolbar)
				.withAccountHeader(accountHeader)
				.withDrawerItems(drawerItems)
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
					@Override
					public boolean onItemClick(View view, final int position, IDrawerItem drawerItem) {
						// Let the drawer close before navigating
						new Handler().postDelayed(
								new Runnable() {
									@Override
									public void run() {
										// Position 1 returns to the last stored bottom tab, for
										// example a stored 3 posts view 8 (products); positions 2,
										// 3 and 5 hide the bottom bar for drawer sections.
										switch (position) {
											case 1:
												if(bottomLayout != null) {
													bottomLayout.setVisibility(View.VISIBLE);
												}

												int currentBottomItem = Hawk.get("current_bottom_menu_item", defaultTab);
												selectBottomTab(currentBottomItem);
												switch(currentBottomItem) {
													case 0:
														App.getEventBus().post(new ScreenNavigateRequestedEvent(0));
														break;
													case 1:
														App.getEventBus().post(new ScreenNavigateRequestedEvent(1));
														break;
													case 2:
														App.getEventBus().post(new ScreenNavigateRequestedEvent(9));
														break;
													case 3:
														App.getEventBus().post(new ScreenNavigateRequestedEvent(8));
														break;
													case 4:
														App.getEventBus().post(new ScreenNavigateRequestedEvent(11));
														break;
													default:
														App.getEventBus().post(new ScreenNavigateRequestedEvent(1));
														break;
												}
												break;
											case 2:
												if(bottomLayout != null) {
													bottomLayout.setVisibility(View.GONE);
												}
												App.getEventBus().post(new ScreenNavigateRequestedEvent(2));
												break;
											case 3:
												if(bottomLayout != null) {
													bottomLayout.setVisibility(View.GONE);
												}
												App.getEventBus().post(new ScreenNavigateRequestedEvent(3));
												break;
											case 4:
												// The tutorial is launched as a separate activity
												// through view 4, so the bottom bar keeps its
												// current visibility.
												App.getEventBus().post(new ScreenNavigateRequestedEvent(4));
												break;
											case 5:
												if(bottomLayout != null) {
													bottomLayout.setVisibility(View.GONE);
												}
												App.getEventBus().post(new ScreenNavigateRequestedEvent(5));
												break;
											// The same path serves login and logout: the account
											// is reset, notifications are cleared, the login
											// screen opens and this activity finishes.
											case 6:
												App.getEventBus().post(new AccountResetEvent());
												App.getNotificationsController().setNotifications(null);

												Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
												startActivity(intent);
												finish();
												break;
										}
									}
								}
								, 340L);

						// Returning false lets the drawer close itself, which the delayed runnable
						// above waits for.
						return false;
					}
				})
				.withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
					@Override
					public boolean onNavigationClickListener(View view) {
						// Shown only while the up arrow replaces the hamburger; returning true
						// consumes the tap so the drawer does not open.
						onBackPressed();

						return true;
					}
				})
				.build();
    }

    // NOTIFICATIONS ********************************************************************************
    private void handleIntent(Intent intent) {
    	if(intent != null) {
    		// Deep link when the intent carries data, push notification otherwise
    		(intent.getData() != null ? new UriNavigationHandler(this) : new PushNavigationHandler(this)).handleIntent(intent);
		}
    }

    private void sendPendingPushEvents() {
    	ArrayList<PushOpenEvent> events = PushEventQueue.loadPendingEvents();

    	// Uploads only when the queue has events; a null or empty queue sends nothing.
    	if(events != null && !events.isEmpty()) {
    		ApiConnectionService.savePushOpenEvents(this, events);
		}
	}

	private void registerPushToken() {
    	// The stored token is sent on every start until IS_PUSH_TOKEN_SAVED_NEW is true, and is
    	// skipped while no token has been stored.
    	if(!Hawk.get("IS_PUSH_TOKEN_SAVED_NEW", false)) {
			String token = Hawk.get("PUSH_TOKEN");
			if(token != null) {
				ApiConnectionService.savePushToken(this, token);
			}
		}
	}

	// APP BAR EXPANDING ****************************************************************************
	public void expandAppBar() {
		if(appBarLayout != null) {
			// Expands with animation; other classes call this to reveal a collapsed toolbar.
			appBarLayout.setExpanded(true, true);
		}
	}

	public void onEvent(NotificationsChangedEvent event) {
    	// Events with getEnabled false leave the badge as it is.
    	if(event.getEnabled()) {
			updateNotificationBadge(App.getNotificationsController().getUnreadCount());
		}
	}

	public void updateNotificationBadge(int notificationCount) {
    	// No badge while the notifications module is off or the notifications screen is showing; a
    	// count of zero or less hides it.
    	if(notificationsEnabled && !(currentFragment instanceof NotificationsFragment)) {
			if(notificationsIcon != null) {
				if(notificationCount > 0) {
					notificationsIcon.setNumber(notificationCount);
					notificationsIcon.showBadge();
				} else {
					notificationsIcon.hideBadge();
				}
			}
		}
	}

}
