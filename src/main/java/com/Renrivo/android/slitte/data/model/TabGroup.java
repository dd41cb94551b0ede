package com.Renrivo.android.slitte.data.model;

import java.util.ArrayList;

/**
 * A group of the site's tapps.
 */
public class TabGroup {
    /**
     * The tabs in display order. getTapp and getTapps walk the groups and their tabs in this
     * order.
     */
    public ArrayList<Tab> children = new ArrayList<>();
}
