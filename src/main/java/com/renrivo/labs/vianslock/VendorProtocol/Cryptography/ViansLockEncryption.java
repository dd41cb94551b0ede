package com.renrivo.labs.vianslock.VendorProtocol.Cryptography;

import java.nio.charset.StandardCharsets;

/**
 * Write format (a stand-in for the vendor's, which is unknown): the UTF-8 bytes of the command
 * text, each XORed with the byte of the password at the same position modulo the password's
 * length. XOR undoes itself, so for ASCII text (all the commands are) the result is ASCII and
 * applying installData to it again with the same password gives the text back.
 */
public class ViansLockEncryption {

    /**
     * @param data command text.
     * @param pwd password the lock knows; null or empty gives null.
     * @return the bytes to write, or null for null data.
     */
    public static byte[] installData(String data, String pwd) {
        if (data == null || pwd == null || pwd.isEmpty()) {
            return null;
        }
        // Key positions count bytes, not characters, so a non-ASCII character shifts the key by
        // its byte count.
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] key = pwd.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats. With pwd "12", data "AB" gives 0x41^0x31 = 0x70 and 0x42^0x32 =
            // 0x70.
            bytes[i] ^= key[i % key.length];
        }
        return bytes;
    }
}
