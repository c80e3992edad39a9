/*
 * Routes app start-up based on login state and how the activity was launched. onCreate first has
 * the presenter delete a legacy database. If the intent is an in-app login request, or the
 * presenter's setting is enabled, and the user is not logged in, it forwards to LoginActivity with
 * result forwarding. Otherwise proceed either opens the main tabs or finishes with a result for
 * the in-app login caller. Every path ends in finish, which adds a custom exit animation.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.account.MainTabsPresenter
import mvp.PresenterBinding
import app.startup.StartupLauncher
import net.zalrenia.app.R
import net.zalrenia.core.ui.activity.PresenterActivity

@PresenterBinding(StartupLauncher::class)
class LauncherActivity : PresenterActivity<StartupLauncher>() {

    /**
     * A false result also asks the presenter to observe the current user before reporting
     * RESULT_CANCELED.
     */
    private fun finishWithResult(ok: Boolean) {
        if (ok) {
            setResult(Activity.RESULT_OK)
        } else {
            presenter.observeCurrentUser()
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun finish() {
        super.finish()
        // The transition runs on every finish, including the ones in openLogin and proceed.
        overridePendingTransition(R.anim.fast_solid_in, R.anim.fast_fade_out)
    }

    private fun openLogin() {
        // With FLAG_ACTIVITY_FORWARD_RESULT, LoginActivity's result goes to whoever started this
        // activity. This activity finishes right away.
        startActivity(Intent(this, LoginActivity::class.java)
                .setAction(intent.action).setData(intent.data).putExtras(intent)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
        finish()
    }

    /**
     * onCreate calls this with the default true, so requestToken runs only when a caller passes
     * false.
     */
    private fun proceed(tryToLogin: Boolean = true) {

        if (!tryToLogin) {
            presenter.requestToken()
        }

        if (!presenter.isInAppLoginIntent(intent)) {
            // Only the main-tabs path disables the setting.
            presenter.setSettingEnabled(false)
            startActivity(MainTabsPresenter.newIntent(this, intent))
            finish()
        } else {
            finishWithResult(tryToLogin)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.deleteLegacyDatabase(this.applicationContext)

        if ((presenter.isInAppLoginIntent(intent) ||
                        presenter.isSettingEnabled)
                && !presenter.isLoggedIn) {
            openLogin()
        } else {
            proceed()
        }
    }
}
