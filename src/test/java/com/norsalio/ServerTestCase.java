package com.norsalio;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in server, started in-process on a free port for each test
 * class; AppConfig's setting points the app at it.
 */
public abstract class ServerTestCase {
    protected static StubServer server;

    static {
        // Retrofit hands answers to the main thread only when it sees Android's VM, as on a device;
        // on the JVM it calls back on OkHttp's threads, racing the screens that asked. Let it see
        // Android's VM once, while OkHttp keeps its JVM platform.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    @BeforeClass
    public static void startServer() {
        // before the App is made, so that what it starts talks to this server too
        server = StubServer.start(0);
        System.setProperty("norsalio.server", server.url());
    }

    @Before
    public void pointAppAtServer() {
        System.setProperty("norsalio.server", server.url());
        // the app builds its HTTP clients once: build them again for this server
        App.getInstance().clearConnectionCaches();
    }

    @After
    public void idleAfter() {
        ShadowLooper.idleMainLooper();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("norsalio.server");
    }

    /** The next screen the app started, skipping others; null when there is none of that class. */
    protected static Intent nextStarted(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 10 s");
    }

    /**
     * Runs the started services of this type in order on one instance, as Android runs a started
     * service, and drops the others; returns the actions run.
     */
    protected static List<String> runStartedServices(Class<? extends Service> type) {
        ServiceController<? extends Service> service = Robolectric.buildService(type).create();
        List<String> actions = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                actions.add(intent.getAction());
                service.withIntent(intent).startCommand(0, actions.size());
            }
        }
        return actions;
    }

    /** Lets answers that are already on their way arrive. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
