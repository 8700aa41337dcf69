// Stands in for the ProGuard name of MaterialDrawer 5.8.1's AccountHeader and its listener
// (com.mikepenz.materialdrawer.AccountHeader); holds the real header.
package com.mikepenz.materialdrawer;

import android.view.View;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class a_2 {

    final AccountHeader accountHeader;

    a_2(AccountHeader accountHeader) {
        this.accountHeader = accountHeader;
    }

    public void a(com.mikepenz.materialdrawer.d.a.b_2 profile) {
        accountHeader.updateProfile((IProfile) profile);
    }

    public interface b_2 {

        boolean a(View view, com.mikepenz.materialdrawer.d.a.b_2 profile, boolean current);
    }
}
