// Stands in for the ProGuard name of MaterialDrawer 5.8.1's Drawer and its listeners (com.mikepenz.materialdrawer.Drawer);
// holds the real drawer.
package com.mikepenz.materialdrawer;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class c_2 {

    private final Drawer drawer;

    c_2(Drawer drawer) {
        this.drawer = drawer;
    }

    public boolean d() {
        return drawer.isDrawerOpen();
    }

    public void c() {
        drawer.closeDrawer();
    }

    public boolean a(int position, boolean fireOnClick) {
        return drawer.setSelectionAtPosition(position, fireOnClick);
    }

    public boolean a(int position) {
        return drawer.setSelectionAtPosition(position);
    }

    public boolean a(long identifier, boolean fireOnClick) {
        return drawer.setSelection(identifier, fireOnClick);
    }

    public void a(com.mikepenz.materialdrawer.d.a.a_2 drawerItem, int position) {
        drawer.updateItemAtPosition((IDrawerItem) drawerItem, position);
    }

    public ActionBarDrawerToggle h() {
        return drawer.getActionBarDrawerToggle();
    }

    public DrawerLayout b() {
        return drawer.getDrawerLayout();
    }

    public interface a_2 {

        boolean a(View view, int position, com.mikepenz.materialdrawer.d.a.a_2 drawerItem);
    }

    public interface d_2 {

        boolean a(View view);
    }
}
