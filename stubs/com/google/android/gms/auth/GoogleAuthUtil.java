// Stand-in for Play services' GoogleAuthUtil (play-services-auth-base; the served class asks Google
// Play services' account service, which is not on this machine, for the token). The OAuth token of
// an account for a scope is the one the device's AccountManager holds for it (what Google's account
// service issued); without one the account has not granted the scope: "NeedPermission". As the real
// call, it refuses to run on the main thread.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("calling this from your main thread can lead to deadlock");
        }
        String token = AccountManager.get(context).peekAuthToken(account, scope);
        if (token == null) {
            throw new GoogleAuthException("NeedPermission");
        }
        return token;
    }
}
