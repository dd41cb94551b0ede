package com.Renrivo.android.slitte.events;

/**
 * Asks the app to select a tapp (by its id) with a parameter.
 */
public class OnSelectTapEvent {
    /**
     * The only kind of event: tappId names the tapp to select.
     */
    public enum TapEventType { TAPPID }

    private final int tappId;
    private final String param;

    /** The two flags and the type are taken as callers pass them; nothing reads them yet. */
    public OnSelectTapEvent(boolean first, int tappId, String param, TapEventType type, boolean last) {
        this.tappId = tappId;
        this.param = param;
    }

    public int getTappId() {
        return tappId;
    }

    public String getParam() {
        return param;
    }
}
