/*
 * Main screen that builds its views and routes both bottom navigation taps and bus events to
 * selectTapp. A background handler thread runs the startup checks and loads the tapp list from
 * TabManager. When the list arrives it is shown at once if the activity is resumed; otherwise
 * tappsPending defers it to onResume. selectTapp takes the tapp's fragment from the navigation
 * manager, records the current tapp and sets the scanner panel state. Opening a location scales
 * the container in and closes the scanner; when the animation ends the bars are recoloured through
 * setBarColor's posted runnable.
 */
package com.Renrivo.android.slitte;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.fragments.ChaynsLocationFragment;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.navigation.NormalNavigationManager;
import com.Renrivo.android.slitte.qrscanner.SlidePanel.SlidingUpPanelLayout;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsCodesWebView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import kotlin.jvm.internal.Ref;

/**
 * The launcher: the site's tapps in the bottom navigation, the shown tapp (or location) above it and the
 * sliding QR scanner over both. Startup checks and the tapp list load run on a background thread.
 */
public class SlitteActivity extends AppCompatActivity {
    /**
     * Static handle to the live activity, cleared in onDestroy only if it still points here.
     */
    public static SlitteActivity instance;
    public static String TAG = SlitteActivity.class.getSimpleName();
    /**
     * Id of the first listed tapp. selectTapp collapses the scanner panel for it and gives every
     * other tapp NONINFOCENTER.
     */
    public static int firstTappId;
    /** The web view of the shown tapp. */
    public static ChaynsCodesWebView chaynsCodesWebView;

    public BaseNavigationManager navigationManager;
    public SlidingUpPanelLayout slidingQRScannerLayout;
    public RelativeLayout rlBottomNavigationViewContainer;
    public CustomBottomNavigationView customBottomNavigationView;
    public BottomNavigationView bottomNavigationView;
    public MoreBottomTabsView moreBottomTabs;
    public View centerIcon;
    public boolean animationStarted;
    public ColorManager.MODE chaynsSiteColorMode;
    public Integer chaynsSiteViewColor;
    public ColorManager.MODE locationColorMode = ColorManager.MODE.LIGHT;
    public boolean isChaynsSiteViewCreated;
    public boolean differentLocation;
    public String currentSiteId;
    public String additionParam;
    public String externalUrl;
    public float initialCoverMotionX;
    public float initialCoverMotionY;
    public boolean showLocationOutAnimation;
    public boolean preventShowError;

    /** Fades the bottom bar and the scanner in once the tapps are shown. */
    ValueAnimator alphaAnimator;
    private View fragmentContainer;
    private HandlerThread backgroundThread;
    /**
     * Main-thread handler, so every runnable posted through it runs on the UI thread after the
     * current call returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the tapps finish loading while the activity is not resumed; onResume consumes it.
     */
    private boolean tappsPending;
    /**
     * Selects the tapp and passes a non-empty param on to a NewURLFragment. It then checks the
     * matching menu item; an id with no item in the bar is selected but nothing gets checked.
     */
    private final IValueCallback<OnSelectTapEvent> onSelectTap = event -> {
        Fragment fragment = selectTapp(event.getTappId());
        if (!TextUtils.isEmpty(event.getParam()) && fragment instanceof NewURLFragment) {
            ((NewURLFragment) fragment).loadUrlWithParam(event.getParam());
        }
        MenuItem item = bottomNavigationView.getMenu().findItem(event.getTappId());
        if (item != null) item.setChecked(true);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_slitte);
        fragmentContainer = findViewById(R.id.flFragmentContainer);
        slidingQRScannerLayout = findViewById(R.id.slidingQRScannerLayout);
        rlBottomNavigationViewContainer = findViewById(R.id.rlBottomNavigationViewContainer);
        customBottomNavigationView = findViewById(R.id.customBottomNavigationView);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        moreBottomTabs = findViewById(R.id.moreBottomTabs);
        centerIcon = findViewById(R.id.ivCenterIcon);

        // The navigation manager is a shared singleton, so it is initialised with this activity
        // and the container before it is kept in the field.
        NormalNavigationManager.getINSTANCE().init(this, R.id.flFragmentContainer, null);
        navigationManager = NormalNavigationManager.getINSTANCE();

