// Stands in for the ProGuard name of MaterialDrawer 5.8.1's AccountHeaderBuilder
// (com.mikepenz.materialdrawer.AccountHeaderBuilder).
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.view.View;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class b_2 extends AccountHeaderBuilder {

    public b_2 a(Activity activity) {
        withActivity(activity);
        return this;
    }

    public b_2 a(com.mikepenz.materialdrawer.d.a.b_2... profiles) {
        for (com.mikepenz.materialdrawer.d.a.b_2 profile : profiles) {
            addProfiles((IProfile) profile);
        }
        return this;
    }

    public b_2 a(int headerBackgroundRes) {
        withHeaderBackground(headerBackgroundRes);
        return this;
    }

    public b_2 b(boolean selectionListEnabledForSingleProfile) {
        withSelectionListEnabledForSingleProfile(selectionListEnabledForSingleProfile);
        return this;
    }

    public b_2 b(int accountHeaderLayoutRes) {
        withAccountHeader(accountHeaderLayoutRes);
        return this;
    }

    public b_2 a(boolean translucentStatusBar) {
        withTranslucentStatusBar(translucentStatusBar);
        return this;
    }

    public b_2 a(final a_2.b_2 listener) {
        withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
            @Override
            public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                return listener.a(view, (com.mikepenz.materialdrawer.d.a.b_2) profile, current);
            }
        });
        return this;
    }

    public a_2 a() {
        return new a_2(build());
    }
}
