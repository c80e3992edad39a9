package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Attaches to the activity lifecycle to dismiss the shown dialog in proper time
 */
public class DialogLifecycleGuard implements Application.ActivityLifecycleCallbacks {

	/**
	 * current guarded dialog
	 */
	private AlertDialog dialog;

	/**
	 * application the lifecycle callbacks are registered with
	 */
	private final Application application;

	private DialogLifecycleGuard(AlertDialog dialog, Activity hostActivity) {
		this.dialog = dialog;
		// Only the application is kept, because it outlives the host activity.
		this.application = hostActivity.getApplication();
		registerCallbacks();
	}

	/**
	 * The application's callback list holds the guard until an activity is destroyed.
	 */
	public static void show(AlertDialog dialog, Activity hostActivity) {
		new DialogLifecycleGuard(dialog, hostActivity).attach();
	}

	private void registerCallbacks() {
		this.application.registerActivityLifecycleCallbacks(this);
	}

	private void attach() {
		registerCallbacks();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// once an activity is destroyed the dialog is released,
		// dismissing it first if it is shown and belongs to that activity
		if (this.dialog != null) {
			if (this.dialog.isShowing() && activity == this.dialog.getOwnerActivity()) {
				this.dialog.dismiss();
			}
			// Dropping the reference lets the dialog and its activity be collected, since the
			// application still holds this guard.
			this.dialog = null;
		}

		// Reached for any destroyed activity, not only the dialog's owner.
		this.application.unregisterActivityLifecycleCallbacks(this);
	}
}
