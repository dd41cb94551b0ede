package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.Renrivo.android.backend.BackendServer;
import com.Renrivo.android.slitte.fragments.NewURLFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app against the backend stand-in on loopback and prints what the screen shows.
 * Run: mvn test -Dtest=SlitteStart
 */
@RunWith(RobolectricTestRunner.class)
public class SlitteStart {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        SlitteActivity activity = SlitteActivityTest.start(backend).get();
        Menu menu = activity.bottomNavigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("bottom navigation: " + menu.getItem(i).getItemId() + " " + menu.getItem(i).getTitle()
                    + (menu.getItem(i).isChecked() ? " (selected)" : ""));
        }
        Fragment shown = activity.navigationManager.getCurrentFragment();
        System.out.println("visible fragment: " + shown.getClass().getSimpleName() + " of tapp " + shown.getTag());
        if (shown instanceof NewURLFragment) {
            System.out.println("its web view loads: " + shadowOf(((NewURLFragment) shown).getWebView()).getLastLoadedUrl());
        }
        backend.stop();
    }
}
