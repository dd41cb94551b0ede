/*
 * Starts SlitteActivity against a BackendServer and prints what is shown instead of asserting
 * anything. The site is SITE, or the JSON read from the file named by the site system property.
 * After the bottom navigation fills, it prints each menu item's id, title and selection, the shown
 * fragment's class and tag and, for a NewURLFragment, the URL its web view loaded. It reuses SITE
 * and waitFor from SlitteActivityTest.
 */
package com.Renrivo.android.slitte;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.Renrivo.android.backend.BackendServer;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app against the backend stand-in on loopback and prints what the screen shows.
 * Run: mvn test -Dtest=SlitteStart [-Dsite=site.json], the site's tapp list as BackendServer.setSite takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SlitteStart {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        String site = System.getProperty("site");
        // The file is read as raw bytes and decoded as UTF-8, the same charset BackendServer uses
        // for its answers.
        backend.setSite(site == null ? SlitteActivityTest.SITE : new String(Files.readAllBytes(Paths.get(site)), UTF_8));
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_BACKEND_URL", backend.start(0));
        SlitteActivity activity = Robolectric.buildActivity(SlitteActivity.class).setup().get();
        // If no tapps arrive within about 5 s, waitFor returns anyway and an empty menu is
        // printed.
        SlitteActivityTest.waitFor(() -> activity.bottomNavigationView.getMenu().size() > 0);
        Menu menu = activity.bottomNavigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("bottom navigation: " + menu.getItem(i).getItemId() + " " + menu.getItem(i).getTitle()
                    + (menu.getItem(i).isChecked() ? " (selected)" : ""));
        }
        Fragment shown = activity.navigationManager.getCurrentFragment();
        // getCurrentFragment can give null, which is reported as a line of output rather than
        // failing.
        if (shown == null) {
            System.out.println("no tapp is shown");
        } else {
            System.out.println("visible fragment: " + shown.getClass().getSimpleName() + " of tapp " + shown.getTag());
        }
        if (shown instanceof NewURLFragment) {
            System.out.println("its web view loads: " + shadowOf(((NewURLFragment) shown).getWebView()).getLastLoadedUrl());
        }
        // Releases the server's port at the end of the run.
        backend.stop();
    }
}
