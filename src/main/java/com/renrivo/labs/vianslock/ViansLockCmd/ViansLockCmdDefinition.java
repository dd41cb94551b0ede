package com.renrivo.labs.vianslock.ViansLockCmd;

import com.renrivo.labs.deviceControlLibrary.Util.BaseUtil;
import com.renrivo.labs.deviceControlLibrary.Util.LogUtil;
import com.renrivo.labs.vianslock.VendorProtocol.ViansLockCommands;

/**
 * A class manage all commands getting from mobile
 */
public class  ViansLockCmdDefinition {

    private static final String TAG = ViansLockCmdDefinition.class.getSimpleName();

    private static final String DEFAULT_PHONE_NAME = "AF#SFK=S=K###A33";

    /**
     * Throws on a null key or one shorter than 6 characters; because this runs as an argument
     * before the length check in getLocalKeyOpenDoorData, a bad key throws instead of returning
     * null.
     */
    private static String getKeyIndex(String keyUid){
        return keyUid.substring(0,6);
    }

    /**
     * Retrieve a command for mobile to lock
     * @param key keyUid
     * @param password  pierCode
     * @return Sent out command
     */
    public static byte[] getLockCommand(String key, String password) {
        String phoneName = getPhoneName();

        // The key index is the first six characters of the key, so it always passes the
        // 6-character check.
        byte[] writeValue = ViansLockCommands.getLocalKeyOpenDoorData(key, phoneName, password, getKeyIndex(key));
        String hexString = null;
        if (writeValue != null) {
            hexString = BaseUtil.byteArrayToHex(writeValue);
            LogUtil.d(TAG, "getLockCommand (bytes): " + hexString);
        }
        return writeValue;
    }

    /**
     * Retrieve a command for mobile to request key from ViansLock
     * @param key keyUid
     * @param oldPierCode pierCode
     * @param value newPierCode
     */
    public static byte[] getRequestKeyCommand(String key, String oldPierCode, String value) {
        // Pairing is always sent with isAdmin true, so a valid 6-character new code replaces the
        // old one.
        return getPairingCommand(key, oldPierCode, value);
    }

    /**
     * A general for pairing or updating pierCode
     * @param key keyUid
     * @param oldPierCode previous pierCode
     * @param newPierCode updating pierCode
     * @return Sent out command
     */
    private static byte[] getPairingCommand(String key, String oldPierCode, String newPierCode) {
        String phoneName = getPhoneName();
        byte[] writeValue = ViansLockCommands.getPierUpdateSecretData(key, oldPierCode, newPierCode, true, phoneName);
        // The log masks inputs but prints the encrypted command in hex and as a string.
        LogUtil.d(TAG, "--------------getPairingCommand------------- \n"
                + "----parameter---- \n"
                + "key: " + "***" + "\n"
                + "password: " + "***" + "\n"
                + "newPassword: " + "***" + "\n"
                + "phoneName: " + phoneName + "\n"
                + "isAdmin: " + true + "\n"
                + "----> write command: \n"
                + "(hex): " + BaseUtil.byteArrayToHex(writeValue) + "\n"
                + "(string): " + (writeValue != null ? new String(writeValue) : "") + "\n"
                + "------------------------");
        return writeValue;
    }

    /**
     * Retrieve a command for mobile to change pierCode
     * @param key keyUid
     * @param oldPierCode old pierCode
     * @param newPierCode new pierCode
     */
    public static byte[] getUpdatePasswordCommand(String key, String oldPierCode, String newPierCode) {
        byte[] writeValue = ViansLockCommands.getUpdateSecretDataFromKeyUid(key, oldPierCode, newPierCode);

        LogUtil.d(TAG, "--------------getUpdatePasswordCommand------------- \n"
                + "----parameter---- \n"
                + "key: " + "***" + "\n"
                + "password: " + "***" + "\n"
                + "newPassword: " + "***" + "\n"
                + "----> write command: \n"
                + "(hex): " + BaseUtil.byteArrayToHex(writeValue) + "\n"
                + "(string): " + (writeValue != null ? new String(writeValue) : "") + "\n"
                + "------------------------");
        return writeValue;
    }

    /**
     *  Retrieve a command for mobile to reset pierCode
     * @param key keyUid
     * @param pierCode master pierCode
     */
    public static byte[] getResetLockCommand(String key, String pierCode) {
        // Returns null when the key or pierCode fails the length check.
        byte[] writeValue = ViansLockCommands.getResetSecretData(key, pierCode);
        LogUtil.d(TAG, "--------------getResetLockCommand------------- \n"
                + "----parameter---- \n"
                + "key: " + "***" + "\n"
                + "password: " + "***" + "\n"
                + "----> write command: \n"
                + "(hex): " + BaseUtil.byteArrayToHex(writeValue) + "\n"
                + "(string): " + (writeValue != null ? new String(writeValue) : "") + "\n"
                + "------------------------");
        return writeValue;
    }

    /**
     * Retrieve a phone name (currently a mock one)
     * @return Phone name
     */
    private static String getPhoneName() {
        // TODO get real name from the phone?
        return DEFAULT_PHONE_NAME;
    }
}
