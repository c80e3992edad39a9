/*
 * Shares one item through a choice of channels. The presenter, a ShareFragment bound through
 * PresenterBinding, reads the intent and then supplies the title, object type, share intent,
 * custom data, analytics and package checks. For every channel except the generic one, the button
 * takes presenter.shareIntent, logs an analytics event tagged with a channel name, retargets the
 * intent, starts it and closes this screen. Generic share requires a logged-in user and opens the
 * item's typed screen for result with request code 1; an OK result closes this screen too.
 */
package net.zalrenia.app.feature.invite.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import mvp.PresenterBinding
import app.invite.ContextProvider
import app.util.android.setSubtitleText
import app.deeplink.IntentFactory
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.VectorDrawableButton
import invite4.ShareFragment
import resources.R
import app.model.Shareable

@PresenterBinding(ShareFragment::class)
class ShareActivity : PresenterActivity<ShareFragment>(), ContextProvider {

    companion object {}

    /**
     * ContextProvider is satisfied by the activity itself.
     */
    override val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        val intent = intent
        // Must run before the toolbar and button setup, which read the title and object type from
        // the presenter.
        presenter.applyIntent(this, intent)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, presenter.title)

        setupShareButtons(presenter.objectType)
    }

    private fun setupShareButtons(objectType: ObjectType?) {
        // For APP objects the generic button stays in the layout but is invisible; every other
        // type, null included, shows it.
        findViewById<VectorDrawableButton>(R.id.shareButton).visibility = when (objectType) {
            ObjectType.APP -> View.INVISIBLE
            else -> View.VISIBLE
        }

        // The Messenger and WhatsApp buttons are removed from the layout (GONE) when no package in
        // their list is installed.
        findViewById<VectorDrawableButton>(R.id.messengerButton).visibility =
                if (presenter.hasInstalledApp(this, ShareFragment.messengerPackages)) View.VISIBLE else View.GONE
        findViewById<VectorDrawableButton>(R.id.whatsAppButton).visibility =
                if (!presenter.hasInstalledApp(this, ShareFragment.whatsappPackages)) View.GONE else View.VISIBLE

        // Listeners are attached whatever the visibility; the SMS and more buttons are never
        // hidden here.
        findViewById<VectorDrawableButton>(R.id.shareButton).setOnClickListener { _ -> shareGeneric() }
        findViewById<VectorDrawableButton>(R.id.messengerButton).setOnClickListener { _ -> shareViaMessenger() }
        findViewById<VectorDrawableButton>(R.id.whatsAppButton).setOnClickListener { _ -> shareViaWhatsApp() }
        findViewById<VectorDrawableButton>(R.id.smsButton).setOnClickListener { _ -> shareViaSms() }
        findViewById<VectorDrawableButton>(R.id.moreButton).setOnClickListener { _ -> shareViaChooser() }
    }

    private fun setupToolbar(toolbar: Toolbar, subtitle: String?) {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setSubtitleText(subtitle)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up is handled like Back rather than by a plain finish.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Finishing right after the launch takes this screen off the back stack, so returning from the
     * target app skips it.
     */
    private fun launchIntent(intent: Intent) {
        startActivity(intent)
        finish()
    }

    private fun shareGeneric() {
        val type = presenter.objectType
        val data = presenter.customData

        // With no object type or no custom data, the tap does nothing, not even an analytics
        // event.
        if (type != null && data != null) {
            if (presenter.userInteractor.isLogged()) {
                presenter.analytics.trackShare(type.toString(), "goout")
                startShareIntent(type, data)
            } else {
                openLoginPrompt()
            }
        }
    }

    private fun shareViaMessenger() {
        val type = presenter.objectType
        val intent = presenter.shareIntent

        if (intent != null) {
            presenter.analytics.trackShare(type.toString(), "messenger")
            // Targets whichever Messenger package the presenter finds installed; if that lookup
            // returns null, setPackage(null) leaves the intent open to any package.
            intent.setPackage(presenter.findInstalledApp(this, ShareFragment.messengerPackages))
            launchIntent(intent)
        }
    }

    private fun shareViaChooser() {
        val type = presenter.objectType
        val intent = presenter.shareIntent

        if (intent != null) {
            presenter.analytics.trackShare(type.toString(), "more_options")
            // The chooser wraps the share intent and uses this activity's title as its prompt.
            val chooser = Intent.createChooser(intent, title)
            launchIntent(chooser)
        }
    }

    private fun shareViaSms() {
        val type = presenter.objectType
        val intent = presenter.shareIntent

        if (intent != null) {
            presenter.analytics.trackShare(type.toString(), "sms")
            // Turned into a VIEW of an "sms:" URI, so it opens a messaging app and keeps the
            // extras the presenter put on the intent.
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("sms:")
            launchIntent(intent)
        }
    }

    private fun shareViaWhatsApp() {
        val type = presenter.objectType
        val intent = presenter.shareIntent

        if (intent != null) {
            presenter.analytics.trackShare(type.toString(), "whats_app")
            // Always targets the first entry of whatsappPackages, whichever entry made the button
            // visible.
            intent.setPackage(ShareFragment.whatsappPackages[0])
            launchIntent(intent)
        }
    }

    private fun openLoginPrompt() {
        startActivity(IntentFactory.resourceIntent(this, R.string.loginPrompt))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 is the one startShareIntent uses, so a successful typed-item screen also
        // closes this one.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun startShareIntent(type: ObjectType, data: Shareable) {
        // The item screen is opened by object type plus the id that Shareable gives for sharing.
        startActivityForResult(IntentFactory.typedItemIntent(this, type, data.getShareId()), 1)
    }

}
