package welvidex.safebag.com.welvidex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.stub.StubServer;

/**
 * Base of the Robolectric tests that talk to the backend stand-in: starts it on a free loopback
 * port, points the app at it, and signs in as one of the users seeded in stubs/data/users.json.
 */
public abstract class StubServerTest {
    protected StubServer server;
    protected ApplicationWelviDex app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        ApiProvider.setBaseUrl(server.baseUrl());
        app = ApplicationWelviDex.getInstance();
        // FileProvider keeps its roots per authority for the life of the process, as on a device,
        // but Robolectric gives each test new app folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the first-run tutorial is tested on its own
        app.saveInPreferences("showStartTutorial", "0");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app sends this token, so the stub answers as that user. */
    protected void signIn(String securityToken) {
        app.getSharedPreferences("welvidex", 0).edit().putString("securityToken", securityToken).commit();
    }

    /** Runs the main looper (where Retrofit delivers its callbacks) until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached within 10 s", condition.getAsBoolean());
    }
}
