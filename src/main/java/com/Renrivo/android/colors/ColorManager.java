/*
 * Holds one app-wide colour scheme in a single instance reached through getINSTANCE. Mode and tapp
 * background can be changed. The toolbar and active menu icon colours keep their initial values,
 * because the class offers no setter for them.
 */
package com.Renrivo.android.colors;

import android.graphics.Color;

/**
 * The app's colour scheme: colour mode and the colours of tapp background, toolbar and active menu icon.
 */
public class ColorManager {
    public enum MODE { LIGHT, DARK }

    /**
     * Built when the class loads, so getINSTANCE never returns null.
     */
    private static final ColorManager INSTANCE = new ColorManager();

    private MODE mode = MODE.LIGHT;
    private int tappBackground = Color.WHITE;
    private int toolbar = 0xFF005EB8;
    private int menuActiveIcon = 0xFF005EB8;

    public static ColorManager getINSTANCE() {
        return INSTANCE;
    }

    public MODE getMode() {
        return mode;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public int getTappBackground() {
        return tappBackground;
    }

    public void setTappBackground(int tappBackground) {
        this.tappBackground = tappBackground;
    }

    public int getToolbar() {
        return toolbar;
    }

    public int getMenuActiveIcon() {
        return menuActiveIcon;
    }
}
