package com.Renrivo.android.slitte.manager;

import android.os.Handler;
import android.os.Looper;

import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.network.SlitteDataConnector;
import com.google.gson.Gson;
import com.renrivo.utilities.logger.Log;

import java.io.IOException;
import java.util.Arrays;

/**
 * Brings the sub tapps the backend serves into TabManager and hands the groups to the navigation.
 */
public class SubTappManager {
    private static final SubTappManager INSTANCE = new SubTappManager();

    public static SubTappManager getINSTANCE() {
        return INSTANCE;
    }

    /** Blocking GET of the sub tapps; the navigation is updated on the main thread. */
    public void checkSubTapps(boolean force) {
        try {
            SubTapp[] subTapps = new Gson().fromJson(SlitteDataConnector.get("subtapps"), SubTapp[].class);
            TabManager.INSTANCE.setSubTapps(Arrays.asList(subTapps));
        } catch (IOException e) {
            Log.e(SubTappManager.class.getSimpleName(), e, "checkSubTapps failed");
            // A failed request leaves TabManager and the navigation as they were.
            return;
        }
        // This method runs on a background thread, while the navigation changes views and so must
        // be updated on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            SlitteActivity activity = SlitteActivity.instance;
            // With no activity the navigation is not updated, but the groups stay in TabManager.
            if (activity != null) {
                activity.navigationManager.update(TabManager.INSTANCE.getTabGroups());
            }
        });
    }
}
