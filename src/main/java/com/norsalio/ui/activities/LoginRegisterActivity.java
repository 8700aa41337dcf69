/*
 * Runs the login and registration screen, which offers email and password entry plus Google,
 * Facebook and either Twitter or VK sign-in. Each path gathers profile data into a UserDetails and
 * posts an AuthLoginRegisterRequestedEvent on the app event bus. The reply comes back as an
 * AuthLoginRegisterResponseEvent, which either opens MainCouponsActivity or hides progress and
 * shows an error. When a social provider gives no email, showEmailDialog asks for one and posts a
 * SocialLoginEvent, which resumes the matching flow. The Hawk key "USER_EMAIL" carries an email
 * between these steps and is cleared once used or on failure. The onEvent handlers only get events
 * between onStart and onStop, when the activity is registered on the bus.
 */
package com.norsalio.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AuthLoginRegisterRequestedEvent;
import com.norsalio.events.AuthLoginRegisterResponseEvent;
import com.norsalio.events.AuthRequestedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ShowTermsEvent;
import com.norsalio.events.SocialLoginEvent;
import com.norsalio.events.TermsNotAcceptedEvent;
import com.norsalio.util.ApiErrorException;
import com.norsalio.util.ApiErrorMessages;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;
import com.norsalio.models.login.SocialAuthModel;
import com.norsalio.models.login.UserDetails;
import com.norsalio.ui.adapters.LoginPagerAdapter;
import com.norsalio.ui.views.NonSwipeableViewPager;
import com.norsalio.ui.views.SameHeightAndWidthRelativeLayout;
import com.optimizely.CustomEvents;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a two-page pager, with the login tab at page 0 and the register tab at page 1, above the
 * shared social sign-in buttons. Every auth request it posts carries loginSource.
 */
public class LoginRegisterActivity extends BaseActivity {

    /**
     * Facebook SDK button. setupFacebookLogin sets its read permissions and replaces its icon, and
     * its login result reaches facebookCallback through callbackManager.
     */
    @BindView(R.id.fb_button)
    LoginButton mConnectFbButton;
    /**
     * Read together with passwordText only by onEvent(AuthRequestedEvent), which validates both
     * fields before posting a login or register request.
     */
    @BindView(R.id.login_text)
    EditText loginText;
    @BindView(R.id.password_text)
    EditText passwordText;
    /**
     * Google sign-in trigger, handled by signIn.
     */
    @BindView(R.id.sign_in_button)
    RelativeLayout signInButton;
    /**
     * Progress overlay that showProgress and hideProgress toggle in opposition to
     * appBarLayoutLogin.
     */
    @BindView(R.id.progress)
    LinearLayout mProgress;
    /**
     * Looked up again in setupTwitterLogin before its callback is set. onActivityResult forwards
     * request code 140 to it.
     */
    @BindView(R.id.twitter_login_button)
    TwitterLoginButton twitterLoginButton;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Pager for the two tabs. setupViewPager gives it the adapter, the fade transformer and the
     * tab listener.
     */
    @BindView(R.id.view_pager)
    NonSwipeableViewPager viewPager;
    @BindView(R.id.rules_textview)
    TextView rules_textview;
    /**
     * Only one of the Twitter and VK layouts is visible at a time, chosen by setupSocialButtons
     * from the market.
     */
    @BindView(R.id.twitter_button_own)
    SameHeightAndWidthRelativeLayout twitter_own_layout;
    @BindView(R.id.vk_button_own)
    SameHeightAndWidthRelativeLayout vk_own_layout;
    @BindView(R.id.appBarLayoutLogin)
    AppBarLayout appBarLayoutLogin;
    @BindView(R.id.later_button)
    TextView laterButton;
    /**
     * Visible only while page 0 is selected. On other pages it is INVISIBLE, so it keeps its
     * layout space.
     */
    @BindView(R.id.terms_accept_wrapper)
    View terms_accept_wrapper;
    @BindView(R.id.password_show_icon)
    ImageButton password_show_icon;

    /**
     * Created in setupFacebookLogin during onCreate. onActivityResult passes every request code it
     * does not match itself to this manager, so it must exist before any result arrives.
     */
    public CallbackManager callbackManager;
    /**
     * Built in setupGoogleSignIn and read by signIn to create the sign-in intent.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Attached to every auth request this screen posts. It defaults to RAW, and onCreate may
     * override it from the "loginSource" extra.
     */
    AccountLoggedInEvent.LoginSource loginSource = AccountLoggedInEvent.LoginSource.RAW;

    /**
     * Time of the last unconfirmed back press, in whole seconds since the epoch. A value of -1
     * means no press is pending.
     */
    private int backPressTime = -1;
    /**
     * Tracks whether the password is shown as plain text. Only onShowPasswordClick changes it.
     */
    private boolean passwordVisible = false;

