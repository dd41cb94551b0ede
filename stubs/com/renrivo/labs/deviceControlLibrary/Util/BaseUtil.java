// Stand-in for the maker's device library that loads this plug-in: byte helpers.
package com.renrivo.labs.deviceControlLibrary.Util;

public class BaseUtil {
    /** Lower-case hex of the bytes; "" for null. */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
        }
        return hex.toString();
    }
}
