// Stands in for the ProGuard name of MaterialDrawer 5.8.1's DrawerBuilder (com.mikepenz.materialdrawer.DrawerBuilder).
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class d_2 extends DrawerBuilder {

    public d_2 a(Activity activity) {
        withActivity(activity);
        return this;
    }

    public d_2 a(Toolbar toolbar) {
        withToolbar(toolbar);
        return this;
    }

    public d_2 a(a_2 accountHeader) {
        withAccountHeader(accountHeader.accountHeader);
        return this;
    }

    public d_2 a(List<? extends com.mikepenz.materialdrawer.d.a.a_2> drawerItems) {
        List<IDrawerItem> items = new ArrayList<>();
        for (com.mikepenz.materialdrawer.d.a.a_2 drawerItem : drawerItems) {
            items.add((IDrawerItem) drawerItem);
        }
        withDrawerItems(items);
        return this;
    }

    public d_2 a(final c_2.a_2 listener) {
        withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                return listener.a(view, position, drawerItem instanceof com.mikepenz.materialdrawer.d.a.a_2
                        ? (com.mikepenz.materialdrawer.d.a.a_2) drawerItem : null);
            }
        });
        return this;
    }

    public d_2 a(final c_2.d_2 listener) {
        withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
            @Override
            public boolean onNavigationClickListener(View view) {
                return listener.a(view);
            }
        });
        return this;
    }

    public c_2 e() {
        return new c_2(build());
    }
}
