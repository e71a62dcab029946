// Stand-in for the sign-in service (not served): the sign-in client. connect() signs in the
// device's first account (any type) from the AccountManager; with no account it stays signed out.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class PlusClient {
    private final Context context;
    private String accountName;

    public PlusClient(Context context) {
        this.context = context;
    }

    /**
     * Signs in at once, without callbacks; the library's client connects asynchronously.
     */
    public void connect() {
        Account[] accounts = AccountManager.get(context).getAccounts();
        accountName = accounts.length > 0 ? accounts[0].name : null;
    }

    /** Signed in. */
    public boolean d() {
        return accountName != null;
    }

    /** The signed-in account's name (its e-mail address); null when signed out. */
    public String a() {
        return accountName;
    }
}