        // Returning true lets the bottom navigation show the tapped item as selected.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            selectTapp(item.getItemId());
            return true;
        });
        // Paired with the unregister in onDestroy.
        EventBus.getInstance().register(OnSelectTapEvent.class, onSelectTap);
        findViewById(R.id.btnImprint).setOnClickListener(ImprintClickListener.INSTANCE);
        findViewById(R.id.btnLogout).setOnClickListener(LogoutClickListener.INSTANCE);
        findViewById(R.id.vMapCover).setOnTouchListener(new MapCoverTouchListener(this));
        findViewById(R.id.ivChaynsLogo).setOnTouchListener(NoOpTouchListener.INSTANCE);

        // One-second animator from 0 to 1; each value goes to AnimateMainLayoutAlphaListener, and
        // it is started only from showTapps.
        alphaAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        alphaAnimator.addUpdateListener(new AnimateMainLayoutAlphaListener(this));

        backgroundThread = new HandlerThread(TAG);
        backgroundThread.start();
        // A single HandlerThread runs its tasks one after another in post order. The version check
        // and smart client check therefore finish before the tapp load, and the sub tapp check
        // runs after it.
        Handler background = new Handler(backgroundThread.getLooper());
        background.post(VersionCheckRunnable.INSTANCE);
        background.post(SmartClientCheckRunnable.INSTANCE);
        background.post(() -> {
            TabManager.INSTANCE.loadTapps();
            // The result goes back to the UI thread, because views may only be touched there.
            runOnUiThread(this::onTappsLoaded);
        });
        background.post(SubTappCheckRunnable.INSTANCE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fragments are committed only once the activity is resumed, so the tapps are shown after onResume.
        if (tappsPending) {
            tappsPending = false;
            handler.post(this::showTapps);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(onSelectTap);
        // quitSafely lets tasks already due in the queue finish before the looper stops.
        backgroundThread.quitSafely();
        // The navigation manager outlives the activity: forget this activity's fragments.
        navigationManager.clearAllFragments();
        if (instance == this) instance = null;
        super.onDestroy();
    }

    private void onTappsLoaded() {
        // At RESUMED the tapps are shown now; in any earlier state they wait for onResume via
        // tappsPending.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) showTapps();
        else tappsPending = true;
    }

    /** Fills the bottom navigation with the tapps and shows the first one. */
    private void showTapps() {
        Menu menu = bottomNavigationView.getMenu();
        // Cleared first, so a repeated call rebuilds the menu instead of appending to it.
        menu.clear();
        List<Tab> tapps = TabManager.INSTANCE.getTapps();
        for (Tab tab : tapps) {
            // Tapps beyond the bar's maximum item count get no item. With a maximum of 5 and 7
            // tapps, only the first 5 appear; the event listener can still select the other two
            // but finds no item to check.
            if (menu.size() < bottomNavigationView.getMaxItemCount()) {
                menu.add(Menu.NONE, tab.getTappID(), Menu.NONE, tab.getName());
            }
        }
        // With no tapps the menu stays empty and no tapp, bar colour or fade-in is applied.
        if (tapps.isEmpty()) return;
        // Set before selectTapp, which compares against it to choose the collapsed scanner state.
        firstTappId = tapps.get(0).getTappID();
        selectTapp(firstTappId);
        setBarColor(ColorManager.getINSTANCE().getToolbar());
        alphaAnimator.start();
    }

    Fragment selectTapp(int tappId) {
        // Only a NewURLFragment replaces the static chaynsCodesWebView; any other fragment type
        // leaves the previous web view in place.
        Fragment fragment = navigationManager.setFragmentNew(tappId, true);
        TabManager.INSTANCE.currentTappId = tappId;
        if (fragment instanceof NewURLFragment) chaynsCodesWebView = ((NewURLFragment) fragment).getWebView();
        // The first tapp shows the scanner collapsed; every other tapp uses NONINFOCENTER.
        slidingQRScannerLayout.setPanelState(tappId == firstTappId
                ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.NONINFOCENTER);
        return fragment;
    }

    /** Opens the location (site) given by the bundle, with the site animation. */
    public void handleLocationFragment(boolean sticky, Bundle bundle) {
        // Whether the location fragment already existed is recorded before the scale-in and the
        // posted runnable run.
        isChaynsSiteViewCreated = navigationManager.isChaynsLocationFragmentCreated();
        onLocationAnimationInStart();
        // Posted, so the location fragment work runs after the animation has been started.
        handler.post(new HandleLocationFragmentRunnable(this, sticky, bundle));
    }

    /** Recolours the bars to color: the bottom bar and the more tabs fade from their current colour. */
    public void setBarColor(int color) {
        // Dark when either the location is dark or the system is in night mode.
        boolean dark = locationColorMode == ColorManager.MODE.DARK || SlitteApp.isDarkModeOn(this);
        // The start colour is the bottom bar's current ColorDrawable colour. Any other background
        // starts at the target itself, so there is no visible fade.
        int start = customBottomNavigationView.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) customBottomNavigationView.getBackground()).getColor() : color;
        Ref.BooleanRef isSameState = new Ref.BooleanRef();
        // Wrapped in a Ref so the runnable receives whether start and target are equal.
        isSameState.element = start == color;
        int textColor = dark ? Color.WHITE : Color.BLACK;
        ValueAnimator colorAnimation = ValueAnimator.ofArgb(start, color);
        // This animator is built here but not started; the status bar follows its values once the
        // posted runnable runs it.
        colorAnimation.addUpdateListener(a -> SlitteApp.setStatusBarColor(this, (int) a.getAnimatedValue()));
        // Each value is wrapped in an IntRef as the runnable's constructor takes them. The text
        // colour is passed twice and the start colour twice.
        handler.post(new ToolbarBackgroundColorRunnable(this, isSameState, ref(color), ref(textColor), ref(textColor),
                ref(ColorManager.getINSTANCE().getMenuActiveIcon()), ref(start), ref(color),
                ref(ContextCompat.getColor(this, R.color.bnv_inactive_bgcolor)), ref(start), colorAnimation));
    }

    /**
     * Wraps an int in a Kotlin IntRef holder.
     */
    private static Ref.IntRef ref(int value) {
        Ref.IntRef ref = new Ref.IntRef();
        ref.element = value;
        return ref;
    }

    public ColorManager.MODE getLocationColorMode() {
        return locationColorMode;
    }

    public void hideChaynsLogo() {
        findViewById(R.id.ivChaynsLogo).setVisibility(View.GONE);
    }

    /** Lays the screen out for its size: showBottomBar shows the bottom bar, bottomOffset (px) is kept free below the tapps. */
    public void handleScreenSizeChanged(boolean showBottomBar, int bottomOffset) {
        // GONE removes the bar from layout instead of only hiding it.
        rlBottomNavigationViewContainer.setVisibility(showBottomBar ? View.VISIBLE : View.GONE);
        // Bottom padding keeps the tapps clear of bottomOffset pixels; for example, 56 leaves the
        // lowest 56 px of the container free.
        fragmentContainer.setPadding(0, 0, 0, bottomOffset);
        // The scanner re-checks its slide offset after the layout values change.
        slidingQRScannerLayout.checkSliderOffset();
    }

    public void clearBottomViewSelection() {
        Menu menu = bottomNavigationView.getMenu();
        // While the group is exclusive, setChecked on an item checks it and unchecks the rest. The
        // group is therefore made non-exclusive so that every item can be cleared, then made
        // exclusive again.
        menu.setGroupCheckable(Menu.NONE, true, false);
        for (int i = 0; i < menu.size(); i++) menu.getItem(i).setChecked(false);
        menu.setGroupCheckable(Menu.NONE, true, true);
    }

    public void hideSlidingQRScanner() {
        slidingQRScannerLayout.setVisibility(View.GONE);
        slidingQRScannerLayout.getQrScannerDialog().stashPreview();
    }

    public void setChaynsWebviewSettings() {
        ChaynsLocationFragment fragment = navigationManager.getChaynsLocationFragment();
        // Returns early when there is no location fragment or its web view does not exist yet.
        if (fragment == null || fragment.getWebView() == null) return;
        WebSettings settings = fragment.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** Shows the site's icon as the center icon; site icons are not served here, so one placeholder stands for all. */
    public void getChaynsViewIcon(String siteId) {
        // siteId is not read, and a center icon that is not an ImageView is left unchanged.
        if (centerIcon instanceof ImageView) ((ImageView) centerIcon).setImageResource(R.drawable.ic_site);
    }

    /** The tapp background: dark mode's, else the site colour, else light mode's. */
    public int getTappBackground(ColorManager.MODE mode, Integer color) {
        // Dark mode wins over any site colour. A null color falls back to the light-mode resource;
        // for example, (LIGHT, 0xFF112233) gives 0xFF112233.
        if (mode == ColorManager.MODE.DARK) return ContextCompat.getColor(this, R.color.fragment_background_dark_mode);
        return color != null ? color : ContextCompat.getColor(this, R.color.fragment_background_light_mode);
    }

    public boolean isCurrentBackgroundColor(View view, int color) {
        // Only a plain ColorDrawable background can match; a null view or any other drawable type
        // returns false.
        return view != null && view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() == color;
    }

    /** The site scales in (SiteAnimationsListener applies its colours at the end) and the scanner closes. */
    public void onLocationAnimationInStart() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.chaynssite_scale_up);
        animation.setAnimationListener(new SiteAnimationsListener(this));
        // The animation runs on the fragment container, and its end reaches back here through
        // SiteAnimationsListener.
        fragmentContainer.startAnimation(animation);
        // The scanner close is posted, so it runs after this call returns on the main thread.
        handler.post(new CloseSlidingQrScannerRunnable(this));
    }

    public void onLocationAnimationInEnd() {
        // Uses the site's own colour when known, otherwise the toolbar colour from ColorManager.
        setBarColor(chaynsSiteViewColor != null ? chaynsSiteViewColor : ColorManager.getINSTANCE().getToolbar());
        handler.post(new LocationAnimationEndRunnable(this));
    }

    public void onLocationAnimationOutEnd() {
        // Shows the scanner again once the site has animated out.
        slidingQRScannerLayout.setVisibility(View.VISIBLE);
        setBarColor(ColorManager.getINSTANCE().getToolbar());
    }

    /** Shows the error header when show and not prevented, fading it in when animate. */
    public void showHideErrorHeader(boolean show, boolean prevent, boolean animate) {
        View header = findViewById(R.id.tvErrorHeader);
        // prevent overrides show; for example, show true with prevent true hides the header.
        header.setVisibility(show && !prevent ? View.VISIBLE : View.GONE);
        // Fades only when the header ends up visible, so hiding never animates.
        if (animate && header.getVisibility() == View.VISIBLE) {
            header.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fragment_fade_in));
        }
    }
}
