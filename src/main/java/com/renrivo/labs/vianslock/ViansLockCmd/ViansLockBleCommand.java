package com.renrivo.labs.vianslock.ViansLockCmd;

import android.os.ParcelUuid;

/**
 * A command for the lock: the bytes to send and the BLE characteristic to send them on.
 */
public abstract class ViansLockBleCommand {
    private final ParcelUuid characteristic;
    private final byte[] command;

    protected ViansLockBleCommand(ParcelUuid characteristic, byte[] command) {
        this.characteristic = characteristic;
        this.command = command;
    }

    public ParcelUuid getCharacteristic() {
        return characteristic;
    }

    /**
     * Returns the stored array itself, so changing it changes what will be sent.
     */
    public byte[] getCommand() {
        return command;
    }
}
