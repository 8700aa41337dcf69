// Stands in for the ProGuard names of greenrobot EventBus 2.4.0's members (de.greenrobot.event.EventBus): the bus
// App.getEventBus() gives answers both the real names and the single letters, handing them on to the real ones.
package de.greenrobot.event;

public class ObfuscatedEventBus extends EventBus {

    public void a(Object subscriber) {
        register(subscriber);
    }

    public void b(Object subscriber) {
        registerSticky(subscriber);
    }

    public void c(Object subscriber) {
        unregister(subscriber);
    }

    public void d(Object event) {
        post(event);
    }

    public void e(Object event) {
        postSticky(event);
    }
}
