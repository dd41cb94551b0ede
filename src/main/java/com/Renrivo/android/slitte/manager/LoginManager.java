package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.slitte.network.SlitteDataConnector;
import com.renrivo.utilities.logger.Log;

import java.io.IOException;

/**
 * The signed-in user (the private account) and the smart client status the backend serves.
 */
public class LoginManager {
    private static final String TAG = LoginManager.class.getSimpleName();
    public static LoginManager instance;

    public enum SmartClientStatus { NOT_SET, ACTIVE, INACTIVE }

    /**
     * This stays NOT_SET until a check gets a valid answer. A failed check keeps the last value.
     */
    public SmartClientStatus isSmartClientActive = SmartClientStatus.NOT_SET;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public String getName() {
        AccountManager.Account account = AccountManager.getInstance().getAccount(AccountManager.ACCOUNT_TYPE.PRIVATE);
        return account == null ? null : account.name;
    }

    /** Blocking: asks the backend for the smart client status and keeps it. */
    public void checkSmartClientStatus(boolean force) {
        try {
            // After trimming, the body must be exactly a constant name such as "ACTIVE". valueOf
            // is case-sensitive.
            isSmartClientActive = SmartClientStatus.valueOf(SlitteDataConnector.get("smartclient").trim());
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, e, "checkSmartClientStatus failed");
        }
    }

    /**
     * Clears the private account and tells the backend on a thread of its own, as the caller is a click listener
     * on the main thread.
     */
    public void logout(boolean force) {
        AccountManager.Account account = AccountManager.getInstance().getAccount(AccountManager.ACCOUNT_TYPE.PRIVATE);
        // Without a signed-in private account nothing happens and the backend is not called.
        if (account == null) {
            return;
        }
        // The account is cleared before the request, so the user is signed out here even when the
        // backend call fails.
        AccountManager.getInstance().setAccount(AccountManager.ACCOUNT_TYPE.PRIVATE, null);
        new Thread(() -> {
            try {
                // account was read before clearing, so its person id can still be sent.
                SlitteDataConnector.post("logout", account.personId);
            } catch (IOException e) {
                Log.e(TAG, e, "logout failed");
            }
        }).start();
    }
}
