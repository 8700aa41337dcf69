package com.norsalio.ui.fragments.other.localisation;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.LocationGpsStatusEvent;
import com.norsalio.events.StopLocationUpdatesEvent;
import com.norsalio.events.LocationUpdatesEnabledEvent;
import com.norsalio.events.PermissionGrantedEvent;
import com.norsalio.events.PermissionRequestEvent;
import com.norsalio.util.AppUtils;
import com.norsalio.ui.activities.LocalisationActivity;
import com.orhanobut.hawk.Hawk;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GetMyCoordinatesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GetMyCoordinatesFragment extends Fragment {


    @BindView(R.id.progress_lay)
    RelativeLayout progressLay;
    private Unbinder unbinder;

    public static GetMyCoordinatesFragment newInstance() {
        return new GetMyCoordinatesFragment();
    }

    @OnClick(R.id.go_back_cancel)
    void goBackCancel() {
        // Passes false under "location_gps_already_found" before switching to city selection, the
        // same as a failed search with status -1.
        Hawk.put("location_gps_already_found", false);
        ((LocalisationActivity) getActivity()).showCitySelect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the bus call in onStop; both pass this fragment, so onEvent handlers are
        // tied to the started state.
        App.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the system permission dialog, so the
        // search starts again each time the fragment comes back.
        startLocationSearch();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_get_coordinates, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("tag", "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            // fine location permission request
            case 167:
                // Only the first result is checked; an empty array, which Android delivers when
                // the request is interrupted, posts no event and counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Hawk.delete("stored_location");
                    Hawk.delete("stored_city");
                    App.getEventBus().post(new PermissionGrantedEvent(permissions));
                } else {
                    Toast.makeText(getActivity(), getString(R.string.localization_no_permission), Toast.LENGTH_SHORT).show();
                    ((LocalisationActivity) getActivity()).showCitySelect();
                }
                break;
        }
    }

    public void onEvent(PermissionRequestEvent e) {
        // Only the first requested permission is asked for; an empty array skips the request but
        // still reaches the call below.
        if (e.getPermissions().length > 0) {
            AppUtils.requestPermission(getActivity(), e.getPermissions()[0]);
        }
        Logger.d(e.toString());
    }

    public void onEvent(LocationGpsStatusEvent e) {
        // Only -1 means failure; any other status is treated as a found location.
        if (e.getStatus() == -1) {
            Hawk.put("location_gps_already_found", false);
            Toast.makeText(getActivity(), getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
            ((LocalisationActivity) getActivity()).showCitySelect();
        } else {
            Hawk.put("location_gps_already_found", true);
            ((LocalisationActivity) getActivity()).onLocalisationSkipped();
        }
    }

    @Override
    public void onPause() {
        // Posted before super.onPause; onResume starts the search again, so each pause and resume
        // stops and restarts location updates.
        App.getEventBus().post(new StopLocationUpdatesEvent());
        super.onPause();
    }

    /**
     * Sets both keys to false first, then takes one of three paths. Location off shows a toast and
     * goes to city selection, as a refused permission does in onRequestPermissionsResult. With the
     * permission, updates are enabled with the Play Services check result.
     */
    public void startLocationSearch() {
        Hawk.put("location_select_visited", false);
        Hawk.put("location_gps_already_found", false);
        if (!App.getDeviceStatus().isGpsEnabled()) {
            Toast.makeText(getActivity(), getString(R.string.localization_unavailable), Toast.LENGTH_SHORT).show();
            ((LocalisationActivity) getActivity()).showCitySelect();
        } else {
            boolean permission = AppUtils.requestPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
            // Without the permission yet, the user's answer comes to onRequestPermissionsResult.
            if (permission) {

                App.getEventBus().post(new LocationUpdatesEnabledEvent(AppUtils.checkPlayServices(getActivity())));
            }
        }
    }
}
