/*
 * Shows the about screen: a version label, the about text, and a terms button that opens the terms
 * page through an ACTION_VIEW intent. It posts a screen-seen event on start, expands the app bar
 * and posts the toolbar title on resume, and installs an empty options menu. While its root view
 * holds focus, releasing the back key posts a navigation request with 1 instead of the default
 * back handling.
 */
package com.norsalio.ui.fragments.other;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.ScreenNavigateRequestedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.util.MarketHelper;

public class MoreInfoFragment extends Fragment {

    @BindView(R.id.more_text)
    TextView mDescriptionText;
    @BindView(R.id.app_logo)
    ImageView mAppLogo;
    @BindView(R.id.tos_progress)
    LinearLayout mTosProgress;
    @BindView(R.id.download_button)
    LinearLayout downloadLinear;
    @BindView(R.id.tos_text)
    TextView tosText;

    private Unbinder unbinder;

    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu would not run, and R.menu.empty would not replace the
        // host's menu items.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The version view is not a bound field, so it is looked up directly in the inflated view.
        TextView version = (TextView) ButterKnife.findById(view, R.id.version);
        String versionName = "4.3.4";
        version.setText(versionName);

        String more = getString(R.string.about_us);
        SpannableString spanTxt = new SpannableString(more);
        mDescriptionText.setText(spanTxt);
        // LinkMovementMethod lets the TextView respond to taps on any link spans in its text.
        mDescriptionText.setMovementMethod(LinkMovementMethod.getInstance());

        String tos = getActivity().getResources().getString(R.string.tos).toUpperCase();
        tosText.setText(tos);

        downloadLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTerms();
            }
        });

        // A view's key listener only receives keys while the view has focus, hence making it
        // focusable in touch mode and requesting focus first.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // every key-down is consumed; back is handled on release
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // On release, back posts the navigation request and is consumed. Any other
                // released key returns false, so it continues to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    App.getEventBus().post(new ScreenNavigateRequestedEvent(1));
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        // The screen-seen event is posted before super.onStart.
        App.getEventBus().post(new ScreenSeenEvent("About"));
        super.onStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void openTerms() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // MarketHelper.isPolishMarket chooses between two terms page addresses.
            intent.setData(Uri.parse(MarketHelper.isPolishMarket(getActivity())
                    ? "https://www.coupon-site.example/pl/strony/terms-app"
                    : "https://www.coupon-site.example/sg/pages/terms-app"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainCouponsActivity) getActivity()).expandAppBar();
        App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getActivity().getResources().getString(R.string.toolbar_title_about_app), false));
    }
}
