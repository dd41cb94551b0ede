/*
 * Builds the single BLE write, if any, that a DeviceCommand action needs on the lock.
 * getWriteCommand switches on the action's numeric type, takes key and password values out of the
 * command through ViansLockUtil and hands them to ViansLockCmdDefinition to build the payload.
 * Read actions and some types yield null, meaning nothing is written, while a payload that is null
 * or empty ends in a DeviceException.
 */
package com.renrivo.labs.vianslock.ViansLockCmd;

import android.os.ParcelUuid;

import com.renrivo.labs.deviceControlLibrary.DeviceCmd.DeviceAction;
import com.renrivo.labs.deviceControlLibrary.DeviceCmd.DeviceCommand;
import com.renrivo.labs.deviceControlLibrary.DeviceCmd.Exception.DeviceException;
import com.renrivo.labs.deviceControlLibrary.DeviceCmd.ProgressErrorType;
import com.renrivo.labs.vianslock.ViansLockCmd.Enum.ViansLockActionType;
import com.renrivo.labs.vianslock.ViansLockUtil;

public class ViansLockBleWriteCommand extends ViansLockBleCommand {
    public static final byte SET_STATE_VALUE_ON = 0x1;
    public static final byte SET_STATE_VALUE_OFF = 0x0;

    /**
     * Private, so instances come only from getWriteCommand after a non-empty payload has been
     * built.
     */
    private ViansLockBleWriteCommand(ParcelUuid characteristic, final byte[] command) {
        super(characteristic, command);
    }

    public static ViansLockBleWriteCommand getWriteCommand(final DeviceCommand command,
            final DeviceAction action, final ViansLockActionType actionType) throws DeviceException {
        // Initialize data to write to vianslock.
        byte[] data;

        // Checked twice: type 100 returns before building, while the other building cases build
        // first and drop the payload at the later check.
        boolean isReadAction = actionType.isReadAction(action);
        switch (action.getType()) {
            case 100:
                if (isReadAction) {
                    return null; // no need to write the command for a read action
                }
                String value = ViansLockUtil.getPassword(command);
                data = ViansLockCmdDefinition.getLockCommand(ViansLockUtil.getKey(command), value);
                break;
            // Nothing to write for these actions
            case 300:
            case 301:
            case 302:
            case 303:
                return null;
            case 304:
                String pierCode = ViansLockUtil.getPassword(command);
                String newPierCode = ViansLockUtil.getNewPassword(command);
                // The key here is the new key value, not getKey, and the pairing path always sends
                // it with the admin flag set.
                data = ViansLockCmdDefinition.getRequestKeyCommand(
                        ViansLockUtil.getNewKeyValue(command), pierCode, newPierCode);
                break;
            case 305:
                data = ViansLockCmdDefinition.getUpdatePasswordCommand(ViansLockUtil.getKey(command),
                        ViansLockUtil.getPassword(command),
                        ViansLockUtil.getNewPassword(command));
                break;
            case 306:
                data = ViansLockCmdDefinition.getResetLockCommand(ViansLockUtil.getKey(command),
                        ViansLockUtil.getPassword(command));
                break;
            default:
                // An empty payload sends any unknown type to the ACTION_NOT_SUPPORTED exception
                // unless it is a read action.
                data = new byte[0];
                break;
        }

        // Nothing todo if read from vianslock
        if (isReadAction) {
            return null;
        }

        // Generate command
        if (data != null && data.length > 0) {
            // isReadAction is always false here, so the write characteristic is always chosen.
            ParcelUuid characteristic = isReadAction ? ViansLockUtil.readCharacteristicDevice : ViansLockUtil.writeCharacteristicDevice;
            return new ViansLockBleWriteCommand(characteristic, data);
        }

        // Also reached when a builder returns null, for example when the key is not 24 characters
        // or a password is not 6.
        throw new DeviceException(ProgressErrorType.ACTION_NOT_SUPPORTED, "action is not supported.");
    }
}
