/*
 * Shows the login layout and, when its button is tapped, posts a LOGIN AuthRequestedEvent on the
 * app-wide event bus. The input fields stay in the view for whoever handles that event.
 */
package com.norsalio.ui.fragments.auth;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.AuthRequestedEvent;

/**
 * Login page. Like the register page it only turns the tap into an event; the host validates the
 * fields and sends the request.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    private Unbinder unbinder;

    @BindView(R.id.login_button)
    Button mLoginButton;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        // Views are bound right after inflation, and the unbinder is kept so onDestroyView can
        // release those references.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here, after onCreateView has created and bound the button.
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views, so a fragment kept by its pager after its view is gone does
        // not hold on to them.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        App.getEventBus().post(new AuthRequestedEvent(AuthRequestedEvent.AuthRequestType.LOGIN));
    }
}
