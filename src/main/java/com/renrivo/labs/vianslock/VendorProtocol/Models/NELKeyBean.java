package com.renrivo.labs.vianslock.VendorProtocol.Models;

/**
 * Key data the lock sends back on success.
 */
public class NELKeyBean {
    /**
     * Immutable: every field is final and set once in the constructor.
     */
    private final String keyUid;
    private final String password;
    private final String phoneName;
    private final boolean isPier;

    /**
     * @param keyUid 24-character key uid.
     * @param password 6-digit password.
     * @param phoneName phone the key was resolved for, null for a pier.
     * @param isPier true when read from a pier (lock/unlock) response.
     */
    public NELKeyBean(String keyUid, String password, String phoneName, boolean isPier) {
        this.keyUid = keyUid;
        this.password = password;
        this.phoneName = phoneName;
        this.isPier = isPier;
    }

    public String getKeyUid() {
        return keyUid;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public boolean isPier() {
        return isPier;
    }

    /**
     * Secrets are masked with "***", as in the plug-in's logs.
     */
    @Override
    public String toString() {
        // Only phoneName and isPier appear, so logging the bean never prints the uid or password.
        return "keyUid: ***\npassword: ***\nphoneName: " + phoneName + "\nisPier: " + isPier;
    }
}
