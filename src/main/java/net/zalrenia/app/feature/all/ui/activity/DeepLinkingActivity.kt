/*
 * Routes an incoming link after the presenter has looked at it. Each view callback starts another
 * activity and then finishes this one. applyQuery turns an EventQuery into an intent through
 * IntentFactory, and openIntent hands the link to other apps. clearSearch shows an
 * unsupported-link dialog whose dismissal leads to LauncherActivity. openIntentForResult applies
 * addNewTaskFlags before starting the intent.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import mvp.PresenterBinding
import app.deeplink.IntentFactory
import dialog.ErrorDialogFragment
import app.util.android.addNewTaskFlags
import app.di.component.AppComponentHolder as Injector
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.ui.activity.PresenterActivity
import app.account.DeepLinkPresenter
import resources.R
import app.mvp.views.EventSearchView

@PresenterBinding(DeepLinkPresenter::class)
class DeepLinkingActivity : PresenterActivity<DeepLinkPresenter>(), EventSearchView {
    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_linking)

        // Injection runs before the presenter receives the activity and saved state.
        Injector.component().inject(this)
        presenter.onActivityCreated(this, savedInstanceState)
    }

    override fun applyQuery(query: EventQuery) {
        openIntentForResult(IntentFactory.queryIntent(this, query))
    }

    override fun openIntent(i: Intent) {
        val browserIntent = Intent()
        browserIntent.action = Intent.ACTION_VIEW
        // Only the data and type are copied, so extras and flags of the incoming intent are
        // dropped.
        browserIntent.setDataAndType(i.data, i.type)
        val packageManager = packageManager
        val resInfos = packageManager.queryIntentActivities(browserIntent, 0)
        val intents = ArrayList<Intent>()
        // offer every handler except this app itself
        for (res in resInfos) {
            val packageName = res.activityInfo.packageName
            // Handlers from any package starting with "net.zalrenia.app" are skipped, so the link is
            // never routed back into this app.
            if (!packageName.startsWith("net.zalrenia.app")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(browserIntent.data, browserIntent.type)
                // browserIntent never gets a package, so this copies null; the explicit component
                // set next decides the target.
                intent.`package` = browserIntent.`package`
                intent.component = ComponentName(packageName, res.activityInfo.name)
                intents.add(intent)
            }
        }
        var chooserIntent: Intent? = null
        // With three outside handlers, the chooser is built on the first and all three are passed
        // as initial intents. With one handler, it is started directly. With none,
        // IntentFactory.linkIntent is used with a null second argument.
        if (intents.size > 1) {
            chooserIntent = Intent.createChooser(intents[0], getString(R.string.open_with))
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
        } else if (intents.size == 1) {
            chooserIntent = intents[0]
        } else {
            chooserIntent = IntentFactory.linkIntent(this, null, browserIntent.data)
        }
        if (chooserIntent != null) {
            startActivity(chooserIntent)
        }
        // Finishes whether or not anything was started.
        finish()
    }

    override fun showSearchEmpty() {
        openIntentForResult(Intent(this, LauncherActivity::class.java))
    }


    override fun clearSearch() {
        val dialog = ErrorDialogFragment.FACTORY.newInstance(R.string.unsupported_link)
        dialog.setOnDismissListener { this.onDialogDismissed(it) }
        // The tag names the fragment in the fragment manager; dismissing the dialog falls through
        // to showSearchEmpty and the launcher.
        dialog.show(supportFragmentManager, "DeepLinkingActivity")
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        showSearchEmpty()
    }

    override fun openIntentForResult(intent: Intent) {
        // This activity finishes right after the start, so it does not remain behind the opened
        // screen.
        intent.addNewTaskFlags()
        startActivity(intent)
        finish()
    }

}
