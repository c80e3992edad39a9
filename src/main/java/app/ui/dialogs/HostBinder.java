package app.ui.dialogs;

import app.config.ApiService;

public final class HostBinder {

	/**
	 * Writes the field directly; passing null clears any previous service.
	 */
	public static void bind(ApiServiceConsumer self, ApiService db) {
		self.apiService = db;
	}
}
