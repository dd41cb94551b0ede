package com.renrivo.labs.vianslock.ViansLockCmd.Enum;

import com.renrivo.labs.deviceControlLibrary.DeviceCmd.DeviceAction;

/**
 * Whether the device library is reading the lock's answer to an action or writing the action's
 * command to the lock.
 */
public enum ViansLockActionType {
    READ,
    WRITE;

    /**
     * @param action the action being handled; every action of a READ step is a read.
     * @return true when nothing is to be written for the action.
     */
    public boolean isReadAction(DeviceAction action) {
        // The action itself is not consulted; the step type alone decides.
        return this == READ;
    }
}
