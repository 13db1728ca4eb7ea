package com.garvotor.outsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvotor.stubs.PayRoutes;
import com.garvotor.stubs.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

/**
 * Test rule: the stand-in server on 127.0.0.1 for one test, garvotor.server pointing at it, and the
 * singletons that keep the previous test's application reset.
 */
public class StandInServer extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Exception {
        for (Class<?> c : new Class<?>[] {PrefsHelper.class, PublicKeyEncryptor.class, LoginTip.class,
                DrawableLoader.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c || f.getName().equals("prefs")) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        PayRoutes.paid = false;
        this.server = StubServer.start();
        System.setProperty("garvotor.server", this.server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("garvotor.server");
        this.server.stop();
    }

    /** Runs the main looper until the condition holds (background requests answer), at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