    /**
     * Cross-fades the pager pages in place instead of sliding them. The ViewPager already offsets
     * each page by position times its width, so a counter-translation keeps the page still while
     * its alpha follows the scroll.
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Pages one or more full widths away are pushed further off and made fully
            // transparent, so they never show during a fade.
            if (position <= -1.0F || position >= 1.0F) {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(0.0F);
            } else if (position == 0.0F) {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(1.0F);
            } else {
                // The translation cancels the pager's own offset and alpha falls as the page moves
                // away. For example, position 0.25 gives translationX of -0.25 times the width and
                // alpha 0.75.
                page.setTranslationX(page.getWidth() * -position);
                page.setAlpha(1.0F - Math.abs(position));
            }
        }
    }

    @OnClick(R.id.sign_in_button)
    void signIn() {
        // Request code 9001 is the one onActivityResult matches to route the result into
        // handleGoogleResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }

    @OnClick(R.id.fb_button)
    void signInFacebook() {
        if (mConnectFbButton != null) {
            mConnectFbButton.performClick();
        }
    }

    /**
     * Skips login and opens the main screen, but only when a network connection is present;
     * otherwise a long snackbar is shown. finish removes this screen so back does not return to
     * it.
     */
    @OnClick(R.id.later_button)
    void onLaterClick() {
        CustomEvents.trackEvent("onLaterClick");
        if (AppUtils.isNetworkConnected(this)) {
            Intent intent = new Intent(this, MainCouponsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            showSnackbar(getString(R.string.no_internet_connection), true);
        }
    }

    /**
     * The order of calls matters. loginSource is resolved first, then the views are bound, and
     * only then do the setup methods run, because they all use bound views. setupFacebookLogin
     * creates callbackManager, which onActivityResult relies on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginSource = AccountLoggedInEvent.LoginSource.RAW;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Maps the "loginSource" extra to a LoginSource value. A missing extra, a missing
            // bundle or an unknown string all leave RAW.
            String loginSourceStr = b.getString("loginSource");
            if (loginSourceStr != null) {
                switch (loginSourceStr) {
                    case "raw":
                        loginSource = AccountLoggedInEvent.LoginSource.RAW;
                        break;
                    case "settings":
                        loginSource = AccountLoggedInEvent.LoginSource.SETTINGS;
                        break;
                    case "locked_container":
                        loginSource = AccountLoggedInEvent.LoginSource.LOCKED_CONTAINER;
                        break;
                    case "newspaper_modal":
                        loginSource = AccountLoggedInEvent.LoginSource.NEWSPAPER_MODAL;
                        break;
                    case "home_not_logged":
                        loginSource = AccountLoggedInEvent.LoginSource.HOME_NOT_LOGGED;
                        break;
                    default:
                        loginSource = AccountLoggedInEvent.LoginSource.RAW;
                }
            }
        }

        // Must come before the setup calls below, which dereference the bound views.
        ButterKnife.bind(this);

        setupViewPager();
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (AppUtils.isLollipopOrLater()) {
            applyStatusBarColor();
        }
        setupSocialButtons();
        setupGoogleSignIn();
        setupFacebookLogin();
        underlineRulesText();
    }

    /**
     * Google sign-in is set up to request the account email. enableAutoManage ties the client's
     * connect and disconnect to this activity's lifecycle, and connection failures are only
     * logged.
     */
    void setupGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Logger.e("onConnectionFailed:" + connectionResult);
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStatusBarColor() {
        Window window = getWindow();
        // A window only paints a status bar color when it draws the system bar backgrounds and its
        // status bar is not translucent, so both flags are set before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.red_top_bar));
    }

    public void underlineRulesText() {
        // ORs the underline flag into the existing paint flags, so the other flags are kept.
        rules_textview.setPaintFlags(rules_textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Used outside the "ru" market. It shows the Twitter layout, hides VK and attaches the sign-in
     * callback. After Twitter auth succeeds, the profile is fetched, the name is split and an
     * email is resolved. The result is either posted as a LOGIN_TWITTER request or sent to the
     * email dialog.
     */
    void setupTwitterLogin() {
        twitter_own_layout.setVisibility(View.VISIBLE);
        vk_own_layout.setVisibility(View.GONE);
        twitterLoginButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                final TwitterSession session = result.data;
                showProgress();
                // Fetches the signed-in user's profile. Name, avatar and the follow-up email
                // request all run inside this callback.
                Twitter.getApiClient(session).getAccountService().verifyCredentials(true, true, new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {

                        String avatar = userResult.data.profileImageUrl;
                        // Drops every "_normal" from the avatar URL. For example, "pic_normal.png"
                        // becomes "pic.png".
                        if (avatar != null && avatar.contains("_normal")) {
                            avatar = avatar.replace("_normal", "");
                        }
                        String fullName = userResult.data.name;
                        String firstName = null, lastName = null;
                        List<Pair<String, String>> data = new ArrayList<>();

                        // Splits only when a space occurs after the first character, then takes
                        // the first two whitespace-separated tokens. "Ann Marie Lee" gives "Ann"
                        // and "Marie", and "Lee" is dropped. A name without a space, or with only
                        // a leading space, becomes firstName as is, with lastName null.
                        if (fullName != null && fullName.indexOf(" ") > 0) {

                            try {
                                String[] arr = fullName.split("\\s+");

                                if (arr.length > 1) {
                                    firstName = arr[0];
                                    lastName = arr[1];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (fullName != null) {
                            firstName = fullName;
                        }

                        // Without a stored email, Twitter is asked for one. A stored email, for
                        // example one typed into the email dialog on an earlier attempt, is used
                        // instead.
                        if (Hawk.get("USER_EMAIL") == null) {

                            // firstName, lastName and avatar are reassigned above, so they are not
                            // effectively final. These copies let the anonymous callback capture
                            // them.
                            String finalFirstName = firstName;
                            String finalLastName = lastName;
                            String finalAvatar = avatar;

                            TwitterAuthClient authClient = new TwitterAuthClient();
                            authClient.requestEmail(session, new Callback<String>() {
                                @Override
                                public void success(Result<String> result) {
                                    // Replaces any stored email with the one Twitter returned
                                    // before the LOGIN_TWITTER request is posted.
                                    Hawk.delete("USER_EMAIL");
                                    data.add(Pair.create("email", result.data));
                                    Hawk.put("USER_EMAIL", result.data);

                                    UserDetails userDetails = new UserDetails(null, null, String.valueOf(session.getUserId()), null, fullName, result.data, null, null,
                                            finalFirstName, finalLastName, null, null, null, finalAvatar);

                                    AuthLoginRegisterRequestedEvent loginRequest = new AuthLoginRegisterRequestedEvent(userDetails,
                                            finalAvatar, AuthRequestedEvent.AuthRequestType.LOGIN_TWITTER, loginSource);
                                    App.getEventBus().post(loginRequest);
                                }

                                @Override
                                public void failure(TwitterException exception) {
                                    // When Twitter gives no email, the user is asked for one. The
                                    // dialog's SocialLoginEvent is handled by the LOGIN_TWITTER
                                    // branch of onEvent(SocialLoginEvent), which fills in the
                                    // email on these details.
                                    Hawk.delete("USER_EMAIL");
                                    UserDetails userDetails = new UserDetails(null, null, String.valueOf(session.getUserId()), null, fullName, null, null, null,
                                            finalFirstName, finalLastName, null, null, null, finalAvatar);
                                    showEmailDialog(new SocialAuthModel(AuthRequestedEvent.AuthRequestType.LOGIN_TWITTER, userDetails, finalAvatar));
                                }
                            });
                        } else {
                            try {

                                String email = null;
                                // The stored email is read once and then deleted, so it only
                                // applies to this one login.
                                if (AppUtils.checkNotNull(Hawk.get("USER_EMAIL"))) {
                                    email = Hawk.get("USER_EMAIL");
                                    Hawk.delete("USER_EMAIL");
                                }

                                UserDetails userDetails = new UserDetails(null, null, String.valueOf(session.getUserId()), null, fullName, email, null, null,
                                        firstName, lastName, null, null, null, avatar);
                                AuthLoginRegisterRequestedEvent loginRequest = new AuthLoginRegisterRequestedEvent(userDetails,
                                        avatar, AuthRequestedEvent.AuthRequestType.LOGIN_TWITTER, loginSource);
                                App.getEventBus().post(loginRequest);

                            } catch (ApiErrorException apiError) {
                                Hawk.delete("USER_EMAIL");
                                UserDetails userDetails = new UserDetails(null, null, String.valueOf(session.getUserId()), null, fullName, null, null, null,
                                        firstName, lastName, null, null, null, avatar);
                                showEmailDialog(new SocialAuthModel(AuthRequestedEvent.AuthRequestType.LOGIN_TWITTER, userDetails, avatar));
                            }
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {

                    }
                });

            }

            @Override
            public void failure(TwitterException exception) {

            }
        });
    }

    /**
     * Asks the user for an email and reports the outcome as a SocialLoginEvent that carries the
     * given model. The buttons get null listeners at build time and real listeners in onShow,
     * because getButton only returns them once the dialog is shown. This also keeps OK from
     * closing the dialog when the email is invalid.
     */
    public void showEmailDialog(final SocialAuthModel model) {

        RelativeLayout dialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_enter_email, null);

        final EditText emailText = (EditText) dialogView.findViewById(R.id.et_enter_email);

        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the field after every edit, so the error marker follows the text live.
                validateEmailField(emailText);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.finish_registration)
                .setMessage(R.string.write_email)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String email = emailText.getText().toString();

                        // An invalid email posts nothing and leaves the dialog open for another
                        // try.
                        if (isValidEmail(email)) {
                            App.getEventBus().post(new SocialLoginEvent(true, email, model));
                            dialog.dismiss();
                        }
                    }
                });

