// Stand-in for the maker's device library that loads this plug-in: an action asked of a device.
package com.renrivo.labs.deviceControlLibrary.DeviceCmd;

public class DeviceAction {
    private final int type;

    public DeviceAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
