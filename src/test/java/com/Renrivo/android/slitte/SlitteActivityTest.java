package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.qrscanner.SlidePanel.SlidingUpPanelLayout.PanelState;
import com.Renrivo.android.slitte.utils.Preferences;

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
    static final String SITE = "{\"groups\":[{\"children\":["
            + "{\"tappID\":1,\"name\":\"Info\",\"url\":\"http://localhost/info\"},"
            + "{\"tappID\":2,\"name\":\"News\",\"url\":\"http://localhost/news\"},"
            + "{\"tappID\":9,\"name\":\"Imprint\",\"url\":\"http://localhost/imprint\"}]}],"
            + "\"imprint\":{\"imprintTappId\":9,\"imprintParam\":\"\"}}";
    private BackendServer backend;
    private ActivityController<SlitteActivity> controller;
    private SlitteActivity a;

    /** Starts the backend with SITE, points the app at it and starts the activity until its tapps show. */
    static ActivityController<SlitteActivity> start(BackendServer backend) throws Exception {
        backend.setSite(SITE);
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_BACKEND_URL", backend.start(0));
        ActivityController<SlitteActivity> c = Robolectric.buildActivity(SlitteActivity.class).setup();
        waitFor(() -> c.get().bottomNavigationView.getMenu().size() > 0);
        return c;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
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
        controller.pause().stop().destroy();
        backend.stop();
        ColorManager.getINSTANCE().setMode(ColorManager.MODE.LIGHT);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Replaces the app context by one answering the two flags. */
    private static void flags(boolean chaynsApp, boolean sliding) {
        Context app = RuntimeEnvironment.getApplication();
        Resources r = app.getResources();
        Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.is_chayns_app ? chaynsApp : id == R.bool.enable_sliding_qr_scanner ? sliding : super.getBoolean(id);
            }
        };
        SlitteApp.setAppContext(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        });
    }

    private int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private boolean lightStatusBar() {
        return new WindowInsetsControllerCompat(a.getWindow(), a.getWindow().getDecorView()).isAppearanceLightStatusBars();
    }

    private boolean touch(int action, float x) {
        return a.findViewById(R.id.vMapCover).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void startShowsTappsAndFirstTapp() {
        assertEquals(3, a.bottomNavigationView.getMenu().size());
        assertEquals("News", a.bottomNavigationView.getMenu().getItem(1).getTitle());
        assertEquals(1, SlitteActivity.firstTappId);
        NewURLFragment shown = (NewURLFragment) a.navigationManager.getCurrentFragment();
        assertEquals("http://localhost/info", shadowOf(shown.getWebView()).getLastLoadedUrl());
        assertTrue(backend.requests().contains("GET /site"));
    }

    @Test
    public void siteAnimationEndAppliesSiteColours() {
        a.chaynsSiteColorMode = ColorManager.MODE.DARK;
        a.chaynsSiteViewColor = Color.GREEN;
        new SiteAnimationsListener(a).onAnimationEnd(new AlphaAnimation(0, 1));
        assertEquals(ContextCompat.getColor(a, R.color.fragment_background_dark_mode), a.getWindow().getStatusBarColor());
        assertFalse(lightStatusBar());
        assertEquals(ContextCompat.getColor(a, R.color.bnv_inactive_bgcolor), color(a.bottomNavigationView.getChildAt(0)));
        assertFalse(a.bottomNavigationView.getMenu().getItem(0).isChecked());

        flags(false, true);
        new SiteAnimationsListener(a).onAnimationEnd(new AlphaAnimation(0, 1));
        assertEquals(ColorManager.getINSTANCE().getTappBackground(), a.getWindow().getStatusBarColor());
        assertEquals(ColorManager.MODE.LIGHT, a.chaynsSiteColorMode);
        assertTrue(lightStatusBar());
    }

    @Test
    public void barColourRecoloursBarsLightAndDark() {
        idle(1500);
        a.setBarColor(Color.RED);
        idle(1000);
        assertEquals(Color.RED, color(a.customBottomNavigationView));
        assertEquals(Color.RED, color(a.moreBottomTabs));
        assertEquals(Color.RED, color(a.findViewById(R.id.vQrDragView)));
        assertEquals(ContextCompat.getColor(a, R.color.fragment_background_light_mode), color(a.slidingQRScannerLayout));

        a.locationColorMode = ColorManager.MODE.DARK;
        a.setBarColor(Color.BLUE);
        idle(1000);
        int dark = ContextCompat.getColor(a, R.color.fragment_background_dark_mode);
        assertEquals(Color.BLUE, color(a.customBottomNavigationView));
        assertEquals(ContextCompat.getColor(a, R.color.bnv_inactive_bgcolor), color(a.findViewById(R.id.vQrDragView)));
        assertEquals(dark, color(a.slidingQRScannerLayout));
        assertEquals(dark, a.getWindow().getNavigationBarColor());
    }

    @Test
    public void closingScannerCollapsesOrHides() {
        a.slidingQRScannerLayout.setPanelState(PanelState.EXPANDED);
        new CloseSlidingQrScannerRunnable(a).run();
        assertEquals(PanelState.COLLAPSED, a.slidingQRScannerLayout.getPanelState());

        flags(true, false);
        new CloseSlidingQrScannerRunnable(a).run();
        assertEquals(View.GONE, a.slidingQRScannerLayout.getVisibility());
    }

    @Test
    public void mapCoverTapClosesScannerDragDoesNot() {
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10));
        a.slidingQRScannerLayout.setPanelState(PanelState.EXPANDED);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_CANCEL, 80);
        idle(200);
        assertEquals(PanelState.EXPANDED, a.slidingQRScannerLayout.getPanelState());

        flags(true, false);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_CANCEL, 12);
        idle(200);
        assertEquals(PanelState.COLLAPSED, a.slidingQRScannerLayout.getPanelState());
        idle(600);
        assertEquals(View.GONE, a.slidingQRScannerLayout.getVisibility());
    }

    @Test
    public void startFadeShowsDashThenHidesLogo() {
        View dash = a.findViewById(R.id.vQrDash), logo = a.findViewById(R.id.ivChaynsLogo);
        for (int i = 0; i < 50 && dash.getVisibility() != View.VISIBLE; i++) idle(100);
        assertEquals(1f, a.slidingQRScannerLayout.getAlpha(), 0f);
        assertEquals(View.VISIBLE, dash.getVisibility());
        idle(1000);
        assertEquals(View.GONE, dash.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());
        idle(1000);
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void imprintButtonSelectsImprintTapp() {
        a.findViewById(R.id.btnImprint).performClick();
        assertEquals(9, TabManager.INSTANCE.currentTappId);
        assertEquals(9, a.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void logoutButtonSignsOutAtBackend() throws Exception {
        AccountManager.getInstance().setAccount(AccountManager.ACCOUNT_TYPE.PRIVATE, new AccountManager.Account("p1", "Ann"));
        a.findViewById(R.id.btnLogout).performClick();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        waitFor(() -> backend.logouts().contains("p1"));
        assertTrue(backend.logouts().contains("p1"));
    }

    @Test
    public void preferenceCallbackStoresOnlyOnYes() {
        PreferenceCallback.INSTANCE.callback(false);
        assertEquals(-1, Preferences.getPreference(a, "PREF_ENABLE_AIRDENTIFY", -1));
        PreferenceCallback.INSTANCE.callback(true);
        assertEquals(100, Preferences.getPreference(a, "PREF_ENABLE_AIRDENTIFY", -1));
    }
}
