package com.Renrivo.android.slitte.manager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.network.SlitteDataConnector;
import com.google.gson.Gson;
import com.renrivo.utilities.logger.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the site's tab groups as the backend serves them. The groups list is replaced, never changed in place,
 * so readers on other threads see a whole list.
 */
public class TabManager {
    public static final TabManager INSTANCE = new TabManager();
    private static final String TAG = TabManager.class.getSimpleName();

    public int currentTappId;
    /**
     * Written whole by background loads and read on the main thread. Each loop reads it once, so
     * it sees one list throughout.
     */
    private volatile ArrayList<TabGroup> tabGroups = new ArrayList<>();

    /** The site's data as served by GET site. */
    private static class Site {
        ArrayList<TabGroup> groups;
        SettingsManager.Imprint imprint;
    }

    public Tab getTapp(int id) {
        for (TabGroup group : tabGroups) {
            for (Tab tab : group.children) {
                // The first match in group order wins. The result is null when no tab has that id.
                if (tab.getTappID() == id) {
                    return tab;
                }
            }
        }
        return null;
    }

    public ArrayList<TabGroup> getTabGroups() {
        return tabGroups;
    }

    /** The tabs of all groups in order, without sub tapps: the bottom navigation's tapps. */
    public List<Tab> getTapps() {
        List<Tab> tapps = new ArrayList<>();
        for (TabGroup group : tabGroups) {
            for (Tab tab : group.children) {
                // Sub tapps are left out here, but getTapp still finds them.
                if (!(tab instanceof SubTapp)) {
                    tapps.add(tab);
                }
            }
        }
        return tapps;
    }

    /** Blocking: reads the site's tapp list (and imprint) from the backend and replaces the groups. */
    public void loadTapps() {
        try {
            Site site = new Gson().fromJson(SlitteDataConnector.get("site"), Site.class);
            // When the answer has no imprint, the one set before is kept.
            if (site.imprint != null) {
                SettingsManager.getINSTANCE().setImprint(site.imprint);
            }
            // This replaces everything, including the sub-tapp group, until setSubTapps runs
            // again. A site without groups leaves the list empty.
            tabGroups = site.groups != null ? site.groups : new ArrayList<>();
        } catch (IOException e) {
            // On failure the previous groups stay.
            Log.e(TAG, e, "loadTapps failed");
        }
    }

    /** Replaces the sub tapps: they form their own group after the site's groups. */
    void setSubTapps(List<SubTapp> subTapps) {
        ArrayList<TabGroup> groups = new ArrayList<>();
        for (TabGroup group : tabGroups) {
            // A group whose first tab is a SubTapp is taken as the old sub-tapp group and dropped.
            // Empty groups are kept.
            if (group.children.isEmpty() || !(group.children.get(0) instanceof SubTapp)) {
                groups.add(group);
            }
        }
        TabGroup subGroup = new TabGroup();
        subGroup.children.addAll(subTapps);
        // The sub-tapp group is added even when subTapps is empty, and always last.
        groups.add(subGroup);
        // The list is built aside and set in one write, so readers never see it half built.
        tabGroups = groups;
    }

    public static Fragment createViewFragment(Tab tab, boolean show) {
        Fragment fragment = new NewURLFragment();
        Bundle args = new Bundle();
        // NewURLFragment reads the tab back from this key.
        args.putParcelable("TAB_ARGS_PARCEL", tab);
        fragment.setArguments(args);
        return fragment;
    }
}
