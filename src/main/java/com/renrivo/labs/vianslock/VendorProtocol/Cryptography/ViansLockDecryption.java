package com.renrivo.labs.vianslock.VendorProtocol.Cryptography;

import com.renrivo.labs.vianslock.VendorProtocol.Models.NELKeyBean;
import com.renrivo.labs.vianslock.VendorProtocol.Models.NELReceiveBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the lock's responses (a stand-in for the vendor's format, which is unknown). Responses are
 * plain text:
 * <ul>
 * <li>an error is the whole response "ERR" followed by the lock's two-digit error code,
 * e.g. "ERR07";</li>
 * <li>a success ends with a marker, "PSUCC" after opening the door, "MSUCC" or "USUCC" after
 * locking or unlocking a pier, then the key data: the 24-character key uid (letters and digits)
 * and the 6-digit password, e.g. "PSUCC" + uid + "123456". Anything may come before the marker.</li>
 * </ul>
 */
public class ViansLockDecryption {

    /**
     * Used with matches(), so the whole response must be "ERR" plus exactly two digits. "ERR7" or
     * "xERR07" is not an error.
     */
    private static final Pattern ERROR = Pattern.compile("ERR(\\d{2})");
    /**
     * Anchored at the end, so the last 30 characters are 24 for the uid and 6 for the password.
     * The fixed lengths are what split them, since the uid may also hold digits.
     */
    private static final String KEY_DATA = "([0-9A-Za-z]{24})(\\d{6})$";
    private static final Pattern DOOR_KEY = Pattern.compile("PSUCC" + KEY_DATA);
    /**
     * Lock and unlock markers share one pattern, so the bean does not record which of the two it
     * was.
     */
    private static final Pattern PIER_KEY = Pattern.compile("[MU]SUCC" + KEY_DATA);

    /**
     * @return a bean with the lock's error code and the response as message, or null when the
     * response is not an error.
     */
    public static NELReceiveBean getErrorCodeByResultStr(String resultStr) {
        Matcher matcher = ERROR.matcher(resultStr);
        if (!matcher.matches()) {
            return null;
        }
        NELReceiveBean bean = new NELReceiveBean();
        // \d matches only ASCII digits here, so parsing cannot fail: "ERR07" gives 7, and the
        // range is 0 to 99.
        bean.setErrorCode(Integer.parseInt(matcher.group(1)));
        bean.setErrorMessage(resultStr);
        return bean;
    }

    /**
     * @param isPier true for a pier (MSUCC/USUCC) response, false for an open-door (PSUCC) one.
     * @param phoneName phone the key is resolved for; kept in the bean.
     * @return the key data, or null when the response does not end with readable key data.
     */
    public static NELKeyBean resolveOpenDoorOrPierData(String resultStr, boolean isPier, String phoneName) {
        Matcher matcher = (isPier ? PIER_KEY : DOOR_KEY).matcher(resultStr);
        // find() allows any text before the marker, while the $ still ties the key data to the
        // end.
        if (!matcher.find()) {
            return null;
        }
        return new NELKeyBean(matcher.group(1), matcher.group(2), phoneName, isPier);
    }
}
