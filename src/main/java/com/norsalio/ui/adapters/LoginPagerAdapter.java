/*
 * Serves a fixed two-page pager. Position 0 is the login form and position 1 the register form,
 * and the host supplies the titles.
 */
package com.norsalio.ui.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.norsalio.ui.fragments.auth.LoginFragment;
import com.norsalio.ui.fragments.auth.RegisterFragment;

/**
 * The login (left) and register (right) pages of the account screen.
 */
public class LoginPagerAdapter extends FragmentPagerAdapter {
    private String leftTitle;
    private String rightTitle;

    public LoginPagerAdapter(FragmentManager fm, String leftTitle, String rightTitle) {
        super(fm);
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 maps to register; with a count of 2, that is only position
        // 1.
        return position == 0 ? LoginFragment.newInstance() : RegisterFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? leftTitle : rightTitle;
    }
}
