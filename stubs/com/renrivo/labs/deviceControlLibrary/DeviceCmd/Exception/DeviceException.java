// Stand-in for the maker's device library that loads this plug-in: a failed device action.
package com.renrivo.labs.deviceControlLibrary.DeviceCmd.Exception;

import com.renrivo.labs.deviceControlLibrary.DeviceCmd.ProgressErrorType;

public class DeviceException extends Exception {
    private final ProgressErrorType type;

    public DeviceException(ProgressErrorType type, String msg) {
        super(msg);
        this.type = type;
    }

    public ProgressErrorType getType() {
        return type;
    }
}
