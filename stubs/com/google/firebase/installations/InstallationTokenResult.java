// Stand-in for Firebase installations' InstallationTokenResult (com.google.firebase:
// firebase-installations, not served). The app only names the type (firebase/installations/
// InstallationTokenSource.java) and calls none of its members.
package com.google.firebase.installations;

/**
 * Unlike Firebase's class, this stub declares no token or expiry getters.
 */
public abstract class InstallationTokenResult {
}