                Button buttonCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Cancel posts an unsuccessful event. Its handler hides progress, and for
                        // the Facebook model it logs out of Facebook.
                        App.getEventBus().post(new SocialLoginEvent(false, null, model));
                        dialog.dismiss();
                    }
                });
            }
        });

        // Skips showing the dialog when the activity is already finishing, because a dialog cannot
        // be attached to a window that is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Sets the invalid-email error whenever the text fails isValidEmail and clears it once the
     * text matches.
     */
    public void validateEmailField(EditText editText) {
        if (editText.getText().toString() == null) {
            editText.setError(getString(R.string.invalid_email));
        } else if (!isValidEmail(editText.getText().toString())) {
            editText.setError(getString(R.string.invalid_email));
        } else {
            editText.setError(null); //Clear the error
        }
    }

    /**
     * Toggles the password field between masked and plain text and swaps the eye icon: "eye" while
     * masked, "eye2" while visible.
     */
    @OnClick(R.id.password_show_icon)
    void onShowPasswordClick() {

        if (passwordText != null && password_show_icon != null) {

            if (passwordVisible) {
                // The password variation combined with the text class masks the input, while the
                // text class alone shows it in plain text.
                passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordVisible = false;
            } else {
                passwordText.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordVisible = true;
            }
            // The getDrawable overload that takes a theme exists only from Lollipop on, so older
            // versions use the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                password_show_icon.setImageDrawable(getResources().getDrawable(
                        !passwordVisible ? R.drawable.eye : R.drawable.eye2, getApplicationContext().getTheme()));
            } else {
                password_show_icon.setImageDrawable(getResources().getDrawable(
                        !passwordVisible ? R.drawable.eye : R.drawable.eye2));
            }
            // Moves the cursor to the end of the text after the input type change, so further
            // typing appends.
            passwordText.setSelection(passwordText.getText().length());
        }
    }

    /**
     * Wires the tab layout to the pager. Page 0 is titled login and page 1 register, which matches
     * sendLoginTabEvent's mapping. The starting tab comes from the "EXTRA_LOGIN_FRAGMENT_TYPE"
     * extra, and only "LOGIN_FRAGMENT_TYPE_APP_REGISTER" opens the register page.
     */
    public void setupViewPager() {
        String tabLeft = getString(R.string.toolbar_title_login);
        String tabRight = getString(R.string.toolbar_title_register);

        LoginPagerAdapter adapter = new LoginPagerAdapter(getFragmentManager(), tabLeft, tabRight);
        viewPager.setAdapter(adapter);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // false keeps the normal drawing order of the pages while the fade transformer runs.
        viewPager.setPageTransformer(false, new FadePageTransformer());
        viewPager.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab change posts a screen event and shows the terms block only on page 0.
                sendLoginTabEvent(position);
                if (terms_accept_wrapper != null) {
                    if (position == 0) {
                        terms_accept_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        terms_accept_wrapper.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("EXTRA_LOGIN_FRAGMENT_TYPE");
            if (type != null && type.equals("LOGIN_FRAGMENT_TYPE_APP_REGISTER")) {
                // The explicit sendLoginTabEvent calls below report the tab the screen opens on.
                viewPager.setCurrentItem(1);
                sendLoginTabEvent(1);
            } else {
                sendLoginTabEvent(0);
            }
        } else {
            sendLoginTabEvent(0);
        }
    }

    /**
     * Requires two back presses within about two seconds to leave. The times are truncated to
     * whole seconds before comparing, so presses at 1000.0 s and 1002.9 s count as 1000 and 1002,
     * a difference of 2, and the screen finishes. A press at 1003 instead restarts the window and
     * shows the hint again.
     */
    @Override
    public void onBackPressed() {
        if (backPressTime != -1 && ((System.currentTimeMillis()/1000L)-(long)backPressTime)<=2) {
            finish();
        } else {
            backPressTime = (int)(System.currentTimeMillis()/1000L);
            showSnackbar(getResources().getString(R.string.exit), false);
        }
    }

    private boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Forwards a tap on the custom Twitter layout to the SDK button, so the SDK's auth flow and
     * the callback from setupTwitterLogin run.
     */
    @OnClick(R.id.twitter_button_own)
    void twitterClick() {
        if (twitterLoginButton != null) {
            twitterLoginButton.performClick();
        }
    }

    @OnClick(R.id.vk_button_own)
    void vkClick() {
        // Requests the friends, ads, photos and email scopes. The result comes back through the VK
        // branch of onActivityResult.
        VKSdk.login(this, "friends", "ads", "photos", "email");
    }

    /**
     * Routes each result by request code: 9001 to Google, 140 to the Twitter button, the VK
     * authorization code to the VK SDK, and everything else to the Facebook callbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            try {
                // Any exception while reading the Google result hides progress and shows a generic
                // error toast instead of crashing.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleResult(result);
            } catch (Exception e) {
                e.printStackTrace();
                hideProgress();
                Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 140) {
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == VKServiceActivity.VKServiceType.Authorization.getOuterCode()) {
            if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                @Override
                public void onResult(VKAccessToken res) {

                    // The email is only present on the token when VK supplied one. Otherwise the
                    // stored email is tried further down.
                    final String userId = res.userId;
                    final String email = res.email;

                    // Fetches the signed-in user's profile with the listed fields. Of these, only
                    // the id, names and photo_200 go into UserDetails.
                    VKApi.users().get(VKParameters.from("fields", "photo_200,bdate,has_mobile,contacts,education,universities,schools,occupation,city,country,sex"))
                            .executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onComplete(VKResponse response) {
                            super.onComplete(response);
                            Logger.i("OK " + userId + " " + email);

                            String vkEmail = email;
                            if (vkEmail == null) {
                                // Falls back to an email stored earlier, for example by the email
                                // dialog on a previous VK attempt.
                                vkEmail = Hawk.get("USER_EMAIL");
                            }

                            // The response list is read at index 0 as the current user.
                            VKApiUserFull vkUser = (VKApiUserFull) ((VKList) response.parsedModel).get(0);

                            UserDetails userDetails = new UserDetails(null, null, null, String.valueOf(vkUser.id), null, vkEmail,
                                    null, null,
                                    vkUser.first_name, vkUser.last_name, null, null, null, vkUser.photo_200);

                            showProgress();

                            // Without any email the user is asked for one, and the LOGIN_VKONTAKTE
                            // branch of onEvent(SocialLoginEvent) then posts the request.
                            // Cancelling that dialog hides the progress shown above.
                            if (vkEmail != null) {
                                AuthLoginRegisterRequestedEvent loginRequest = new AuthLoginRegisterRequestedEvent(userDetails,
                                        vkUser.photo_200, AuthRequestedEvent.AuthRequestType.LOGIN_VKONTAKTE, loginSource);
                                App.getEventBus().post(loginRequest);
                            } else {
                                Hawk.delete("USER_EMAIL");
                                showEmailDialog(new SocialAuthModel(AuthRequestedEvent.AuthRequestType.LOGIN_VKONTAKTE, userDetails, vkUser.photo_200));
                            }
                        }
                    });
                }

                @Override
                public void onError(VKError error) {
                    Logger.e("onError " + error.errorCode + " " + error.errorMessage);
                }
            })) {

            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration starts the delivery of the onEvent handlers below. Events posted while the
        // activity is stopped do not reach them.
        App.getEventBus().register(this);
    }

    /**
     * Builds a LOGIN_GOOGLE request from the signed-in account. The Google id goes in the first
     * UserDetails argument. The other flows put the Facebook, Twitter and VK ids in the second,
     * third and fourth. When the result succeeds but has no account, nothing is posted and no
     * message appears.
     */
    private void handleGoogleResult(GoogleSignInResult result) {
        hideProgress();
        if (result.isSuccess()) {
            String email = null;
            String avatar = null;
            String firstName = null, lastName = null;
            List<Pair<String, String>> data = new ArrayList<>();
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                if (acct.getEmail() != null) {
                    email = acct.getEmail();
                    // Clears any stored email because Google supplied one, so an email typed for
                    // another provider is not reused later.
                    Hawk.delete("USER_EMAIL");
                }

                // Uses the same split rule as the Twitter flow. Unlike Twitter, a name without a
                // space leaves both names null.
                if (acct.getDisplayName() != null && acct.getDisplayName().indexOf(" ") > 0) {

                    try {
                        String[] arr = acct.getDisplayName().split("\\s+");

                        if (arr.length > 1) {
                            firstName = arr[0];
                            lastName = arr[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (firstName != null) {
                        data.add(Pair.create("first_name", firstName));
                    }
                    if (lastName != null) {
                        data.add(Pair.create("last_name", lastName));
                    }
                }

                if (acct.getId() != null) {
                    data.add(Pair.create("google_id", acct.getId()));
                }
                if (acct.getPhotoUrl() != null) {
                    avatar = acct.getPhotoUrl().toString();
                    data.add(Pair.create("avatar", acct.getPhotoUrl().toString()));
                }

                // Progress was hidden on entry and is shown again only once a request is about to
                // be posted.
                showProgress();

                UserDetails userDetails = new UserDetails(acct.getId(), null, null, null, null, email, null, null,
                        firstName, lastName, null, null, null, avatar);
                AuthLoginRegisterRequestedEvent loginRequest = new AuthLoginRegisterRequestedEvent(userDetails,
                        avatar, AuthRequestedEvent.AuthRequestType.LOGIN_GOOGLE, loginSource);
                App.getEventBus().post(loginRequest);
            }
        } else {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unregisters from the bus so a stopped activity stops receiving events, and records that the
     * first launch is over.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Hawk.put("firstTimeLaunch", false);
        App.getEventBus().unregister(this);
    }

    /**
     * Handles the reply to any login or register request from this screen, after hiding the soft
     * keyboard. Response 2001 opens the main screen with RESULT_OK and finishes; a REGISTER
     * request also gets a success toast first. Response 2002 shows the internet error. Any other
     * code shows the message from ApiErrorMessages and clears the stored email.
     */
    public void onEvent(AuthLoginRegisterResponseEvent loginEvent) {

        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }

        // setResult is called before finish so the calling activity receives RESULT_OK.
        if (loginEvent.getResponse() == 2001) {
            if (loginEvent.getAuthType() == AuthRequestedEvent.AuthRequestType.REGISTER) {
                Toast.makeText(this, getString(R.string.register_success), Toast.LENGTH_LONG).show();
            }
            Intent intent = new Intent(this, MainCouponsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            setResult(RESULT_OK);
            finish();
        } else if (loginEvent.getResponse() == 2002) {
            hideProgress();
            showSnackbar(getResources().getString(R.string.internet_error), true);
        } else {
            hideProgress();
            Hawk.delete("USER_EMAIL");
            showSnackbar(ApiErrorMessages.getErrorMessage(this, loginEvent.getResponse()), true);
        }
    }

    /**
     * Handles the email and password request. The request type from the event, login or register,
     * is passed through unchanged. Empty fields are checked before the email format, so an empty
     * login with a filled password reports the missing field, not an invalid email.
     */
    public void onEvent(AuthRequestedEvent authEvent) {

        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }

        String login = loginText.getText().toString();
        String password = passwordText.getText().toString();

        // Progress is shown only once both checks pass and the request is posted.
        if (login.isEmpty() || password.isEmpty()) {
            showSnackbar(getResources().getString(R.string.all_fields_required), true);
        } else {
            if (!isValidEmail(login)) {
                showSnackbar(getResources().getString(R.string.not_valid_email), true);
            } else {
                showProgress();
                AuthLoginRegisterRequestedEvent loginEvent = new AuthLoginRegisterRequestedEvent(login, password, authEvent.getType(), loginSource);
                App.getEventBus().post(loginEvent);
            }
        }

    }

    /**
     * The market code is lower-cased before the comparison, so "RU" and "ru" both select VK. Any
     * other market sets up Twitter, which itself shows the Twitter layout and hides VK.
     */
    public void setupSocialButtons() {
        if (MarketHelper.getMarket(this).getIso2Name().toLowerCase().equals("ru")) {
            twitter_own_layout.setVisibility(View.GONE);
            vk_own_layout.setVisibility(View.VISIBLE);
        } else {
            setupTwitterLogin();
        }
    }

    /**
     * Sets the Facebook app id for the market before initializing the SDK. It then logs out any
     * existing session so that each login produces a fresh result for facebookCallback. The icon
     * is enlarged by 1.45: a 24 px drawable becomes 34 px, because 34.8 is truncated.
     */
    public void setupFacebookLogin() {

        AppUtils.printKeyHash(this);
        List<String> facebookPermissions = getFacebookPermissions();
        FacebookSdk.setApplicationId(MarketHelper.getAppId());
        FacebookSdk.sdkInitialize(this);

        // With the old session cleared, the first tap always goes through a new login instead of
        // reusing a session.
        LoginManager.getInstance().logOut();

        callbackManager = CallbackManager.Factory.create();

        mConnectFbButton.setReadPermissions(facebookPermissions);
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        Drawable d = getResources().getDrawable(R.drawable.com_facebook_button_icon);
        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set here or
        // the icon would not be sized.
        d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*1.45f), (int)(d.getIntrinsicHeight()*1.45f));
        mConnectFbButton.setCompoundDrawables(d, null, null, null);
        mConnectFbButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.fb_margin_override_textpadding));
    }

    /**
     * The same four read permissions serve the initial button setup and the re-login started after
     * the email dialog.
     */
    private List<String> getFacebookPermissions() {
        List<String> facebookPermissions = new ArrayList<>();
        facebookPermissions.add("email");
        facebookPermissions.add("user_location");
        facebookPermissions.add("user_birthday");
        facebookPermissions.add("public_profile");
        return facebookPermissions;
    }

    /**
     * Handles the email dialog's result. A Facebook model carries no UserDetails, so its success
     * branch stores the email and runs Facebook login again. The Graph callback then takes the
     * stored email when Facebook gives none. Twitter and VK reuse the saved details with the typed
     * email set and post the request directly.
     */
    public void onEvent(SocialLoginEvent socialLoginEvent) {

        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }

        if (socialLoginEvent.isSuccess()) {
            if (socialLoginEvent.getAuthModel().getType() == AuthRequestedEvent.AuthRequestType.LOGIN_FACEBOOK && mConnectFbButton != null) {
                Hawk.put("USER_EMAIL", socialLoginEvent.getEmail());
                List<String> facebookPermissions = getFacebookPermissions();
                LoginManager.getInstance().logInWithReadPermissions(this, facebookPermissions);
            } else if (socialLoginEvent.getAuthModel().getType() == AuthRequestedEvent.AuthRequestType.LOGIN_TWITTER) {
                UserDetails userDetails = socialLoginEvent.getAuthModel().getUserDetails();
                Hawk.delete("USER_EMAIL");
                // The email is set on the saved details and also stored under "USER_EMAIL". The
                // Twitter flow reads that key on its next run.
                userDetails.setEmail(socialLoginEvent.getEmail());
                Hawk.put("USER_EMAIL", socialLoginEvent.getEmail());
                AuthLoginRegisterRequestedEvent loginRequest = new AuthLoginRegisterRequestedEvent(userDetails,
                        socialLoginEvent.getAuthModel().getImageUrl(), AuthRequestedEvent.AuthRequestType.LOGIN_TWITTER, loginSource);
                App.getEventBus().post(loginRequest);
            } else if (socialLoginEvent.getAuthModel().getType() == AuthRequestedEvent.AuthRequestType.LOGIN_VKONTAKTE) {
                UserDetails userDetails = socialLoginEvent.getAuthModel().getUserDetails();
                Hawk.delete("USER_EMAIL");
                userDetails.setEmail(socialLoginEvent.getEmail());
                Hawk.put("USER_EMAIL", socialLoginEvent.getEmail());
                AuthLoginRegisterRequestedEvent loginRequest = new AuthLoginRegisterRequestedEvent(userDetails,
                        socialLoginEvent.getAuthModel().getImageUrl(), AuthRequestedEvent.AuthRequestType.LOGIN_VKONTAKTE, loginSource);
                App.getEventBus().post(loginRequest);
            }
        } else {
            // After a cancel, progress is hidden. Facebook is logged out so the next tap starts a
            // clean login.
            hideProgress();
            if (socialLoginEvent.getAuthModel() != null && socialLoginEvent.getAuthModel().getType() == AuthRequestedEvent.AuthRequestType.LOGIN_FACEBOOK) {
                LoginManager.getInstance().logOut();
            }
        }
    }

    protected void sendLoginTabEvent(int position) {
        // Position 0 reports "Login" and any other position reports "Register".
        String registerOrLogin = position==0?"Login":"Register";
        ScreenSeenEvent screenSeenEvent = new ScreenSeenEvent(registerOrLogin);
        App.getEventBus().post(screenSeenEvent);
    }

    public void onEvent(TermsNotAcceptedEvent termsEvent){
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
        // Shown after hiding the keyboard so the snackbar is not covered by it.
        showSnackbar(getResources().getString(R.string.tos_accept_info), true);
    }

    /**
     * Shows the progress overlay and hides the app bar with its tabs. hideProgress restores both.
     * Each view is null-checked before use.
     */
    private void showProgress(){

        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
        if (appBarLayoutLogin != null) {
            appBarLayoutLogin.setVisibility(View.GONE);
        }
    }

    private void hideProgress(){

        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
        if (appBarLayoutLogin != null) {
            appBarLayoutLogin.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.rules_textview)
    void onTermsCLick() {
            try {
                String termsUrl = MarketHelper.isPolishMarket(this) ? "https://www.couponsite.example/pl/strony/terms-app" : "https://www.couponsite.example/sg/pages/terms-app";
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(termsUrl)));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
    }

    public void onEvent(ShowTermsEvent showTermsEvent){
        // Lets other components open the terms page through the bus, using the same path as a tap
        // on the rules text.
        onTermsCLick();
    }

    public void showSnackbar(final String message, final boolean longDuration) {
        // Anchored to the activity's content root. longDuration selects LENGTH_LONG over
        // LENGTH_SHORT.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message,
                longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Initialized with the object, so it exists before onCreate, when setupFacebookLogin registers
     * it with callbackManager. A successful login triggers a Graph request, whose callback builds
     * and posts a LOGIN_FACEBOOK request. Cancellation and errors are only logged.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        // Set from the Graph "id" field and passed as the image argument of the posted request.
        private String facebookId;

        @Override
        public void onSuccess(LoginResult loginResult) {
            handleLoginResult(loginResult);
        }

        // Requests the current user's profile with the token just granted and parses it in
        // onCompleted. The first_name and firstName keys are both accepted, as are last_name and
        // lastName.
        public void handleLoginResult(LoginResult loginResult) {

            GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                @Override
                public void onCompleted(final JSONObject object, GraphResponse response) {

                    try {
                        Log.e("RESPONSE?", object.toString(3));

                        String id = null, email = null, name = null, gender = null,
                                birthday = null, first_name = null, last_name = null,
                                locale = null;
                        Integer timezone = null;
                        JSONObject location = null;

                        if (object.has("id")) {
                            id = object.getString("id");
                            facebookId = id;
                        }
                        if (object.has("name")) {
                            name = object.getString("name");
                        }
                        // When the Graph reply has no email, the stored email, for example one
                        // typed into the dialog before the re-login, is used.
                        if (object.has("email")) {
                            email = object.getString("email");
                        } else {
                            email = Hawk.get("USER_EMAIL");
                        }
                        if (object.has("gender")) {
                            gender = object.getString("gender");
                        }
                        if (object.has("birthday")) {
                            birthday = object.getString("birthday");
                        }
                        if (object.has("first_name")) {
                            first_name = object.getString("first_name");
                        } else if (object.has("firstName")) {
                            first_name = object.getString("firstName");
                        }
                        if (object.has("last_name")) {
                            last_name = object.getString("last_name");
                        } else if (object.has("lastName")) {
                            last_name = object.getString("lastName");
                        }
                        if (object.has("locale")) {
                            locale = object.getString("locale");
                        }
                        if (object.has("timezone")) {
                            timezone = object.getInt("timezone");
                        }
                        if (object.has("location")) {
                            location = object.getJSONObject("location");
                        }

                        List<Pair<String, String>> data = new ArrayList<>();

                        if (birthday != null) {
                            data.add(Pair.create("birthday", birthday));
                        }

                        // The stored email is deleted once used, so it applies to one login only.
                        // If neither source gives an email, the exception jumps straight to the
                        // email dialog.
                        if (email != null) {
                            data.add(Pair.create("email", email));
                            Hawk.delete("USER_EMAIL");
                        } else {
                            email = Hawk.get("USER_EMAIL");
                            if (email == null) {
                                throw new InvalidParameterException();
                            }
                            Hawk.delete("USER_EMAIL");
                        }

                        // The full name is split only when a first or last name is missing and a
                        // space occurs after the first character. "Ann Marie Lee" gives "Ann" and
                        // "Marie".
                        if (name != null && (first_name == null || last_name == null) && name.indexOf(" ") > 0) {
                            try {
                                String[] arr = name.split("\\s+");

                                if (arr.length > 1) {
                                    first_name = arr[0];
                                    last_name = arr[1];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String locationName = null;
                        if (location != null) {

                            if (location.has("name")) {
                                locationName = location.getString("name");
                            }
                        }

                        // The Facebook id fills both the second argument and the last one, which
                        // the other flows fill with an avatar URL.
                        UserDetails userDetails = new UserDetails(null, id, null, null, name, email, gender, birthday,
                                first_name, last_name, locale, timezone, locationName, id);

                        showProgress();

                        AuthLoginRegisterRequestedEvent authLoginRequest = new AuthLoginRegisterRequestedEvent(userDetails,
                                facebookId, AuthRequestedEvent.AuthRequestType.LOGIN_FACEBOOK, loginSource);
                        App.getEventBus().post(authLoginRequest);
                    } catch (JSONException ex) {
                        LoginManager.getInstance().logOut();
                        ex.printStackTrace();
                        Hawk.delete("USER_EMAIL");
                    } catch (InvalidParameterException ex) {
                        showEmailDialog(new SocialAuthModel(AuthRequestedEvent.AuthRequestType.LOGIN_FACEBOOK, null, null));
                    } catch (Exception ex) {
                        LoginManager.getInstance().logOut();
                        ex.printStackTrace();
                        Hawk.delete("USER_EMAIL");
                    }
                }
            });


            Bundle parameters = new Bundle();
            // Names the fields the callback above reads, so the reply includes them when Facebook
            // provides them.
            parameters.putString("fields", "id,first_name,last_name,location,locale,timezone,name,email,gender,birthday");
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();
        }

        @Override
        public void onCancel() {
            // Cancelling is only logged. Progress is shown only after a profile is parsed, so
            // there is nothing to hide here.
            Log.d("FACEBOOK", "cancel");

        }

        @Override
        public void onError(FacebookException exception) {
            Log.e("ERROR", exception + " ");
            Log.d("FACEBOOK", exception + " ");
        }
    };
}
