/*
 * Binds SettingsFragment's annotated fields and click handlers to the views of its inflated
 * layout, and later undoes that binding. The constructor looks up each required view by id and
 * type and stores it in the target's field. For the six clickable views it also attaches a
 * listener that calls the matching fragment method, and keeps the view so unbind can detach it.
 * unbind, called from the fragment's onDestroyView, clears every field and listener and then the
 * target, so a second call throws.
 */
package com.norsalio.ui.fragments.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.mikepenz.materialdrawer.view.BezelImageView;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind. A null target is how unbind detects
   * that it has already run.
   */
  protected T target;

  /**
   * Kept only so unbind can remove their click listeners. The city button and rate views have no
   * matching field in the fragment.
   */
  private View marketButtonView;
  private View favouriteButtonView;
  private View genderButtonView;
  private View birthdayButtonView;
  private View cityButtonView;
  private View rateView;

  public SettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the layout lacks the id or the
    // view has another type. A layout mismatch therefore shows up as soon as the fragment's view
    // is created.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.material_drawer_account_header_current, "field 'profileImage'", BezelImageView.class);
    target.textNameSurname = Utils.findRequiredViewAsType(source, R.id.text_name_surname, "field 'textNameSurname'", TextView.class);
    target.textEmail = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'textEmail'", TextView.class);
    target.textGender = Utils.findRequiredViewAsType(source, R.id.text_gender, "field 'textGender'", TextView.class);
    target.textBirthday = Utils.findRequiredViewAsType(source, R.id.text_birthday, "field 'textBirthday'", TextView.class);
    target.textCity = Utils.findRequiredViewAsType(source, R.id.text_city, "field 'textCity'", TextView.class);
    target.textMarket = Utils.findRequiredViewAsType(source, R.id.text_market, "field 'textMarket'", TextView.class);

    View view;
    // A view that is both a field and a click target is found once, then cast to the field's type,
    // then given a listener. The description names both the field and the method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.text_market_button, "field 'textMarketButton' and method 'onEditMarketClicked'");
    target.textMarketButton = Utils.castView(view, R.id.text_market_button, "field 'textMarketButton'", TextView.class);
    marketButtonView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks and forwards each accepted one
    // through doClick to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditMarketClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.text_favourite_select_button, "field 'textFavouriteButton' and method 'onEditFavouritesClicked'");
    target.textFavouriteButton = Utils.castView(view, R.id.text_favourite_select_button, "field 'textFavouriteButton'", TextView.class);
    favouriteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditFavouritesClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.text_gender_button, "field 'textGenderButton' and method 'onEditGenderClicked'");
    target.textGenderButton = Utils.castView(view, R.id.text_gender_button, "field 'textGenderButton'", TextView.class);
    genderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditGenderClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.text_birthday_button, "field 'textBirthdayButton' and method 'onEditDateClicked'");
    target.textBirthdayButton = Utils.castView(view, R.id.text_birthday_button, "field 'textBirthdayButton'", TextView.class);
    birthdayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditDateClicked();
      }
    });

    target.countryFlag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'countryFlag'", ImageView.class);
    target.flagHeader = Utils.findRequiredViewAsType(source, R.id.flag_header, "field 'flagHeader'", ImageView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.compatSwitch, "field 'switchCompat'", SwitchCompat.class);
    target.favouriteShopRow = Utils.findRequiredViewAsType(source, R.id.favourite_shop_row, "field 'favouriteShopRow'", LinearLayout.class);

    // The city and rate views are only click targets, so no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.text_city_button, "method 'onEditLocalizationClicked'");
    cityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditLocalizationClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.confirm_rate, "method 'onRateApp'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateApp();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call is refused with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profileImage = null;
    target.textNameSurname = null;
    target.textEmail = null;
    target.textGender = null;
    target.textBirthday = null;
    target.textCity = null;
    target.textMarket = null;
    target.textMarketButton = null;
    target.textFavouriteButton = null;
    target.textGenderButton = null;
    target.textBirthdayButton = null;
    target.countryFlag = null;
    target.flagHeader = null;
    target.switchCompat = null;
    target.favouriteShopRow = null;

    // Detaching the listeners stops a click on a view that outlives the binding from calling into
    // the fragment.
    marketButtonView.setOnClickListener(null);
    marketButtonView = null;
    favouriteButtonView.setOnClickListener(null);
    favouriteButtonView = null;
    genderButtonView.setOnClickListener(null);
    genderButtonView = null;
    birthdayButtonView.setOnClickListener(null);
    birthdayButtonView = null;
    cityButtonView.setOnClickListener(null);
    cityButtonView = null;
    rateView.setOnClickListener(null);
    rateView = null;

    this.target = null;
  }
}
