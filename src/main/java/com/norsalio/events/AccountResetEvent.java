package com.norsalio.events;

public class AccountResetEvent {

    boolean reloadShops = true;

    /**
     * The no-argument constructor leaves reloadShops true, the field's initial value.
     */
    public AccountResetEvent() {
    }

    public AccountResetEvent(boolean reloadShops) {
        this.reloadShops = reloadShops;
    }

    public boolean isReloadShops() {
        return reloadShops;
    }
}
