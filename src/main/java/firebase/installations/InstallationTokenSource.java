package firebase.installations;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

/**
 * Provides the installation id and its auth token.
 */
public interface InstallationTokenSource {
    /**
     * Both values come back as Tasks, so callers receive them asynchronously.
     */
    Task<String> getId();
    Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);
}
