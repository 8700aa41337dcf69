package com.norsalio;

import com.norsalio.events.PushStatusLoadedEvent;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsAndItsDataLayerHearsTheBus() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        // the account manager records the push status that a successful status response posts
        App.getEventBus().post(new PushStatusLoadedEvent(true, true));
        assertEquals(Boolean.TRUE, Hawk.get("user_pushes_status", false));

        // a failed response carries no status and changes nothing
        App.getEventBus().post(new PushStatusLoadedEvent(false));
        assertEquals(Boolean.TRUE, Hawk.get("user_pushes_status", false));
    }
}
