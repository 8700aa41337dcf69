/*
 * Shows the account settings screen and lets the user edit gender, birthday, market, city and push
 * preference. onCreate remembers the market in effect, and each onResume either restarts the main
 * screen when that market has changed or redraws the profile and city. Gender and birthday changes
 * go through the two nested dialog fragments, which save the user and post a ProfileFieldEvent
 * that makes the screen redraw. The push switch sends a request and waits for a
 * PushStatusChangedEvent. The onEvent handlers receive events only between onStart and onStop,
 * while the fragment is registered on the event bus.
 */
package com.norsalio.ui.fragments.settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.DialogRequestedEvent;
import com.norsalio.events.LocationUpdatedEvent;
import com.norsalio.events.LocationUpdatesEnabledEvent;
import com.norsalio.events.PushStatusChangedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.events.ProfileFieldEvent;
import com.norsalio.util.MarketHelper;
import com.norsalio.util.GeoUtils;
import com.norsalio.util.AppUtils;
import com.norsalio.models.Config;
import com.norsalio.models.Market;
import com.norsalio.models.User;
import com.norsalio.ui.activities.LocalisationActivity;
import com.norsalio.ui.activities.LoginRegisterActivity;
import com.norsalio.ui.activities.MainActivity;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.MarketSelectActivity;
import com.norsalio.ui.activities.MobileShopsListActivity;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SettingsFragment extends Fragment {

    /**
     * Bound in onCreateView and set back to null by unbind in onDestroyView, which is why some
     * later code checks these views for null.
     */
    @BindView(R.id.text_name_surname) TextView textNameSurname;
    @BindView(R.id.flag_header) ImageView flagHeader;
    @BindView(R.id.text_email) TextView textEmail;
    @BindView(R.id.material_drawer_account_header_current) BezelImageView profileImage;
    @BindView(R.id.text_gender) TextView textGender;
    @BindView(R.id.text_birthday) TextView textBirthday;
    @BindView(R.id.text_city) TextView textCity;
    @BindView(R.id.text_market) TextView textMarket;
    @BindView(R.id.text_market_button) TextView textMarketButton;
    @BindView(R.id.text_favourite_select_button) TextView textFavouriteButton;
    @BindView(R.id.text_gender_button) TextView textGenderButton;
    @BindView(R.id.text_birthday_button) TextView textBirthdayButton;
    @BindView(R.id.country_flag) ImageView countryFlag;
    @BindView(R.id.compatSwitch) SwitchCompat switchCompat;
    @BindView(R.id.favourite_shop_row) LinearLayout favouriteShopRow;

    /**
     * Captured in onCreate. onResume compares it with the current market to notice a change made
     * on another screen.
     */
    Market market;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Unbinder unbinder;

    /**
     * Non-null only while a push status change is waiting for its result.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Avatar options: a failed load shows the error drawable, images are cached in memory and
        // on disk, and RGB_565 uses two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.error)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        imageLoader = ImageLoader.getInstance();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        market = MarketHelper.getMarket(getActivity());
    }

    @OnClick(R.id.text_gender_button)
    public void onEditGenderClicked() {
        GenderPickerDialog genderPickerDialog = new GenderPickerDialog();
        genderPickerDialog.show(getActivity().getSupportFragmentManager(), "genderPicker");
    }

    @OnClick(R.id.text_birthday_button)
    public void onEditDateClicked() {
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        datePickerDialogFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @OnClick(R.id.text_city_button)
    public void onEditLocalizationClicked() {
        startActivity(new Intent(getActivity(), LocalisationActivity.class));
    }

    @OnClick(R.id.confirm_rate)
    public void onRateApp() {
        // Marks the rating prompt as never to be shown again before the store is opened.
        Hawk.put("app_rater_dontshowagain", true);
        App.getEventBus().post(new DialogRequestedEvent(DialogRequestedEvent.DialogType.SETTINGS));

        // The market: scheme opens the store app. If no activity can handle it, the
        // ActivityNotFoundException branch opens the store's web page in a browser instead.
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    @OnClick(R.id.text_market_button)
    public void onEditMarketClicked() {
        startActivity(new Intent(getActivity(), MarketSelectActivity.class));
    }

    @OnClick(R.id.text_favourite_select_button)
    public void onEditFavouritesClicked() {
        startActivity(new Intent(getActivity(), MobileShopsListActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the market was changed elsewhere since onCreate, the main screen is restarted so
        // everything reloads for the new market, and this activity is closed. Nothing on this
        // screen is refreshed in that case.
        if (!market.getIso2Name().equals(MarketHelper.getMarket(getActivity()).getIso2Name())) {
            startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class));
            getActivity().finish();
        } else {
            App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.toolbar_title_settings), false));
            ((MainCouponsActivity)getActivity()).expandAppBar();

            refreshProfile();
            updateCity();

            App.getEventBus().post(new ScreenSeenEvent("Settings"));
        }
    }

    public void updateCity() {
        // 111 is also the default when nothing is stored, so location is taken as automatic until
        // another location_type is saved.
        Boolean autoLocation = Hawk.get("location_type", 111) == 111;
        if (autoLocation) {
            // textCity is null once onDestroyView has unbound the views.
            if (textCity != null) {
                textCity.setText(getString(R.string.getting_localization));
            }
            // The reverse geocoding task starts from the location controller's last known location
            // and is handed textCity to show the result.
            new GeoUtils.ReverseGeocodeTask(getActivity(), App.getLocationController().getLastLocation(), textCity, null).execute();
        } else {
            String city = Hawk.get("stored_city");
            // A missing or blank stored city leaves the current text unchanged.
            if (city != null && !AppUtils.trimToEmpty(city).isEmpty() && textCity != null) textCity.setText(city);
        }
    }

    /**
     * Redraws every profile view from the account manager, Hawk and the current market, on each
     * resume and after each profile field event. Logged-in users get the gender and birthday edit
     * buttons, the saved push state, and their avatar, name, email, gender and birthday. Guests
     * get placeholders and a switch that cannot be turned off.
     */
    public void refreshProfile() {
        if (App.getAccountManager().isLoggedIn()) {
            textGenderButton.setVisibility(View.VISIBLE);
            textBirthdayButton.setVisibility(View.VISIBLE);

            // Shows the push state saved by the last successful change, or true when none was
            // saved.
            switchCompat.setChecked(Hawk.get("user_pushes_status", true));
            bindPushSwitch();

            String imageUrl = App.getAccountManager().getUser().getAvatar();
            if (!AppUtils.trimToEmpty(imageUrl).isEmpty())
                imageLoader.displayImage(imageUrl, profileImage, displayOptions);

            String fullname = AppUtils.getUserFullName();
            if (!AppUtils.trimToEmpty(fullname).isEmpty())
                textNameSurname.setText(fullname);
            else
                textNameSurname.setText(getString(R.string.unknown));

            String email = App.getAccountManager().getUser().getEmail();
            if (!AppUtils.trimToEmpty(email).isEmpty()) {
                textEmail.setText(email);
                textEmail.setVisibility(View.VISIBLE);
            } else {
                textEmail.setVisibility(View.INVISIBLE);
            }

            int gender = App.getAccountManager().getUser().getGender();
            // Gender 0 is the added unknown entry in GenderPickerDialog's list, so only values
            // above 0 get a label.
            if (gender > 0) {
                textGender.setText(AppUtils.getGenderLabel(gender, getActivity()));
            } else {
                textGender.setText(getString(R.string.unknown));
            }

            String birthDate = App.getAccountManager().getUser().getBirthday_date();
            if (AppUtils.isNotEmpty(birthDate) && birthDate.length() > 0) {
                textBirthday.setText(birthDate);
            } else {
                textBirthday.setText(getString(R.string.birthdate_info));
            }

            favouriteShopRow.setVisibility(View.VISIBLE);
        } else {
            textBirthday.setText(getString(R.string.unknown));
            textGenderButton.setVisibility(View.INVISIBLE);
            textBirthdayButton.setVisibility(View.INVISIBLE);
            favouriteShopRow.setVisibility(View.GONE);
            textEmail.setVisibility(View.INVISIBLE);

            // For guests the switch is held on: a toggle turns it back on and asks the user to log
            // in, and no push request is sent.
            switchCompat.setChecked(true);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    compoundButton.setChecked(true);
                    showLoginRequiredDialog();
                }
            });

            profileImage.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        }

        // The market button is shown and enabled only when a config fetched from the API and
        // holding a market list is cached in Hawk.
        Config config = Hawk.get("CONFIG_FROM_API", null);
        if (config != null && config.getMarkets() != null) {
            textMarketButton.setEnabled(true);
            textMarketButton.setVisibility(View.VISIBLE);
        } else {
            textMarketButton.setEnabled(false);
            textMarketButton.setVisibility(View.INVISIBLE);
        }

        if (textMarket != null) {
            textMarket.setText(market.getName());
        }

        // Flags are set only when the market has an ISO2 code, because the flag resource is looked
        // up from it.
        if (countryFlag != null && market.getIso2Name() != null)
            countryFlag.setImageResource(AppUtils.getFlagResource(market.getIso2Name()));

        if (flagHeader != null && market.getIso2Name() != null)
            flagHeader.setImageResource(AppUtils.getFlagResource(market.getIso2Name()));
    }

    /**
     * Posted by the gender and birthday dialogs after they save the user. updateUserData runs
     * before the redraw.
     */
    public void onEvent(ProfileFieldEvent profileChangedEvent) {
        App.getAccountManager().updateUserData();
        refreshProfile();
    }

    public void onEvent(PushStatusChangedEvent pair) {
        // The saving dialog is closed whatever the outcome.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Only a successful change is saved as the push status. On failure the switch goes back to
        // the last saved state.
        if (pair.isSuccess()) {
            Hawk.put("user_pushes_status", pair.isPushEnabled());
        } else {
            Toast.makeText(getActivity(), R.string.unknown_server_error, Toast.LENGTH_SHORT).show();

            switchCompat.setOnCheckedChangeListener(null);
            switchCompat.setChecked(Hawk.get("user_pushes_status", true));
            bindPushSwitch();
        }
    }

    /**
     * Shows the waiting text until a LocationUpdatedEvent delivers a position.
     */
    public void onEvent(LocationUpdatesEnabledEvent event) {
        if (textCity != null) {
            textCity.setText(getString(R.string.getting_localization));
        }
    }

    public void onEvent(LocationUpdatedEvent event) {
        Boolean autoLocation = Hawk.get("location_type", 111) == 111;
        if (textCity != null) {
            // The new position is reverse geocoded only in automatic mode and only when it has
            // coordinates. Otherwise the stored city is shown, as in updateCity.
            if (autoLocation && event.getLatLng() != null) {
                new GeoUtils.ReverseGeocodeTask(getActivity(), event.getLatLng(), textCity, null).execute();
            } else {
                String city = Hawk.get("stored_city");
                if (city != null && !AppUtils.trimToEmpty(city).isEmpty()) textCity.setText(city);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so the onEvent handlers never run while the
        // fragment is stopped.
        App.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, so no event arrives during or after the stop.
        App.getEventBus().unregister(this);
        super.onStop();
    }

    /**
     * Offered when a guest touches the push switch. Yes opens login with "settings" as the login
     * source and closes this activity. No only cancels the dialog.
     */
    private void showLoginRequiredDialog() {
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.settings_account_required))
                .setMessage(getString(R.string.settings_account_required_desc))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                        intent.putExtra("loginSource", "settings");
                        startActivity(intent);
                        getActivity().finish();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })

                .setIcon(R.drawable.ic_launcher).show();
    }

    /**
     * Single-choice list whose chosen position is stored directly as the user's gender. Position 0
     * is the added unknown entry and the gender_array entries follow from position 1, so picking
     * the second gender_array entry stores 2. Choosing saves the user, posts a GENDER
     * ProfileFieldEvent and closes the dialog.
     */
    public static class GenderPickerDialog extends DialogFragment {

        DialogInterface.OnClickListener genderListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                User userToSavePref = App.getAccountManager().getUser();
                userToSavePref.setGender(item);
                App.getAccountManager().setUser(userToSavePref);

                App.getEventBus().post(new ProfileFieldEvent(ProfileFieldEvent.ProfileFieldType.GENDER));
                dialog.dismiss();
            }
        };

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Resources resources = getActivity().getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatSettingsDialogStyle);
            builder.setTitle(R.string.gender);

            String[] genderNames = resources.getStringArray(R.array.gender_array);
            ArrayList<String> allGenders = new ArrayList<>();
            List<String> netGenders = Arrays.asList(genderNames);

            allGenders.add(resources.getString(R.string.unknown));
            allGenders.addAll(netGenders);

            // The user's current gender preselects its row, which works because list positions and
            // gender values share one numbering.
            builder.setSingleChoiceItems(allGenders.toArray(new CharSequence[allGenders.size()]), App.getAccountManager().getUser().getGender(), genderListener);
            return builder.create();
        }
    }

    /**
     * Edits the birthday, which is stored as year-month-day text with a two-digit month and day.
     */
    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String birthDate = App.getAccountManager().getUser().getBirthday_date();
            int year;
            int month;
            int day;

            // A stored date containing dashes opens the picker on that date. An empty date, or one
            // without dashes, opens it on today's date.
            if (AppUtils.isNotEmpty(birthDate) && birthDate.length() > 0) {
                if (birthDate.contains("-")) {
                    String[] datesSplit = birthDate.split("-");
                    year = Integer.valueOf(datesSplit[0]);
                    // Stored months run from 1 to 12 while DatePickerDialog expects 0 to 11, so
                    // "1990-03-05" opens as year 1990, month 2, day 5.
                    month = Integer.valueOf(datesSplit[1]) - 1;
                    day = Integer.valueOf(datesSplit[2]);
                } else {
                    Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                }
            } else {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }

            return new DatePickerDialog(getActivity(), R.style.AppCompatSettingsDialogStyle, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            User userToSavePref = App.getAccountManager().getUser();
            String birthDate = "";
            DecimalFormat df = new DecimalFormat("00");
            birthDate = birthDate + String.valueOf(year) + "-";
            birthDate = birthDate + df.format(month + 1) + "-";
            birthDate = birthDate + df.format(day);

            userToSavePref.setBirthday_date(birthDate);
            App.getAccountManager().setUser(userToSavePref);

            App.getEventBus().post(new ProfileFieldEvent(ProfileFieldEvent.ProfileFieldType.BIRTHDAY));
        }
    }

    /**
     * Each toggle shows the saving dialog, and onEvent(PushStatusChangedEvent) closes it. setChecked
     * calls made while this listener is attached also reach it, which is why
     * onEvent(PushStatusChangedEvent) detaches it first.
     */
    private void bindPushSwitch() {
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    showSavingProgress();
                    App.getAccountManager().changePushStatus(false);
                } else {
                    showSavingProgress();
                    App.getAccountManager().changePushStatus(true);
                }
            }
        });
    }

    private void showSavingProgress() {
        // Only one dialog at a time. It cannot be cancelled, so it stays until
        // onEvent(PushStatusChangedEvent) dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.saving_changes));
            progressDialog.show();
        }
    }
}
