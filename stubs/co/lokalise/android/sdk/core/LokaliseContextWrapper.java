// Stand-in for the Lokalise Android SDK's LokaliseContextWrapper (not served): there are no
// over-the-air translations here, so the context is returned as is and the app's own string
// resources are used.
package co.lokalise.android.sdk.core;

import android.content.Context;

public final class LokaliseContextWrapper {
    private LokaliseContextWrapper() {
    }

    public static Context wrap(Context context) {
        return context;
    }
}
