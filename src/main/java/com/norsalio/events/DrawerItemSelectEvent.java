package com.norsalio.events;

/**
 * Asks the drawer to select the item at this position.
 */
public class DrawerItemSelectEvent {

    int position;

    public DrawerItemSelectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
