package com.norsalio;

import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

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

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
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
