/*
 * Sets a UserConfirmDialog's user field to the given UserStore from outside that class.
 */
package app.ui.dialogs;

import storage.UserStore;

public final class StateBinder {

	public static void injectUserSession(UserConfirmDialog self, UserStore user) {
		self.user = user;
	}
}
