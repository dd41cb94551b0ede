/*
 * Robolectric tests of the activity's navigation manager: switching tapps from the bottom
 * navigation, rebuilding tapp fragments when the tab groups change, and opening, hiding and
 * closing the location fragment. Each test starts the activity against its own local backend and
 * fixes the external URL, so location loads can be checked by the URL their web view last loaded.
 * Fragment changes are posted to the main looper, so the helpers idle it before the manager's
 * state is read.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.Renrivo.android.backend.BackendServer;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.ChaynsLocationFragment;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh backend, which
     * tearDown stops.
     */
    private final BackendServer backend = new BackendServer();
    private ActivityController<SlitteActivity> controller;
    private SlitteActivity a;
    private BaseNavigationManager nav;

    @Before
    public void setUp() throws Exception {
        controller = SlitteActivityTest.start(backend);
        a = controller.get();
        nav = a.navigationManager;
        a.externalUrl = "http://localhost/site";
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms of simulated time; idle(0) runs only what is
        // already due, while 1000 and 2000 let the delayed load and script fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The two fragment classes each expose a web view but share no shown type, so the cast follows
     * instanceof; anything not a NewURLFragment must be a location fragment or the cast throws.
     */
    private static ShadowWebView web(Object fragment) {
        return shadowOf(fragment instanceof NewURLFragment ? ((NewURLFragment) fragment).getWebView()
                : ((ChaynsLocationFragment) fragment).getWebView());
    }

    private ChaynsLocationFragment open(boolean sticky, Bundle b) {
        a.handleLocationFragment(sticky, b);
        idle(0);
        return nav.getChaynsLocationFragment();
    }

    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /**
     * Tapp id 77 is where the sticky fragment is expected to be registered, as getFragmentById(77)
     * checks.
     */
    private static Bundle sticky() {
        Bundle b = new Bundle();
        b.putBoolean("BUNDLE_STICKY_LOCATION", true);
        b.putInt("INTENT_FRAGMENT_TAPPID", 77);
        return b;
    }

    /**
     * The children text is spliced into a JSON array, so it must be comma-separated JSON objects;
     * the result holds one tab group.
     */
    private static ArrayList<TabGroup> groups(String children) {
        ArrayList<TabGroup> groups = new ArrayList<>();
        groups.add(new Gson().fromJson("{\"children\":[" + children + "]}", TabGroup.class));
        return groups;
    }

    @Test
    public void selectingTappShowsItAndPausesOthers() {
        // Menu item ids are tapp ids; selecting 2 should make its fragment current with its URL
        // loaded and leave tapp 1 hidden with its web view paused.
        a.bottomNavigationView.setSelectedItemId(2);
        idle(0);
        NewURLFragment news = (NewURLFragment) nav.getCurrentFragment();
        assertEquals("http://localhost/news", web(news).getLastLoadedUrl());
        assertTrue(nav.getFragmentById(1).isHidden());
        assertTrue(web(nav.getFragmentById(1)).wasOnPauseCalled());
    }

    @Test
    public void tappBranches() {
        // asked for while paused: added when selected after resuming
        controller.pause();
        // Requested while paused, the fragment is returned but not yet added; it should be added
        // once tapp 2 is selected after resuming.
        Fragment asked = nav.setFragmentNew(2, false);
        controller.resume();
        a.bottomNavigationView.setSelectedItemId(2);
        idle(0);
        assertTrue(asked.isAdded());
        ColorManager.getINSTANCE().setTappBackground(Color.RED);
        // Reapplies colors to existing fragments, so the red tapp background set just before must
        // reach tapp 2's web view.
        nav.setFragmentsColorMode();
        assertEquals(Color.RED, web(nav.getFragmentById(2)).getBackgroundColor());

        // tapp 1 unchanged stays, tapp 2 changed goes; then tapp 1 vanishes
        nav.update(groups("{\"tappID\":1,\"name\":\"Info\",\"url\":\"http://localhost/info\"},"
                + "{\"tappID\":2,\"name\":\"News\",\"url\":\"http://localhost/new\"}"));
        // Tapp 2's URL changed from /news to /new, so its fragment is dropped, while tapp 1,
        // unchanged, keeps its fragment.
        assertNull(nav.getFragmentById(2));
        NewURLFragment info = (NewURLFragment) nav.getFragmentById(1);
        // A list without tapp 1 removes its fragment from the manager and detaches it.
        nav.update(groups("{\"tappID\":9,\"name\":\"Imprint\",\"url\":\"x\"}"));
        assertNull(nav.getFragmentById(1));
        assertFalse(info.isAdded());

        a.bottomNavigationView.setSelectedItemId(9);
        NewURLFragment imprint = (NewURLFragment) nav.getFragmentById(9);
        nav.clearAllFragments();
        assertEquals(0, nav.getFragmentsList().size());
        assertFalse(imprint.isAdded());

        // outside the chayns app every tapp request shows the first tapp
        Resources r = a.getResources();
        // Every resource boolean reads false through the app context installed below; a request
        // for tapp 2 is then expected to return tapp 1's fragment and create none for 2.
        Resources notChayns = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return false;
            }
        };
        SlitteApp.setAppContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return notChayns;
            }
        });
        assertSame(nav.setFragmentNew(2, true), nav.getFragmentById(1));
        assertNull(nav.getFragmentById(2));
    }

    @Test
    public void locationOpensOverFirstTappAndCloses() {
        // A non-sticky location opens under id -200, with the first tapp's fragment still added
        // beneath it.
        ChaynsLocationFragment location = open(false, new Bundle());
        assertEquals("http://localhost/site", web(location).getLastLoadedUrl());
        assertSame(location, nav.getFragmentById(-200));
        assertTrue(nav.getFragmentById(1).isAdded());

        // Hiding and showing by tapp id toggles the location fragment; reattaching tapp 1's
        // fragment should leave it hidden.
        nav.showHideChaynsLocationFragment(1, false);
        assertTrue(location.isHidden());
        nav.showHideChaynsLocationFragment(1, true);
        assertSame(location, nav.getCurrentFragment());
        nav.reattachFragment(nav.getFragmentById(1));
        idle(0);
        assertTrue(location.isHidden());

        nav.closeChaynsLocationFragment(1);
        idle(0);
        assertFalse(location.isAdded());
        assertSame(nav.getFragmentById(1), nav.getCurrentFragment());
    }

    @Test
    public void locationBranches() {
        // sticky: kept under its own tapp id and shown again
        ChaynsLocationFragment sticky = open(true, sticky());
        assertSame(sticky, nav.getFragmentById(77));
        assertEquals("http://localhost/site", web(sticky).getLastLoadedUrl());
        nav.showHideChaynsLocationFragment(77, false);
        // Hiding a sticky location clears the manager's location reference, yet opening with the
        // same bundle returns the same instance.
        assertNull(nav.getChaynsLocationFragment());
        assertSame(sticky, open(true, sticky()));

        // site view created, no location open: opens anew
        a.isChaynsSiteViewCreated = true;
        // With the site view marked created and no location open, opening creates a fresh fragment
        // on the external URL.
        nav.closeChaynsLocationFragment(1);
        ChaynsLocationFragment location = open(false, new Bundle());
        assertEquals("http://localhost/site", web(location).getLastLoadedUrl());

        // different location: blank page, loaded a second later
        a.differentLocation = true;
        a.externalUrl = "http://localhost/other";
        // A different location with a custom domain reuses the open fragment, loading about:blank
        // first and the new external URL one second later.
        assertSame(location, open(false, bundle("BUNDLE_CUSTOM_DOMAIN", "custom.example")));
        assertEquals("about:blank", web(location).getLastLoadedUrl());
        idle(1000);
        assertEquals("http://localhost/other", web(location).getLastLoadedUrl());

        // tapp id: selected by script two seconds later
        a.differentLocation = false;
        a.additionParam = "p=1";
        // The TAPP_ID string 12 becomes the numeric id in the selectTapp script, with
        // additionParam as its second argument.
        open(false, bundle("TAPP_ID", "12"));
        idle(2000);
        assertEquals("window.chayns.selectTapp({\"id\":12}, \"p=1\")", web(location).getLastEvaluatedJavascript());
    }
}
