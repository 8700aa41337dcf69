/*
 * Shows the registration screen and turns its clicks into event-bus posts. onCreateView inflates
 * the layout and binds the three views. onActivityCreated attaches this fragment as click listener
 * once those views exist, and onClick posts TermsNotAcceptedEvent, AuthRequestedEvent or
 * ShowTermsEvent. onDestroyView releases the bindings and records in Hawk that the first launch is
 * over.
 */
package com.norsalio.ui.fragments.auth;

import android.app.Fragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.AuthRequestedEvent;
import com.norsalio.events.ShowTermsEvent;
import com.norsalio.events.TermsNotAcceptedEvent;
import com.orhanobut.hawk.Hawk;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    private Unbinder unbinder;

    @BindView(R.id.register_button)
    Button mRegisterButton;

    @BindView(R.id.accept_checkbox)
    CheckBox mAcceptCheckBox;

    @BindView(R.id.rules_textview)
    TextView rulesTextView;


    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(R.layout.fragment_register_test_1, container, false);

        unbinder = ButterKnife.bind(this, v);

        // OR-ing in the underline flag keeps the text view's existing paint flags while
        // underlining the rules text.
        rulesTextView.setPaintFlags(rulesTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here, after onCreateView has bound the fields; both views report
        // to onClick below.
        mRegisterButton.setOnClickListener(this);
        rulesTextView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();

        // Stores false under "firstTimeLaunch" each time the view is torn down, not only after a
        // completed registration.
        Hawk.put("firstTimeLaunch", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_button:
                // Registration is requested only with the checkbox ticked; otherwise
                // TermsNotAcceptedEvent is posted and nothing else happens here.
                if (!mAcceptCheckBox.isChecked()) {
                    App.getEventBus().post(new TermsNotAcceptedEvent());
                } else {
                    App.getEventBus().post(new AuthRequestedEvent(AuthRequestedEvent.AuthRequestType.REGISTER));
                }

                break;

            case R.id.rules_textview:
                App.getEventBus().post(new ShowTermsEvent());
                break;
        }
    }
}
