/*
 * Hosts a location-choice flow that shows one fragment at a time in R.id.fragment_container,
 * starting with the city selection fragment. The public callbacks onLocationResult,
 * onLocalisationSkipped and showCitySelect move between steps. Result code 111 switches to the
 * coordinates fragment, and the permission answer it asks for is forwarded to it; any other
 * result, or a skip, ends the flow. Ending records the visit, clears a stored list, posts a shop
 * reload request on the app event bus and closes the activity; back presses do nothing, so
 * finishLocalisation is the only exit in this class.
 */
package com.norsalio.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ShopsLoadRequestEvent;
import com.norsalio.ui.fragments.other.localisation.GetMyCoordinatesFragment;
import com.norsalio.ui.fragments.other.localisation.LocalisationSelectFragment;
import com.orhanobut.hawk.Hawk;

public class LocalisationActivity extends AppCompatActivity{

    LocalisationSelectFragment selectFragment;
    /**
     * Assigned only when onLocationResult receives 111; onRequestPermissionsResult forwards to it.
     */
    GetMyCoordinatesFragment coordinatesFragment;

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    public void onLocationResult(int result){
        if(result==111) {
            coordinatesFragment = GetMyCoordinatesFragment.newInstance();
            showFragment(coordinatesFragment);
        }else{
            finishLocalisation();
        }
    }

    public void onLocalisationSkipped(){

        finishLocalisation();
    }

    public void showCitySelect(){

        selectFragment = LocalisationSelectFragment.newInstance();
        showFragment(selectFragment);
    }

    private void finishLocalisation() {

        // Hawk stores to persistent storage, so this flag outlives the process.
        Hawk.put("location_select_visited", true);

        //ukasowanie pamieci podrecznej
        Hawk.put("newspapers_list_object", null);

        //wyslanie eventu
        App.getEventBus().post(new ShopsLoadRequestEvent(false));

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade in over a still screen; onPause applies the reverse pair on the way out.
        overridePendingTransition(R.anim.fade_in, R.anim.staystill);
        setContentView(R.layout.activity_localisation);

        ButterKnife.bind(this);

        // Each showFragment call replaces whatever the container holds, so every onCreate,
        // including after recreation, restarts at city selection.
        selectFragment = LocalisationSelectFragment.newInstance();

        showFragment(selectFragment);
    }

    public void showFragment(Fragment fragment) {

        try {
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            // commitAllowingStateLoss lets the swap go through even after state was saved, and
            // executePendingTransactions applies it at once. Any exception is caught and dropped,
            // which leaves the previous fragment shown.
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }catch(Exception e) {}
    }

    @Override
    public void onStart() {
        // Posted before super.onStart on every start, including returns from the background.
        App.getEventBus().post(new ScreenSeenEvent("City"));
        super.onStart();
    }

    /**
     * The coordinates screen asks for the permission through this activity, so the answer comes
     * here and is handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        coordinatesFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        //nie mozna wyjsc bez wybrania lokalizacji
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Set after super.onPause so the fade-out pair applies as the activity leaves the
        // foreground.
        overridePendingTransition(R.anim.staystill, R.anim.fade_out);
    }
}
