/*
 * Tests ViansLockBleWriteCommand.getWriteCommand, which turns a DeviceCommand and an action type
 * into encrypted bytes for the device's write characteristic. written builds the command from KEY
 * and both passwords, checks the characteristic, decrypts with the current password 123456 through
 * ViansLockEncryption.installData, and returns the plain text. Tests match that text against
 * expected layouts. Separate tests cover queries and reads, which yield no command, and an unknown
 * action or short key, which throws.
 */
package com.renrivo.labs.vianslock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrivo.labs.deviceControlLibrary.DeviceCmd.DeviceAction;
import com.renrivo.labs.deviceControlLibrary.DeviceCmd.DeviceCommand;
import com.renrivo.labs.deviceControlLibrary.DeviceCmd.Exception.DeviceException;
import com.renrivo.labs.deviceControlLibrary.DeviceCmd.ProgressErrorType;
import com.renrivo.labs.vianslock.ViansLockCmd.Enum.ViansLockActionType;
import com.renrivo.labs.vianslock.ViansLockCmd.ViansLockBleWriteCommand;
import com.renrivo.labs.vianslock.VendorProtocol.Cryptography.ViansLockEncryption;

import org.junit.Test;

public class ViansLockBleWriteCommandTest {
    /**
     * 24 characters; the rejection test drops one to get a key that is too short.
     */
    private static final String KEY = "ABCDEF123456ABCDEF123456";
    private static final String PHONE = "AF#SFK=S=K###A33";

    /**
     * Uses the same value as the current and the new key, 123456 as the current password and
     * 654321 as the new one; these appear literally in the decrypted texts.
     */
    private static DeviceCommand command(String key) {
        return new DeviceCommand().put(ViansLockUtil.KEY, key).put(ViansLockUtil.NEW_KEY_VALUE, key)
                .put(ViansLockUtil.PASSWORD, "123456").put(ViansLockUtil.NEW_PASSWORD, "654321");
    }

    private static ViansLockBleWriteCommand write(String key, int type, ViansLockActionType actionType)
            throws DeviceException {
        return ViansLockBleWriteCommand.getWriteCommand(command(key), new DeviceAction(type), actionType);
    }

    /** Writes the command for the action, decrypted again with the current password. */
    private static String written(int type) throws DeviceException {
        ViansLockBleWriteCommand write = write(KEY, type, ViansLockActionType.WRITE);
        assertEquals(ViansLockUtil.writeCharacteristicDevice, write.getCharacteristic());
        // installData with the current password undoes the encryption here, so the plain layout
        // can be compared.
        String plain = new String(ViansLockEncryption.installData(new String(write.getCommand()), "123456"));
        // Fails if the bytes written are the same as the plain text.
        assertNotEquals(plain, new String(write.getCommand()));
        return plain;
    }

    @Test
    public void writesCommandsEncryptedWithPassword() throws DeviceException {
        // \\d{10} and \\d{8} accept any digits at those places, so only the fixed parts are
        // pinned; the command for 306 has no such part and is compared exactly.
        assertTrue(written(100).matches("0" + KEY + "123456\\d{10}ABCDEF5" + PHONE));
        assertTrue(written(304).matches("0" + KEY + "123456654321\\d{8}018" + PHONE));
        assertTrue(written(305).matches("0" + KEY + "123456654321\\d{8}011"));
        assertEquals("8" + KEY + "12345612345612345678919", written(306));
    }

    @Test
    public void writesNothingForQueriesAndReads() throws DeviceException {
        // For these action types, and for any READ, getWriteCommand returns null rather than
        // throwing.
        for (int type : new int[] {300, 301, 302, 303}) {
            assertNull(write(KEY, type, ViansLockActionType.WRITE));
        }
        assertNull(write(KEY, 100, ViansLockActionType.READ));
    }

    @Test
    public void rejectsUnknownActionAndShortKey() {
        // Key and action type pairs as strings: an unknown type 999, and a 23-character key with a
        // valid type; both must throw ACTION_NOT_SUPPORTED.
        for (String[] c : new String[][] {{KEY, "999"}, {KEY.substring(1), "100"}}) {
            try {
                write(c[0], Integer.parseInt(c[1]), ViansLockActionType.WRITE);
                // Reached only if write did not throw; AssertionError is not a DeviceException, so
                // it escapes the catch and fails the test.
                throw new AssertionError("no exception for " + c[1]);
            } catch (DeviceException e) {
                assertEquals(ProgressErrorType.ACTION_NOT_SUPPORTED, e.getType());
            }
        }
    }
}
