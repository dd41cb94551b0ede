/*
 * Checks the background work SlitteActivity starts against a BackendServer: the version query and
 * device token upload, the smart client status query, and sub tapp loading. setUp clears
 * LoginManager's static instance so one test's status does not carry over to the next. asked
 * counts how often an exact "METHOD /path" call reached the server. Results arrive off the main
 * thread, so tests wait on the server's records or the manager's state before asserting.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.Renrivo.android.backend.BackendServer;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The startup checks SlitteActivity runs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final BackendServer backend = new BackendServer();
    private ActivityController<SlitteActivity> controller;

    @Before
    public void setUp() {
        // The instance is static; clearing it makes each test begin with a fresh LoginManager
        // rather than a previous test's status.
        LoginManager.instance = null;
    }

    @After
    public void tearDown() {
        // controller stays null in a test that never starts the activity, such as the
        // failing-backend test.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    private void start() throws Exception {
        controller = SlitteActivityTest.start(backend);
    }

    /**
     * Matches whole strings, so "GET /version" does not count "GET /missing/version".
     */
    private long asked(String call) {
        return backend.requests().stream().filter(call::equals).count();
    }

    /**
     * Online by default: exactly one /version request, its answer stored as PREF_NEWEST_VERSION,
     * and the stored device token equal to the first one posted.
     */
    @Test
    public void versionAskedOnlineAndDeviceTokenSaved() throws Exception {
        backend.setNewestVersion("2.0");
        start();
        SlitteActivityTest.waitFor(() -> !backend.deviceTokens().isEmpty());
        assertEquals(1, asked("GET /version"));
        assertEquals("2.0", Preferences.getPreference(app, "PREF_NEWEST_VERSION", null));
        assertEquals(Preferences.getPreference(app, "PREF_DEVICE_TOKEN", null), backend.deviceTokens().get(0));
    }

    @Test
    public void versionSkippedOfflineDeviceTokenStillSaved() throws Exception {
        // With no active network the version request is skipped, yet exactly one device token is
        // still posted.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        SlitteActivityTest.waitFor(() -> !backend.deviceTokens().isEmpty());
        assertEquals(1, backend.deviceTokens().size());
        assertEquals(0, asked("GET /version"));
        assertNull(Preferences.getPreference(app, "PREF_NEWEST_VERSION", null));
    }

    /**
     * Once the status is set, running SmartClientCheckRunnable again sends no further request, so
     * /smartclient is asked only once.
     */
    @Test
    public void smartClientAskedOnlyWhileNotSet() throws Exception {
        backend.setSmartClientStatus("ACTIVE");
        start();
        SlitteActivityTest.waitFor(() -> LoginManager.getInstance().isSmartClientActive != LoginManager.SmartClientStatus.NOT_SET);
        assertEquals(LoginManager.SmartClientStatus.ACTIVE, LoginManager.getInstance().isSmartClientActive);
        SmartClientCheckRunnable.INSTANCE.run();
        assertEquals(1, asked("GET /smartclient"));
        assertEquals(LoginManager.SmartClientStatus.ACTIVE, LoginManager.getInstance().isSmartClientActive);
    }

    @Test
    public void smartClientStaysNotSetWhenBackendFails() throws Exception {
        // Appending missing/ moves every path under /missing/, and the server answers 404 there;
        // the runnable then leaves the status NOT_SET. Because the activity is never started, this
        // is the only request recorded.
        Preferences.setPreference(app, "PREF_BACKEND_URL", backend.start(0) + "missing/");
        SmartClientCheckRunnable.INSTANCE.run();
        assertEquals(LoginManager.SmartClientStatus.NOT_SET, LoginManager.getInstance().isSmartClientActive);
        assertEquals(1, asked("GET /missing/smartclient"));
    }

    /**
     * Sub tapp 50 can be looked up by id in TabManager as a SubTapp, but it does not appear in the
     * list of the site's tapps.
     */
    @Test
    public void subTappsReachTabManagerAndNavigation() throws Exception {
        backend.setSubTapps("[{\"tappID\":50,\"name\":\"Sub\",\"url\":\"http://localhost/sub\"}]");
        start();
        SlitteActivityTest.waitFor(() -> TabManager.INSTANCE.getTapp(50) != null);
        assertTrue(TabManager.INSTANCE.getTapp(50) instanceof SubTapp);
        assertFalse(TabManager.INSTANCE.getTapps().contains(TabManager.INSTANCE.getTapp(50)));
        SlitteActivity a = controller.get();
        assertNotNull(a.navigationManager.getFragmentById(1));

        // The site's first tapp moves; the next sub tapp check hands the groups to the navigation manager,
        // which drops the first tapp's outdated fragment.
        backend.setSite(SlitteActivityTest.SITE.replace("/info", "/info2"));
        // Loads the changed site first, so the check that follows hands over groups in which tapp
        // 1 has a new url.
        TabManager.INSTANCE.loadTapps();
        SubTappCheckRunnable.INSTANCE.run();
        // Runs the main-looper work the check queued before asserting that tapp 1's fragment is
        // gone while sub tapp 50 remains.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.navigationManager.getFragmentById(1));
        assertNotNull(TabManager.INSTANCE.getTapp(50));
    }
}
