/*
 * Stores 100 under PREF_ENABLE_AIRDENTIFY in the app preferences when the callback receives true;
 * false leaves the preference unchanged.
 */
package com.Renrivo.android.slitte

import com.Renrivo.android.chayns.calls.data.Callback
import com.Renrivo.android.slitte.utils.Preferences

internal object PreferenceCallback : Callback<Boolean> {
    override fun callback(data: Boolean) {
        if (data) {
            Preferences.setPreference(
                SlitteApp.appContext,
                "PREF_ENABLE_AIRDENTIFY", 100
            )
        }
    }
}
