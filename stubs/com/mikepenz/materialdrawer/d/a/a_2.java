// Stands in for the ProGuard name of MaterialDrawer 5.8.1's IDrawerItem
// (com.mikepenz.materialdrawer.model.interfaces.IDrawerItem); its implementers are real drawer items.
package com.mikepenz.materialdrawer.d.a;

public interface a_2 {
}
