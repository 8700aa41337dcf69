/*
 * Binds a LoginRegisterActivity's fields to views in the source hierarchy and routes clicks on
 * seven views to its methods. The constructor resolves each id and throws an exception naming the
 * field when a required view is missing or has the wrong type. It keeps each click view so unbind
 * can later remove its debounced listener. terms_accept_wrapper is the only optional lookup.
 * unbind may run once: it nulls fifteen fields, detaches the seven listeners and clears the
 * target, and a second call throws.
 */
package com.norsalio.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.norsalio.R;
import com.norsalio.ui.views.NonSwipeableViewPager;
import com.norsalio.ui.views.SameHeightAndWidthRelativeLayout;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class LoginRegisterActivity_ViewBinding<T extends LoginRegisterActivity> implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  protected T target;

  private View laterView;

  private View rulesView;

  private View passwordShowView;

  private View signInView;

  private View vkView;

  private View twitterView;

  private View fbView;

  public LoginRegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // Typed lookups also check the class, so the view_pager id must be a NonSwipeableViewPager in
    // the layout.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.loginText = Utils.findRequiredViewAsType(source, R.id.login_text, "field 'loginText'", EditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'passwordText'", EditText.class);
    target.appBarLayoutLogin = Utils.findRequiredViewAsType(source, R.id.appBarLayoutLogin, "field 'appBarLayoutLogin'", AppBarLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", LinearLayout.class);
    // Facebook's LoginButton is bound only as a field with no listener; Facebook sign-in clicks
    // are wired on fb_button_own below.
    target.mConnectFbButton = Utils.findRequiredViewAsType(source, R.id.fb_button, "field 'mConnectFbButton'", LoginButton.class);
    // A view that is both a field and a click target is found once, cast to the field type, kept
    // for unbind, then given its listener.
    view = Utils.findRequiredView(source, R.id.later_button, "field 'laterButton' and method 'onLaterClick'");
    target.laterButton = Utils.castView(view, R.id.later_button, "field 'laterButton'", TextView.class);
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLaterClick();
      }
    });
    // The lookup's error message names only the method; the cast that follows reports the
    // rules_textview field if the type is wrong.
    view = Utils.findRequiredView(source, R.id.rules_textview, "method 'onTermsCLick'");
    target.rules_textview = Utils.castView(view, R.id.rules_textview, "field 'rules_textview'", TextView.class);
    rulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsCLick();
      }
    });
    // Plain findViewById rather than a required lookup: a layout without this id leaves the field
    // null instead of failing, so code using terms_accept_wrapper must allow for null.
    target.terms_accept_wrapper = source.findViewById(R.id.terms_accept_wrapper);
    view = Utils.findRequiredView(source, R.id.password_show_icon, "method 'onShowPasswordClick'");
    target.password_show_icon = Utils.castView(view, R.id.password_show_icon, "field 'password_show_icon'", ImageButton.class);
    passwordShowView = view;
    // The debounced listener ignores a click that comes while an earlier debounced click is still
    // pending on the main thread, so a double tap runs onShowPasswordClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'signInButton' and method 'signIn'");
    target.signInButton = Utils.castView(view, R.id.sign_in_button, "field 'signInButton'", RelativeLayout.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signIn();
      }
    });
    // The Twitter SDK button gets no listener here; twitterClick is wired to twitter_button_own
    // below.
    target.twitterLoginButton = Utils.findRequiredViewAsType(source, R.id.twitter_login_button, "field 'twitterLoginButton'", TwitterLoginButton.class);
    view = Utils.findRequiredView(source, R.id.vk_button_own, "field 'vk_own_layout' and method 'vkClick'");
    target.vk_own_layout = Utils.castView(view, R.id.vk_button_own, "field 'vk_own_layout'", SameHeightAndWidthRelativeLayout.class);
    vkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_button_own, "field 'twitter_own_layout' and method 'twitterClick'");
    target.twitter_own_layout = Utils.castView(view, R.id.twitter_button_own, "field 'twitter_own_layout'", SameHeightAndWidthRelativeLayout.class);
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.twitterClick();
      }
    });
    // No field takes this view, so the only reference this class keeps to it is fbView, until
    // unbind.
    view = Utils.findRequiredView(source, R.id.fb_button_own, "method 'signInFacebook'");
    fbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signInFacebook();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated call throws here rather than dereferencing the views nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.loginText = null;
    target.passwordText = null;
    target.appBarLayoutLogin = null;
    target.mProgress = null;
    target.mConnectFbButton = null;
    target.laterButton = null;
    target.rules_textview = null;
    // Nulling is harmless even when the optional lookup already left this field null.
    target.terms_accept_wrapper = null;
    target.password_show_icon = null;
    target.signInButton = null;
    target.twitterLoginButton = null;
    target.vk_own_layout = null;
    target.twitter_own_layout = null;

    // Each listener is an anonymous class holding target, so removing it cuts the view's link back
    // to the activity before the view reference itself is dropped.
    laterView.setOnClickListener(null);
    laterView = null;
    rulesView.setOnClickListener(null);
    rulesView = null;
    passwordShowView.setOnClickListener(null);
    passwordShowView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    vkView.setOnClickListener(null);
    vkView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    fbView.setOnClickListener(null);
    fbView = null;

    // Set last; this null is what the check at the top of unbind sees on a second call.
    this.target = null;
  }
}
