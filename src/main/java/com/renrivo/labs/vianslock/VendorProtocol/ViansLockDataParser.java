/*
 * Turns raw reply bytes from the lock into NELReceiveBean results for three flows: opening the
 * door, pier pairing and reset. Each handler decodes the bytes with the platform default charset,
 * first lets ViansLockDecryption map an error reply to a ready bean, then looks for a success
 * marker in the text. Success is reported as code 251, a failed key resolution as code 11, and a
 * reply with no recognised marker as null.
 */
package com.renrivo.labs.vianslock.VendorProtocol;

import com.renrivo.labs.vianslock.VendorProtocol.Cryptography.ViansLockDecryption;
import com.renrivo.labs.vianslock.VendorProtocol.Models.NELKeyBean;
import com.renrivo.labs.vianslock.VendorProtocol.Models.NELReceiveBean;

public class ViansLockDataParser {

    public static NELReceiveBean handleOpenDoorData(byte[] bytes, String phoneName) {
        String resultStr = new String(bytes);

        //检查错误码
        NELReceiveBean errorBean = ViansLockDecryption.getErrorCodeByResultStr(resultStr);
        if (errorBean != null) {
            return errorBean;
        }

        NELReceiveBean receiveBean = null;
        // Without PSUCC the method falls through and returns null, so callers must treat null as
        // an unrecognised reply.
        if (resultStr.contains("PSUCC")) {
            //开锁流程返回
            NELKeyBean keyBean = ViansLockDecryption.resolveOpenDoorOrPierData(resultStr, false, phoneName);
            receiveBean = new NELReceiveBean();
            if (keyBean != null) {
                receiveBean.setErrorCode(251);
                receiveBean.setErrorMessage("OpenDoorSuccess");
                receiveBean.setKeyBean(keyBean);
            } else {
                receiveBean.setErrorCode(11);
                receiveBean.setErrorMessage("OpenDoorSuccessResolveError");
            }
        }

        return receiveBean;
    }

    public static NELReceiveBean handlePierData(byte[] bytes, boolean isAdmin) {
        String resultStr = new String(bytes);
        if (resultStr.length() == 0) {
            return null;
        }
        // Both markers are read before the error check, but they are only used if
        // getErrorCodeByResultStr returns null.
        boolean isLock = (resultStr.contains("MSUCC"));
        boolean isUnlock = (resultStr.contains("USUCC"));

        //检查错误码
        NELReceiveBean errorBean = ViansLockDecryption.getErrorCodeByResultStr(resultStr);
        if (errorBean != null) {
            return errorBean;
        }

        if (isLock || isUnlock) {
            NELReceiveBean receiveBean = null;
            if (isAdmin) {
                NELKeyBean keyBean = ViansLockDecryption.resolveOpenDoorOrPierData(resultStr, true, null);
                receiveBean = new NELReceiveBean();
                if (keyBean != null) {
                    receiveBean.setErrorCode(251);
                    receiveBean.setErrorMessage("errorMessage_Success");
                    receiveBean.setKeyBean(keyBean);
                } else {
                    receiveBean.setErrorCode(11);
                    receiveBean.setErrorMessage("errorMessage_PiarErrorResolveError");
                }
            } else {
                // Non-admin replies are not resolved: the bean carries only code 251, with a null
                // message and no key bean.
                receiveBean = new NELReceiveBean();
                receiveBean.setErrorCode(251);
            }
            return receiveBean;
        }
        return null;
    }

    public static NELReceiveBean handleGetReSetoData(byte[] bytes) {
        String resultStr = new String(bytes);
        if (resultStr.length() == 0) {
            return null;
        }
        //检查错误码
        NELReceiveBean errorBean = ViansLockDecryption.getErrorCodeByResultStr(resultStr);
        if (errorBean != null) {
            return errorBean;
        }
        // Matches any text containing SUCC, which also covers the PSUCC, MSUCC and USUCC markers
        // used by the other handlers.
        if (resultStr.contains("SUCC")) {
            NELReceiveBean receiveBean = new NELReceiveBean();

            receiveBean.setErrorCode(251);
            return receiveBean;
        }

        return null;
    }
}
