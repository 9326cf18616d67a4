/*
 * A JUnit rule that starts AdServer on a port the system picks and publishes its url in the system
 * property the SDK reads. Afterwards it clears that property and stops the server. await lets a
 * test wait for work finished on another thread.
 */
package adserver;

import static org.junit.Assert.assertTrue;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.request.SdkConfig;

/**
 * Test support: the stand-in ad server on a free port of this machine, the SDK pointed at it
 * (adserver.url) while a test (@Rule) or a test class (@ClassRule) runs.
 */
public class StandInServer extends ExternalResource {

    private final AdServer server = new AdServer();

    @Override
    protected void before() throws IOException {
        // Port 0 asks the system for any free port, so runs on the same machine don't collide on a
        // fixed port.
        server.start(0);
        System.setProperty(SdkConfig.SERVER_URL_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        System.clearProperty(SdkConfig.SERVER_URL_PROPERTY);
        server.stop();
    }

    public String url() {
        return server.url();
    }

    /** The server itself, for a test that stops and restarts it. */
    public AdServer server() {
        return server;
    }

    /**
     * Idles the main looper until a worker thread's work has arrived, for at most 20 s (the first
     * HTTP request under Robolectric can take 5 s).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 2000 rounds of a 10 ms sleep make the 20 s limit. Each round idles the main looper, so
        // callbacks posted back to the main thread run; these are often what done is waiting for.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
