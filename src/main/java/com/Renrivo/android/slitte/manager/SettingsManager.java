package com.Renrivo.android.slitte.manager;

import android.content.Context;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

/**
 * The app's settings: the backend's base URL and the site's imprint.
 */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    /** The imprint tapp of the site, as the backend's site data names it. */
    public static class Imprint {
        public int imprintTappId;
        public String imprintParam;
    }

    /**
     * The imprint is empty (tapp id 0, null param) until loadTapps gets one from the site.
     */
    private Imprint imprint = new Imprint();

    public static SettingsManager getINSTANCE() {
        return INSTANCE;
    }

    /** The preference PREF_BACKEND_URL, else R.string.backend_url. */
    public String getBackendUrl() {
        Context context = SlitteApp.getAppContext();
        // Request paths are appended to this as they stand. For example, a base ending in "/api/"
        // and the path "site" give ".../api/site".
        return Preferences.getPreference(context, "PREF_BACKEND_URL", context.getString(R.string.backend_url));
    }

    public Imprint getImprint() {
        return imprint;
    }

    public void setImprint(Imprint imprint) {
        this.imprint = imprint;
    }
}
