package com.Renrivo.android.chayns.api.models;

/**
 * How a tapp is laid out; an exclusive tapp is not shown among the navigation's fragments.
 */
public class LayoutOptions {
    public int viewMode;

    /**
     * Values for viewMode. EXCLUSIVE is the only one named here.
     */
    public static final class ViewModes {
        public static final int EXCLUSIVE = 1;
    }
}
