package com.Renrivo.android.helpers;

/**
 * The value of an account's pay-by-app QR code: "<PersonID>:<Timestamp>", the person id of the
 * signed-in account and the backend's UTC time the code was made at.
 */
public class QRCodeValueGenerator {
    public String PersonID;
    public long Timestamp;

    public String encodeForAccount() {
        // PersonID "P1" and Timestamp 42 give "P1:42". A null PersonID gives "null:42".
        return PersonID + ":" + Timestamp;
    }
}
