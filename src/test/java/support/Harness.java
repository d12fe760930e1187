/*
 * Keeps one static server for the whole JVM, started lazily by the first test that asks for it and
 * never stopped. Every test class therefore talks to the same instance and must reset any server
 * state it changes.
 */
package support;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the local server stand-in on a free port with the sdk.server setting pointed at it,
 * and running the main looper until an answer has come back.
 */
public final class Harness {

    private static LocalServer server;

    private Harness() {
    }

    public static synchronized LocalServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port, and a start failure is rethrown
                // unchecked.
                server = LocalServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, not only on the first start, so each caller leaves sdk.server
        // pointing at this server.
        System.setProperty("sdk.server", server.url());
        return server;
    }

    /** Runs the main-looper tasks that are due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper 100 ms at a time, letting background threads answer, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // The ten-second limit is wall-clock time, while idleFor moves the looper clock 100 ms per
        // round, so delayed main-thread tasks come due faster than real time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for an answer");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives background threads time to post their answers to the
                // main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
