/*
 * Entry screen that decides where a deep link or push notification should lead and then usually
 * finishes. handleIntent uses UriNavigationHandler when the intent carries a data URI; otherwise
 * it uses PushNavigationHandler, keeps the push payload and reports the open. The chosen handler
 * answers through the NavigationListener callbacks. Most callbacks start MainCouponsActivity,
 * while others open the Play Store, system settings, a dedicated screen or login. As a
 * ResultListener it also takes a config response, stores it, and either asks for login or runs
 * handleIntent again.
 */
package com.norsalio.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.connection.interfaces.ResultListener;
import com.norsalio.helpers.PushNavigationHandler;
import com.norsalio.helpers.UriNavigationHandler;
import com.norsalio.navigation.NavigationHandler;
import com.norsalio.models.Config;
import com.norsalio.models.PushOpenEvent;
import com.norsalio.models.Response;
import com.norsalio.services.ApiConnectionService;
import com.orhanobut.hawk.Hawk;

/**
 * Resolve action from uri or push notification
 *
 */
public class PushResolverActivity extends
	  BaseActivity implements NavigationHandler.NavigationListener, ResultListener {

  /**
   * Set only for push intents and passed on to the next screen with the intent's data URI. Data
   * URI intents keep the earlier value, which is null the first time.
   */
  private String pushData;
  @BindView(R.id.progress)
  ProgressBar progress;
  /**
   * Recreated on every handleIntent call, so each intent is resolved by a fresh handler.
   */
  private NavigationHandler resolver;

  @Override protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_push_resolver);
	ButterKnife.bind(this);
	handleIntent(this.getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// setIntent makes getIntent return this intent, which the open methods and onActivityResult
	// read later.
	setIntent(intent);
	handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
	if (intent == null) {
	  // With no intent there is nothing to resolve, so the screen closes.
	  finish();
	  return;
	}
	//check if this activity is opened from uri or not
	if (intent.getData() != null) {
	  resolver = new UriNavigationHandler(this);
	} else {
	  resolver = new PushNavigationHandler(this);

	  pushData = intent.getStringExtra("EXTRA_PUSH_DATA_STRING");

	  //save the push open event
	  recordPushOpen(intent);
	}

	// The handler answers by calling one of the listener methods below, which starts the next
	// screen.
	resolver.handleIntent(intent);

  }

  private void openLogin() {
	Intent loginIntent = new Intent(this, LoginRegisterActivity.class);
	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	// The login outcome returns to onActivityResult under request_code_login.
	startActivityForResult(loginIntent,
		  getResources().getInteger(R.integer.request_code_login));
  }

  private boolean isRegisterRequired() {
	// Without a stored config registration is not required; it is required only for a logged-out
	// user whose config asks for it.
	Config config = Hawk.get("CONFIG_FROM_API", null);
	boolean mustRegister = config != null && config.isRegisterRequired();
	return !App.getAccountManager().isLoggedIn() && mustRegister;
  }

  @Override protected void onActivityResult(int requestCode,
											int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode ==
		  getResources().getInteger(R.integer.request_code_login)) {
	  // After a successful login the current intent is resolved again from the start; any other
	  // result shows a message and closes this screen.
	  if (resultCode == Activity.RESULT_OK) {
		handleIntent(getIntent());
	  } else {
		Toast.makeText(this, R.string.login_text, Toast.LENGTH_SHORT).show();
		finish();
	  }
	}
  }

  private void openMainCoupons() {

	Intent loginIntent = new Intent(getBaseContext(),
		  MainCouponsActivity.class);
	// Hands on both the push payload and the original data URI, either of which may be null.
	loginIntent.putExtra("EXTRA_PUSH_DATA_STRING", pushData);
	loginIntent.setData(getIntent().getData());
	startActivity(loginIntent);
	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	// finish takes this resolver off the back stack, so Back does not return to it.
	finish();
  }

  private void openHome() {
	Intent loginIntent = new Intent(getBaseContext(),
		  MainCouponsActivity.class);
	loginIntent.putExtra("EXTRA_PUSH_DATA_STRING", pushData);
	loginIntent.setData(getIntent().getData());
	startActivity(loginIntent);
	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	finish();
  }

  private void openNewspaper() {
	Intent loginIntent = new Intent(getBaseContext(),
		  MainCouponsActivity.class);
	loginIntent.putExtra("EXTRA_PUSH_DATA_STRING", pushData);
	loginIntent.setData(getIntent().getData());
	startActivity(loginIntent);
	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	finish();
  }

  private void openCouponsFallback() {
	Intent loginIntent = new Intent(getBaseContext(),
		  MainCouponsActivity.class);
	loginIntent.putExtra("EXTRA_PUSH_DATA_STRING", pushData);
	loginIntent.setData(getIntent().getData());
	startActivity(loginIntent);
	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	finish();
  }

  private void openInspiration() {
	Intent loginIntent = new Intent(getBaseContext(),
		  MainCouponsActivity.class);
	loginIntent.putExtra("EXTRA_PUSH_DATA_STRING", pushData);
	loginIntent.setData(getIntent().getData());
	startActivity(loginIntent);
	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	finish();
  }

  /**
   * Most callbacks lead to MainCouponsActivity with pushData and the intent's data URI.
   */
  @Override public void onCouponFromPush(String id) {
	Log.d("PUSH", "onCouponFromPush");
	openMainCoupons();
  }

  @Override public void onShopFromPush(String id) {
	Log.d("PUSH", "onShopFromPush");
	openMainCoupons();
  }

  @Override public void onRegisterFromPush() {
	// A logged-out user gets the registration form; its result comes back through
	// onActivityResult, which runs handleIntent again on success.
	if (!App.getAccountManager().isLoggedIn()) {
	  Intent loginIntent = new Intent(getBaseContext(),
			LoginRegisterActivity.class);
	  loginIntent.putExtra("EXTRA_LOGIN_FRAGMENT_TYPE",
			"LOGIN_FRAGMENT_TYPE_APP_REGISTER");
	  startActivityForResult(loginIntent, getResources()
			.getInteger(R.integer.request_code_login));
	  overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	} else openMainCoupons();
  }

  @Override public void onCouponsFromPush() {
	Log.d("PUSH", "onShopListFromPush");
	openMainCoupons();
  }

  @Override public void onProductsFromPush() {
	Log.d("PUSH", "onInspirationFromPush");
	// Product links go to openInspiration, which starts the same MainCouponsActivity as the other
	// open methods.
	openInspiration();
  }

  @Override public void onHomeFromPush() {
	Log.d("PUSH", "onHomeFromPush");
	openHome();
  }

  @Override public void onNewspapersFromPush() {
	Log.d("PUSH", "onNewspaperFromPush");
	openNewspaper();
  }

  @Override public void onNewspaperFromPush(String id, String name) {
	// The id and name are not used; the coupons screen opens with the payload.
	openCouponsFallback();
  }

  @Override public void onShopListFromPush(String id) {
	Log.d("PUSH", "onCategorizedShopListFromPush");
	openMainCoupons();
  }

  @Override public void onErrorResolvingPushData() {
	Log.d("PUSH", "onErrorResolvingPushData");
	// Data that cannot be resolved still leads to the coupons screen.
	openMainCoupons();
  }

  @Override public void onRateAppFromPush() {
	Log.d("PUSH", "onRateAppFromPush");
	openPlayStore();
	// The screen finishes whether or not the store page could be opened.
	finish();
  }

  @Override public void onGPSsettingsFromPush() {
	Log.d("PUSH", "onGPSsettingsFromPush");
	Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	startActivity(i);
	finish();
  }

  @Override public void onBluetoothSettingsFromPush() {
	Log.d("PUSH", "onBluetoothSettingsFromPush");
	Intent i = new Intent();
	i.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
	startActivity(i);
	finish();
  }

  @Override public void onStoreFromPush() {
	Log.d("PUSH", "onStoreFromPush");
	openPlayStore();
	finish();
  }

  @Override public void onDedicatedScreenFromPush() {
	Log.d("PUSH", "onDedicatedScreenFromPush");
	Intent loginIntent = new Intent(getBaseContext(),
		  DedicatedScreenActivity.class);
	// Only the payload is passed; this screen gets no data URI.
	loginIntent.putExtra("EXTRA_PUSH_DATA_STRING", pushData);
	startActivity(loginIntent);
	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	finish();
  }

  private void recordPushOpen(Intent intent) {
	if (intent != null) {
	  String pushChecksum = intent
			.getStringExtra("EXTRA_PUSH_CHECKSUM");

	  // Without a checksum no open event is saved.
	  if (pushChecksum == null || pushChecksum.isEmpty()) return;

	  PushOpenEvent event = new PushOpenEvent(pushChecksum);
      ApiConnectionService.savePushOpenEvents(this,event);
	}
  }

  /**
   * Opens the app's Play Store page
   */
  private void openPlayStore() {
	// The catch covers the case where no app can handle the view intent, showing a toast instead.
	try {
	  startActivity(new Intent(Intent.ACTION_VIEW, Uri
			.parse("https://play.google.com/store/apps/details?id=com.norsalio")));
	} catch (Exception e1) {
	  Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...",
			Toast.LENGTH_LONG).show();
	  e1.printStackTrace();
	}

  }

  protected void hideProgress() {
	if (progress != null) progress.setVisibility(View.GONE);
  }

  protected void handleError(Exception error) {
	if (error != null)
	  error.printStackTrace();
	// Shows a server error, then opens MainCouponsActivity when logged in or login otherwise; this
	// screen is not finished here.
	Toast.makeText(getApplicationContext(),getString(R.string.server_error),
	Toast.LENGTH_LONG).show();
	hideProgress();
	if (App.getAccountManager().isLoggedIn()) {
	  Intent openMainActivity = new Intent(PushResolverActivity.this,
			MainCouponsActivity.class);
	  startActivity(openMainActivity);
	} else {
	  Intent openLoginActivity = new Intent(PushResolverActivity.this,
			LoginRegisterActivity.class);
	  startActivity(openLoginActivity);
	}
  }

  @Override
  public void onResult(String responseStr) {
	// A null response is ignored and the progress stays as it is.
	if (responseStr == null) {
	  return;
	}

	Gson gson = new Gson();

	try {
	  // The reply is parsed twice: first as a generic object to read the boolean status, then as
	  // Response to reach the config. A missing status field throws and ends in handleError.
	  JsonObject responseJson = gson.fromJson(responseStr, JsonObject.class);

	  boolean status = responseJson.get("status").getAsBoolean();

	  if (status) {

		Response response = gson.fromJson(responseStr, Response.class);

		try {
		  // The config is saved before isRegisterRequired reads it back, so that check sees this
		  // response's value.
		  Hawk.put("CONFIG_FROM_API",
				response.getData().getConfig());
          hideProgress();
		  if (isRegisterRequired()) {
			openLogin();
		  } else handleIntent(getIntent());
		} catch (Exception ex) {
		  handleError(ex);
		}

	  } else {
		handleError(null);
	  }
	} catch (Exception ex) {
	  handleError(ex);
	}
  }
}
