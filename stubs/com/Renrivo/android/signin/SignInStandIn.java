// Stands in for the sign-in service: stores the signed-in account through AccountManager as a real sign-in would.
package com.Renrivo.android.signin;

import com.Renrivo.android.slitte.manager.AccountManager;

public final class SignInStandIn {
    private SignInStandIn() {
    }

    public static void signIn(String personId, String name) {
        AccountManager.getInstance().setAccount(AccountManager.ACCOUNT_TYPE.PRIVATE, new AccountManager.Account(personId, name));
    }
}
