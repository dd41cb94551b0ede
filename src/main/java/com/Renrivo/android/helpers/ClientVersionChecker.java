package com.Renrivo.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.Renrivo.android.slitte.network.SlitteDataConnector;
import com.Renrivo.android.slitte.utils.Preferences;
import com.renrivo.utilities.logger.Log;

import java.io.IOException;

/**
 * Asks the backend for the newest app version, keeps it in the preference PREF_NEWEST_VERSION and logs when the
 * app's versionName is another.
 */
public class ClientVersionChecker {
    private static final String TAG = ClientVersionChecker.class.getSimpleName();

    /** Blocking. */
    public void checkVersion(Context context) {
        try {
            // trim drops surrounding whitespace so the served version can equal versionName.
            String newest = SlitteDataConnector.get("version").trim();
            String own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The newest version is stored whether or not it matches this app.
            Preferences.setPreference(context, "PREF_NEWEST_VERSION", newest);
            // A null versionName counts as a different version.
            if (!newest.equals(own)) {
                android.util.Log.i(TAG, "app version " + own + ", newest version " + newest);
            }
        } catch (IOException | PackageManager.NameNotFoundException e) {
            Log.e(TAG, e, "checkVersion failed");
        }
    }
}
