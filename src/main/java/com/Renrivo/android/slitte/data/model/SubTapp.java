package com.Renrivo.android.slitte.data.model;

/**
 * A sub tapp served by the backend; the navigation leaves it out of the bottom bar.
 */
public class SubTapp extends Tab {
}
