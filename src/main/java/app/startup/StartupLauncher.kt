/*
 * Concrete startup presenter for LoginListener views. It injects its dependencies through
 * AppComponent when constructed and can delete a leftover database file. Its companion builds
 * intents for a page, for login with a subtitle, and for LauncherActivity.
 */
package app.startup

import android.content.Context
import android.content.Intent
import app.di.component.AppComponent
import app.login.callback.LoginListener
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity

class StartupLauncher : StartupBase<LoginListener>() {

    fun deleteLegacyDatabase(applicationContext: Context) {
        val db = applicationContext.getDatabasePath("database.db")
        // The existence check means deleteDatabase runs only when the file is actually there.
        if (db != null && db.exists()) {
            applicationContext.deleteDatabase("database.db")
        }
    }

    init {
        // Running injection in init means the lateinit fields inherited from StartupBase are set
        // before any method can be called on a new instance.
        AppComponent.get().inject(this)
    }

    companion object IntentFactory {
        /**
         * Creates the intent that is used to launch the given page
         */
        fun createIntent(context: Context, pageId: Int): Intent {
            // The fully qualified name is needed because this companion object is also called
            // IntentFactory.
            return app.deeplink.IntentFactory.resourceIntent(context, pageId)
        }

        /**
         * Creates the intent that carries the given subtitle
         */
        fun createSubtitledIntent(context: Context, subtitle: CharSequence): Intent {
            return app.deeplink.IntentFactory.loginIntent(context, subtitle)
        }

        fun createLauncherIntent(context: Context): Intent {
            return Intent(context, LauncherActivity::class.java)
        }
    }
}
