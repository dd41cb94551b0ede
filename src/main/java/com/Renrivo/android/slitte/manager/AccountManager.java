package com.Renrivo.android.slitte.manager;

import android.content.Context;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

/**
 * The signed-in accounts, as the sign-in stored them in the preferences.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public enum ACCOUNT_TYPE { PRIVATE }

    public static class Account {
        public final String personId;
        public final String name;

        public Account(String personId, String name) {
            this.personId = personId;
            this.name = name;
        }
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** The stored account of that type, or null when none is signed in. */
    public Account getAccount(ACCOUNT_TYPE type) {
        Context context = SlitteApp.getAppContext();
        // The keys are per type: PRIVATE gives PREF_ACCOUNT_PRIVATE_PERSONID and
        // PREF_ACCOUNT_PRIVATE_NAME.
        String personId = Preferences.getPreference(context, "PREF_ACCOUNT_" + type + "_PERSONID", null);
        // The person id alone decides whether an account exists. The name may still be null.
        return personId == null ? null
                : new Account(personId, Preferences.getPreference(context, "PREF_ACCOUNT_" + type + "_NAME", null));
    }

    /** Stores the account of that type; null removes it. */
    public void setAccount(ACCOUNT_TYPE type, Account account) {
        Context context = SlitteApp.getAppContext();
        // Writing null removes a key. After a null account, getAccount returns null.
        Preferences.setPreference(context, "PREF_ACCOUNT_" + type + "_PERSONID", account == null ? null : account.personId);
        Preferences.setPreference(context, "PREF_ACCOUNT_" + type + "_NAME", account == null ? null : account.name);
    }
}
