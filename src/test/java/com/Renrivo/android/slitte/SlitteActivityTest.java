/*
 * Drives SlitteActivity under Robolectric against a BackendServer on loopback that serves SITE, a
 * site with three tapps and an imprint pointing at tapp 9. Each test gets a fresh server and
 * activity from setUp through start, which waits until the bottom navigation has items. tearDown
 * destroys the activity, stops the server and puts the shared ColorManager back into light mode,
 * so a test that changes colour modes does not affect the next. Helpers move the main looper on,
 * read background colours, fake two resource flags through a wrapped app context, and dispatch
 * real touch events through the decor view, so listeners see taps as a user would make them.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.Renrivo.android.backend.BackendServer;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.qrscanner.SlidePanel.SlidingUpPanelLayout.PanelState;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SlitteActivityTest {
    /**
     * One group with tapps 1, 2 and 9, and an imprint naming tapp 9 with the query p=1, which the
     * imprint test expects appended as "?p=1". SlitteStart and StartupChecksTest reuse this
     * constant, and the sub tapp test rewrites "/info" in it.
     */
    static final String SITE = "{\"groups\":[{\"children\":["
            + "{\"tappID\":1,\"name\":\"Info\",\"url\":\"http://localhost/info\"},"
            + "{\"tappID\":2,\"name\":\"News\",\"url\":\"http://localhost/news\"},"
            + "{\"tappID\":9,\"name\":\"Imprint\",\"url\":\"http://localhost/imprint\"}]}],"
            + "\"imprint\":{\"imprintTappId\":9,\"imprintParam\":\"p=1\"}}";
    /**
     * All three are made anew in setUp for each test; a is the activity that the controller built.
     */
    private BackendServer backend;
    private ActivityController<SlitteActivity> controller;
    private SlitteActivity a;

    /** Starts the backend with SITE, points the app at it and starts the activity until its tapps show. */
    static ActivityController<SlitteActivity> start(BackendServer backend) throws Exception {
        // The site and the backend URL are both set before the activity is built, so whatever it
        // requests while starting reaches this server with SITE already in place.
        backend.setSite(SITE);
        // start(0) binds any free port and returns the base URL, which is stored as the backend
        // preference.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_BACKEND_URL", backend.start(0));
        ActivityController<SlitteActivity> c = Robolectric.buildActivity(SlitteActivity.class).setup();
        // Tapps arrive asynchronously, so this waits until the menu has items instead of asserting
        // right after setup.
        waitFor(() -> c.get().bottomNavigationView.getMenu().size() > 0);
        return c;
    }

    /**
     * Polls done up to 500 times, sleeping 10 ms and then running the main looper's pending tasks,
     * so results posted back from background threads get handled. After about 5 s (500 × 10 ms,
     * plus looper time) it returns without failing and leaves the caller's own assertion to report
     * the timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Robolectric's paused main looper runs queued work only when idled, so without this
            // call a result posted to the main thread would never appear.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        controller = start(backend);
        a = controller.get();
    }

    @After
    public void tearDown() {
        // Follows the lifecycle order: pause, then stop, then destroy.
        controller.pause().stop().destroy();
        backend.stop();
        // ColorManager is a singleton that outlives the activity, so its mode is reset here for
        // the next test.
        ColorManager.getINSTANCE().setMode(ColorManager.MODE.LIGHT);
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything that falls due, which is
     * how these tests move animations and delayed posts forward.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Replaces the app context by one answering the two flags. */
    private static void flags(boolean chaynsApp, boolean sliding) {
        Context app = RuntimeEnvironment.getApplication();
        Resources r = app.getResources();
        // Copies the assets, metrics and configuration of the real resources and overrides only
        // getBoolean: the ids R.bool.is_chayns_app and R.bool.enable_sliding_qr_scanner get the
        // given flags, and any other id falls through to its real value.
        Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.is_chayns_app ? chaynsApp : id == R.bool.enable_sliding_qr_scanner ? sliding : super.getBoolean(id);
            }
        };
        // Code that reads resources through SlitteApp's app context sees the faked flags from here
        // on, which is why tests call flags midway to switch to another branch.
        SlitteApp.setAppContext(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        });
    }

    /**
     * Throws ClassCastException unless the background is a ColorDrawable, so it only suits views
     * whose background was set as a plain colour.
     */
    private int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * True when the status bar is set to a light appearance with dark icons.
     */
    private boolean lightStatusBar() {
        return new WindowInsetsControllerCompat(a.getWindow(), a.getWindow().getDecorView()).isAppearanceLightStatusBars();
    }

    /** Touches target's centre through the window's root view, lifting dx px to the right, and idles 200 ms. */
    private void tap(View target, float dx) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Centre in window coordinates: for example, a 100×40 view at (10, 500) gives x = 60 and y
        // = 520.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        View root = a.getWindow().getDecorView();
        // Dispatching from the decor view, rather than touching the target directly, lets
        // overlapping views and touch listeners decide who gets the touch. Lifting dx px to the
        // side lets a large dx such as 80 make a swipe instead of a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(200);
    }

    /**
     * SITE yields three menu items in order, tapp 1 becomes the first tapp, and its fragment's web
     * view loads its url.
     */
    @Test
    public void startShowsTappsAndFirstTapp() {
        assertEquals(3, a.bottomNavigationView.getMenu().size());
        assertEquals("News", a.bottomNavigationView.getMenu().getItem(1).getTitle());
        assertEquals(1, SlitteActivity.firstTappId);
        NewURLFragment shown = (NewURLFragment) a.navigationManager.getCurrentFragment();
        assertEquals("http://localhost/info", shadowOf(shown.getWebView()).getLastLoadedUrl());
        // requests() records each call as "METHOD /path", so this exact string shows the site was
        // fetched.
        assertTrue(backend.requests().contains("GET /site"));
    }

    /**
     * Covers both branches of SiteAnimationsListener.onAnimationEnd. In dark site mode, the status
     * bar takes the dark fragment background with light icons, and the first navigation child
     * takes the inactive colour and stays unchecked.
     */
    @Test
    public void siteAnimationEndAppliesSiteColours() {
        a.chaynsSiteColorMode = ColorManager.MODE.DARK;
        a.chaynsSiteViewColor = Color.GREEN;
        new SiteAnimationsListener(a).onAnimationEnd(new AlphaAnimation(0, 1));
        assertEquals(ContextCompat.getColor(a, R.color.fragment_background_dark_mode), a.getWindow().getStatusBarColor());
        assertFalse(lightStatusBar());
        assertEquals(ContextCompat.getColor(a, R.color.bnv_inactive_bgcolor), color(a.bottomNavigationView.getChildAt(0)));
        assertFalse(a.bottomNavigationView.getMenu().getItem(0).isChecked());

        // Not a chayns app and sliding scanner enabled: the listener now takes the tapp background
        // from ColorManager and overwrites chaynsSiteColorMode with LIGHT.
        flags(false, true);
        new SiteAnimationsListener(a).onAnimationEnd(new AlphaAnimation(0, 1));
        assertEquals(ColorManager.getINSTANCE().getTappBackground(), a.getWindow().getStatusBarColor());
        assertEquals(ColorManager.MODE.LIGHT, a.chaynsSiteColorMode);
        assertTrue(lightStatusBar());
    }

    @Test
    public void barColourRecoloursBarsLightAndDark() {
        // Lets timed startup work finish before recolouring, and each setBarColor is followed by 1
        // s so that any animated change is complete before colours are read.
        idle(1500);
        a.setBarColor(Color.RED);
        idle(1000);
        assertEquals(Color.RED, color(a.customBottomNavigationView));
        assertEquals(Color.RED, color(a.moreBottomTabs));
        assertEquals(Color.RED, color(a.findViewById(R.id.vQrDragView)));
        // In light location mode the scanner panel keeps the light fragment background instead of
        // the bar colour.
        assertEquals(ContextCompat.getColor(a, R.color.fragment_background_light_mode), color(a.slidingQRScannerLayout));

        // In dark location mode the bars still take the given colour, but the drag strip switches
        // to the inactive colour, and the panel and the system navigation bar take the dark
        // background.
        a.locationColorMode = ColorManager.MODE.DARK;
        a.setBarColor(Color.BLUE);
        idle(1000);
        int dark = ContextCompat.getColor(a, R.color.fragment_background_dark_mode);
        assertEquals(Color.BLUE, color(a.customBottomNavigationView));
        assertEquals(ContextCompat.getColor(a, R.color.bnv_inactive_bgcolor), color(a.findViewById(R.id.vQrDragView)));
        assertEquals(dark, color(a.slidingQRScannerLayout));
        assertEquals(dark, a.getWindow().getNavigationBarColor());
    }

    /**
     * CloseSlidingQrScannerRunnable collapses an expanded panel; after flags(true, false), meaning
     * a chayns app with the sliding scanner off, it hides the panel instead.
     */
    @Test
    public void closingScannerCollapsesOrHides() {
        a.slidingQRScannerLayout.setPanelState(PanelState.EXPANDED);
        new CloseSlidingQrScannerRunnable(a).run();
        assertEquals(PanelState.COLLAPSED, a.slidingQRScannerLayout.getPanelState());

        flags(true, false);
        new CloseSlidingQrScannerRunnable(a).run();
        assertEquals(View.GONE, a.slidingQRScannerLayout.getVisibility());
    }

    /**
     * A tap on the cover while collapsed falls through to the fragment container and leaves the
     * panel collapsed; taps on the drag strip toggle between expanded and collapsed. With the
     * panel expanded, an 80 px swipe over the cover keeps it expanded. After flags(true, false), a
     * plain cover tap collapses it, and the panel is gone 600 ms later.
     */
    @Test
    public void dragStripTapTogglesScannerCoverTapClosesIt() {
        View drag = a.findViewById(R.id.vQrDragView), cover = a.findViewById(R.id.vMapCover);
        boolean[] tappReached = {false};
        // The lambda's value is the assignment's result, true, so the listener both consumes the
        // touch and records that it reached the tapp area. The flag is held in an array because a
        // lambda may only capture effectively final locals.
        a.findViewById(R.id.flFragmentContainer).setOnTouchListener((v, e) -> tappReached[0] = true);
        tap(cover, 0);
        assertTrue(tappReached[0]);
        assertEquals(PanelState.COLLAPSED, a.slidingQRScannerLayout.getPanelState());
        tap(drag, 0);
        assertEquals(PanelState.EXPANDED, a.slidingQRScannerLayout.getPanelState());
        tap(drag, 0);
        assertEquals(PanelState.COLLAPSED, a.slidingQRScannerLayout.getPanelState());

        tap(drag, 0);
        tap(cover, 80);
        assertEquals(PanelState.EXPANDED, a.slidingQRScannerLayout.getPanelState());
        flags(true, false);
        tap(cover, 0);
        assertEquals(PanelState.COLLAPSED, a.slidingQRScannerLayout.getPanelState());
        // Hiding follows the collapse after a delay, so the looper is moved on 600 ms before
        // checking for GONE.
        idle(600);
        assertEquals(View.GONE, a.slidingQRScannerLayout.getVisibility());
    }

    @Test
    public void startFadeShowsDashThenHidesLogo() {
        View dash = a.findViewById(R.id.vQrDash), logo = a.findViewById(R.id.ivChaynsLogo);
        // Polls up to 50 × 100 ms = 5 s of looper time for the dash, because when it appears
        // depends on startup timing; the following 1 s steps count from that moment.
        for (int i = 0; i < 50 && dash.getVisibility() != View.VISIBLE; i++) idle(100);
        assertEquals(1f, a.slidingQRScannerLayout.getAlpha(), 0f);
        assertEquals(View.VISIBLE, dash.getVisibility());
        idle(1000);
        assertEquals(View.GONE, dash.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());
        idle(1000);
        assertEquals(View.GONE, logo.getVisibility());
    }

    /**
     * Clicking the imprint button selects tapp 9 in TabManager and in the navigation, and loads
     * its url with the imprint param after "?" into the shared chaynsCodesWebView.
     */
    @Test
    public void imprintButtonShowsImprintTappWithItsParam() {
        a.findViewById(R.id.btnImprint).performClick();
        assertEquals(9, TabManager.INSTANCE.currentTappId);
        assertEquals(9, a.bottomNavigationView.getSelectedItemId());
        assertEquals("http://localhost/imprint?p=1", shadowOf(SlitteActivity.chaynsCodesWebView).getLastLoadedUrl());

        // A tap event for tapp 2 posted on the app's EventBus loads News in the same web view, and
        // the expected URL carries no imprint query.
        EventBus.getInstance().post(new OnSelectTapEvent(true, 2, "", OnSelectTapEvent.TapEventType.TAPPID, false));
        assertEquals("http://localhost/news", shadowOf(SlitteActivity.chaynsCodesWebView).getLastLoadedUrl());
    }

    /**
     * The click clears the private account at once, while the logout for person id p1 reaches the
     * backend asynchronously; hence waitFor on the recorded logouts before the last assertion.
     */
    @Test
    public void logoutButtonSignsOutAtBackend() throws Exception {
        AccountManager.getInstance().setAccount(AccountManager.ACCOUNT_TYPE.PRIVATE, new AccountManager.Account("p1", "Ann"));
        a.findViewById(R.id.btnLogout).performClick();
        assertNull(AccountManager.getInstance().getAccount(AccountManager.ACCOUNT_TYPE.PRIVATE));
        waitFor(() -> backend.logouts().contains("p1"));
        assertTrue(backend.logouts().contains("p1"));
    }

    /**
     * PreferenceCallback writes PREF_ENABLE_AIRDENTIFY only when answered true, storing 100; after
     * a false answer the key is still absent, so the -1 default comes back.
     */
    @Test
    public void preferenceCallbackStoresOnlyOnYes() {
        PreferenceCallback.INSTANCE.callback(false);
        assertEquals(-1, Preferences.getPreference(a, "PREF_ENABLE_AIRDENTIFY", -1));
        PreferenceCallback.INSTANCE.callback(true);
        assertEquals(100, Preferences.getPreference(a, "PREF_ENABLE_AIRDENTIFY", -1));
    }
}
