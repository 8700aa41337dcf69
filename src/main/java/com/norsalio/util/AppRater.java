/*
 * Decides on app start whether to ask the user to rate the app, using counters and flags kept in
 * Hawk storage and settings read from the cached API config. showIfNeeded gates on that config and
 * on the elapsed days, and then showRatingDialog shows a star dialog. High ratings send the
 * opinion and open the store page. Lower ratings open a second dialog for a written comment.
 * Declining in either dialog restarts the waiting period, and the prompt stops for good after
 * several refusals or after any submitted rating.
 */
package com.norsalio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.DialogRequestedEvent;
import com.norsalio.models.Config;
import com.orhanobut.hawk.Hawk;

public class AppRater {
    /**
     * Set in showRatingDialog before any click listener runs, and read by the store-opening code
     * inside the listener.
     */
    private static String appPackageName;

    public static void showIfNeeded(final Activity act){
        Config config = Hawk.get("CONFIG_FROM_API", null);

        // A missing config, a config without app-rate settings, or a disabled app-rate section
        // skips every counter update below.
        if(config == null || config.getAppRate() == null || !config.getAppRate().isEnable()) return;
        final int daystoWait = config.getAppRate().getDelayInDays();

        if (!Hawk.get("app_rater_dontshowagain", false)) {

            long launch_count = Hawk.get("app_rater_launch_count", 0L);
            launch_count++;
            Hawk.put("app_rater_launch_count", launch_count);
            long date_firstLaunch = Hawk.get("app_rater_date_firstlaunch", 0L);
            // A stored zero means "not started", so the first call after a refusal records now as
            // the new start; with a delay of 3 days, the dialog appears on the first launch at
            // least 72 hours later.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                Hawk.put("app_rater_date_firstlaunch", date_firstLaunch);
            }
            if(launch_count >= 0) {
                // show once the configured number of days has passed since the first launch
                if (System.currentTimeMillis() >= date_firstLaunch + (daystoWait * 24L * 60 * 60 * 1000)) {
                    showRatingDialog(act, config);
                }
            }
        }
    }

    private static void showRatingDialog(final Activity act, Config config) {
        appPackageName = act.getPackageName();
        final View dialogView = act.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.AppCompatAlertDialogStyle)
            .setCancelable(false);

        final Button conButton = (Button) dialogView.findViewById(R.id.confirm_rate);
        final Button denyButton = (Button)dialogView.findViewById(R.id.deny_rate);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        conButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
                float rating = ratingBar.getRating();
                // Ratings of 4 stars and above take the store route, and anything lower asks for a
                // comment instead.
                if(rating >= 4) {
                    // Cool! Forward user to the Market/Play Store
                    sendRating(act, rating, "");
                    dialog.dismiss();
                    // Set before leaving for the store so showIfNeeded never prompts again.
                    Hawk.put("app_rater_dontshowagain", true);
                    App.getEventBus().post(new DialogRequestedEvent(DialogRequestedEvent.DialogType.DIALOG));
                    // The market scheme needs a store app to handle it; when no activity resolves
                    // it, the web store page for the same package opens instead.
                    try {
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    dialog.dismiss();
                    final View commentView = act.getLayoutInflater().inflate(R.layout.dialog_comment, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.AppCompatAlertDialogStyle)
                            .setCancelable(false);

                    final Button conButton = (Button) commentView.findViewById(R.id.confirm_rate);
                    final Button denyButton = (Button)commentView.findViewById(R.id.deny_rate);
                    final EditText comment_input = (EditText)commentView.findViewById(R.id.input);

                    builder.setView(commentView);

                    final AlertDialog dialog = builder.create();

                    conButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Hawk.put("app_rater_dontshowagain", true);
                            // Passes the star value chosen in the first dialog, captured from the
                            // enclosing listener, along with the typed text.
                            sendRating(act, rating, comment_input.getText().toString());
                        }
                    });
                    denyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same refusal handling as the first dialog's deny button.
                            Hawk.put("app_rater_date_firstlaunch", 0L);
                            Hawk.put("app_rater_launch_count", 0L);
                            int showCount = Hawk.get("app_rater_show_count", 1);
                            Hawk.put("app_rater_show_count", showCount + 1);

                            if (showCount >= 5) Hawk.put("app_rater_dontshowagain", true);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the first-launch time makes showIfNeeded start a fresh waiting period
                // on its next call.
                Hawk.put("app_rater_date_firstlaunch", 0L);
                Hawk.put("app_rater_launch_count", 0L);
                // The count defaults to 1 and the check uses the value read before the increment:
                // the first refusal reads 1 and stores 2, and the fifth refusal reads 5 and turns
                // the prompt off.
                int showCount = Hawk.get("app_rater_show_count", 1);
                Hawk.put("app_rater_show_count", showCount + 1);

                if(showCount >= 5) Hawk.put("app_rater_dontshowagain", true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Used for both rating routes; it flags the newspapers data for reload and hands the rating
     * and comment to the account manager.
     */
    public static void sendRating(Activity act, float rating, String comment){
        if(comment == null || comment.isEmpty()) comment = "Brak tekstu opinii";
        Hawk.put("newspapers_force_reload", true);
        App.getAccountManager().saveUserOpinion(rating, comment, act);
        // Only low ratings get a thank-you toast, since high ratings have already sent the user to
        // the store.
        if(rating < 4)
        Toast.makeText(act, "Opinia została wysłana. Dziękujemy", Toast.LENGTH_SHORT).show();
    }
}
