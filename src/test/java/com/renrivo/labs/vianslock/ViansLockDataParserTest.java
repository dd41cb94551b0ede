/*
 * Tests the three ViansLockDataParser handlers on raw byte answers. Success answers with key data
 * give a NELReceiveBean with error code 251 and a key bean whose uid plus password rebuild
 * KEY_DATA. ERR answers carry the two digits after ERR as their code, key data that is too short
 * gives 11, and empty input gives null.
 */
package com.renrivo.labs.vianslock;

import static com.renrivo.labs.vianslock.VendorProtocol.ViansLockDataParser.handleGetReSetoData;
import static com.renrivo.labs.vianslock.VendorProtocol.ViansLockDataParser.handleOpenDoorData;
import static com.renrivo.labs.vianslock.VendorProtocol.ViansLockDataParser.handlePierData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrivo.labs.vianslock.VendorProtocol.Models.NELKeyBean;
import com.renrivo.labs.vianslock.VendorProtocol.Models.NELReceiveBean;

import org.junit.Test;

public class ViansLockDataParserTest {
    /**
     * A 24-character key uid followed by the 6-digit password, 30 characters in all; getKeyUid() +
     * getPassword() must give it back unchanged.
     */
    private static final String KEY_DATA = "ABCDEF123456ABCDEF123456" + "123456";

    /**
     * phoneName is expected to be null for pier data, whose handler takes no phone name.
     */
    private static void assertKey(NELReceiveBean bean, String phoneName) {
        assertEquals(251, bean.getErrorCode());
        NELKeyBean key = bean.getKeyBean();
        assertEquals(KEY_DATA, key.getKeyUid() + key.getPassword());
        assertEquals(phoneName, key.getPhoneName());
    }

    @Test
    public void readsKeyDataOnSuccess() {
        // Open-door data still parses with x; in front of PSUCC, and the phone name passed in is
        // copied into the key bean.
        assertKey(handleOpenDoorData(("x;PSUCC" + KEY_DATA).getBytes(), "phone"), "phone");
        assertKey(handlePierData(("MSUCC" + KEY_DATA).getBytes(), true), null);
        assertKey(handlePierData(("USUCC" + KEY_DATA).getBytes(), true), null);
        // With false, handlePierData returns a bean without key data even after USUCC.
        assertNull(handlePierData("USUCC".getBytes(), false).getKeyBean());
        assertEquals(251, handleGetReSetoData("SUCC".getBytes()).getErrorCode());
    }

    @Test
    public void reportsErrorsAndUnreadableData() {
        assertEquals(7, handleOpenDoorData("ERR07".getBytes(), "phone").getErrorCode());
        assertEquals(42, handlePierData("ERR42".getBytes(), true).getErrorCode());
        // Key data one character short (29 characters) gives code 11, as does MSUCC with no key
        // data at all.
        assertEquals(11, handleOpenDoorData(("PSUCC" + KEY_DATA.substring(1)).getBytes(), "p").getErrorCode());
        assertEquals(11, handlePierData("MSUCC".getBytes(), true).getErrorCode());
        assertNull(handleOpenDoorData(new byte[0], "phone"));
        assertNull(handlePierData(new byte[0], true));
        assertNull(handleGetReSetoData(new byte[0]));
    }
}
