package com.renrivo.labs.vianslock;

import android.os.ParcelUuid;

import com.renrivo.labs.deviceControlLibrary.DeviceCmd.DeviceCommand;

/**
 * Reads the lock's values from a {@link DeviceCommand} and names the lock's BLE characteristics.
 * The device library puts each value in the command under the name given here; a missing value
 * reads as null.
 */
public class ViansLockUtil {
    /** 24-character key uid. */
    public static final String KEY = "key";
    /** Current 6-character password (pier code). */
    public static final String PASSWORD = "password";
    /** New 6-character password (pier code). */
    public static final String NEW_PASSWORD = "newPassword";
    /** 24-character key uid to pair with the lock. */
    public static final String NEW_KEY_VALUE = "newKeyValue";

    /** Characteristic the lock answers on (the common FFF1/FFF2 BLE serial pair). */
    public static final ParcelUuid readCharacteristicDevice =
            ParcelUuid.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** Characteristic commands are written to. */
    public static final ParcelUuid writeCharacteristicDevice =
            ParcelUuid.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * The names must match the device library's keys exactly, since a misspelt one reads as null
     * instead of failing. No getter checks length or format.
     */
    public static String getKey(DeviceCommand command) {
        return command.getValue(KEY);
    }

    public static String getPassword(DeviceCommand command) {
        return command.getValue(PASSWORD);
    }

    public static String getNewPassword(DeviceCommand command) {
        return command.getValue(NEW_PASSWORD);
    }

    /**
     * Only action 304 reads this, together with the current and new password.
     */
    public static String getNewKeyValue(DeviceCommand command) {
        return command.getValue(NEW_KEY_VALUE);
    }
}
