package com.renrivo.labs.vianslock.VendorProtocol;

import com.renrivo.labs.deviceControlLibrary.Util.LogUtil;
import com.renrivo.labs.vianslock.VendorProtocol.Cryptography.ViansLockEncryption;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ViansLockCommands {

    private static final String TAG = ViansLockCommands.class.getSimpleName();
    public static int BlueDeviceTypeTK1 = 11;
    public static int BlueDeviceTypeTK2 = 12;

    /**
     * 获取开门指令数据。
     * Retrieve a command for mobile to open the door
     * @param keyUid: {@link #REQUIRED_KEY_LENGTH}
     * @param phoneName: user's mobile name.
     * @param password: {@link #REQUIRED_PW_LENGTH}
     * @param keyIndex: 6 characters, otherwise "000000" is sent.
     * @return byte data to send out.
     */
    public static byte[] getLocalKeyOpenDoorData(final String keyUid, String phoneName, String password, String keyIndex) {
        // Both keyUid and password must be non-null and exactly 24 and 6 characters long, or no
        // command is built and null is returned.
        if (!isSuccessKeyUid(keyUid, password)) {
            return null;
        }
        String date = getDateyyMMddHHmm();
        LogUtil.v(TAG, "getLocalKeyOpenDoorData, date: " + date);
        String tempSendData = "";
        // Fields are fixed-width and concatenated with no separators, so the order and lengths
        // here are what the receiver relies on: 1+24 uid, 6 password, 10 date, 6 index, 1 type,
        // then the phone name.
        tempSendData += "0" + keyUid; // keyUid
        tempSendData += password; //password
        tempSendData += date; //date
        // A null or wrong-length keyIndex is replaced by six zeros so the following fields keep
        // their offsets.
        if ((keyIndex == null) || (keyIndex.length() != 6)) {
            tempSendData += "000000";
        } else {
            tempSendData += keyIndex;
        }
        tempSendData += "5";
        tempSendData += phoneName;
        // The 6-character password is also passed as the encryption input alongside the payload.
        return ViansLockEncryption.installData(tempSendData, password);
    }

    /**
     * get require pier command setting from mobile user
     * @param pierPwd: current pier's secret number
     * @param newPwd: if not admin, no need.
     */
    public static byte[] getPierUpdateSecretData(String keyUid, String pierPwd, String newPwd,
            boolean isAdmin, final String phoneName) {
        if (!isSuccessKeyUid(keyUid, pierPwd)) {
            return null;
        }
        String tempSendData = "";
        String date = getDateMMddHHmm();

        // Keep the current secret unless an admin supplies a valid new one
        String newSecret = newPwd;
        // Non-admins, and admins with an empty or non-6-character newPwd, resend the current
        // secret as the new one, so the field is always 6 characters.
        if (!isAdmin || (newPwd == null) || newPwd.equals("") || (newPwd.length() != REQUIRED_PW_LENGTH)) {
            newSecret = pierPwd;
        }

        tempSendData += "0" + keyUid; // keyUid
        tempSendData += pierPwd; // pierSecret
        tempSendData += newSecret; // newPierSecret
        // The date here is MMddHHmm (8 characters), not the 10-character yyMMddHHmm used for
        // opening the door.
        tempSendData += date; // update time

        if (isAdmin) {
            tempSendData += "01"; // admin
        } else {
            tempSendData += "00";
        }

        tempSendData += "8"; // locktype
        tempSendData += phoneName;

        // Secrets and the payload are masked with "***" so they never reach the log.
        LogUtil.d(TAG, "--------------getPierUpdateSecretData------------- \n----parameter---- \n"
                + "keyUid: " + "***" + "\n"
                + "pierPwd: " + "***" + "\n"
                + "newPwd: " + "***" + "\n"
                + "isAdmin: " + isAdmin + "\n"
                + "phoneName: " + phoneName + "\n"
                + "date: " + date + "\n"
                + "----> tempSendData: " + "***" + "\n"
                + "------------------------");
        // Encrypted with the current pier secret, not the new one.
        return ViansLockEncryption.installData(tempSendData, pierPwd);
    }


    public static byte[] getUpdateSecretDataFromKeyUid(String keyUid, String oldPwd, String newPwd) {
        if (!isSuccessKeyUid(keyUid, oldPwd)) {
            return null;
        }
        // Unlike the old password, newPwd is not null-checked; a null newPwd throws
        // NullPointerException here.
        if (newPwd.length() != REQUIRED_PW_LENGTH) {
            return null;
        }
        String tempSendData = "";
        tempSendData += "0" + keyUid; // keyUid
        tempSendData += oldPwd; // 6-digit old password
        tempSendData += newPwd; // 6-digit new password

        String date = getDateMMddHHmm();
        tempSendData += date; // date
        tempSendData += "01";
        tempSendData += "1";

        // Encrypted with the old password.
        return ViansLockEncryption.installData(tempSendData, oldPwd);

    }

    /**
     * Reset pier
     * @param keyUid local key
     * @param pierCode password
     */
    public static byte[] getResetSecretData(String keyUid, String pierCode) {
        if (!isSuccessKeyUid(keyUid, pierCode)) {
            return null;
        }
        String tempSendData = "";
        // This payload starts with "8" where the other commands start with "0", and carries
        // pierCode twice.
        tempSendData += "8" + keyUid; // keyUid
        tempSendData += pierCode;
        tempSendData += pierCode;
        tempSendData += "123456789";
        tempSendData += "1";
        tempSendData += "9";

        return ViansLockEncryption.installData(tempSendData, pierCode);
    }

    /**
     * Shared length check; for example a 23-character uid or a 5-character code fails it.
     */
    private static boolean isSuccessKeyUid(String keyUid, String pierCode) {
        return (keyUid != null)
                && (keyUid.length() == REQUIRED_KEY_LENGTH)
                && (pierCode != null)
                && (pierCode.length() == REQUIRED_PW_LENGTH);
    }

    /**
     * A new SimpleDateFormat is made per call, since SimpleDateFormat instances are not
     * thread-safe; formatted in the default time zone.
     */
    private static String getDateMMddHHmm() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    private static String getDateyyMMddHHmm() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static final int REQUIRED_KEY_LENGTH = 24;
    public static final int REQUIRED_PW_LENGTH = 6;
}
