/*
 * Sets a LoginLikeDialog's db field to the given ApiService from outside that class.
 */
package app.ui.dialogs;

import app.config.ApiService;

public final class HostBinder {

	public static void injectApiService(LoginLikeDialog self, ApiService db) {
		self.db = db;
	}
}
