/*
 * Holds the state for sharing content and builds a plain-text share intent. applyIntent reads the
 * content type and an optional Shareable from the incoming intent, and uses the type to choose a
 * title string. bindView then builds shareIntent from the bound view's context. That intent uses
 * the share text from customData, or a default string when customData is null, so applyIntent must
 * run before bindView for custom text to be used. hasInstalledApp and findInstalledApp check
 * candidate package lists, such as the two in the companion object, against the PackageManager.
 * The dependencies are injected in onCreate.
 */
package invite4

import analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.invite.ContextProvider
import app.model.Shareable
import app.presenter.BasePresenter
import app.util.android.dataBundle
import invite7.InviteComponentHolder
import invite.R
import javax.inject.Inject
import net.zalrenia.core.domain.model.ObjectType
import storage.UserStore

class ShareFragment : BasePresenter<ContextProvider>() {
    @Inject lateinit var userInteractor: UserStore

    @Inject lateinit var analytics: AnalyticsTracker

    var title: String? = null
        private set

    var objectType: ObjectType? = null
        private set

    var customData: Shareable? = null
        private set

    var shareIntent: Intent? = null
        private set

    /**
     * The same text goes into EXTRA_TEXT and the "sms_body" extra, so that SMS apps, which read
     * "sms_body", also get the message prefilled.
     */
    private fun createShareIntent(context: Context): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        val shareText = customData?.getShareText() ?: context.getString(R.string.share_default_text)
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        intent.putExtra("sms_body", shareText)

        return intent
    }

    /**
     * Returns true at the first package that resolves. Any Throwable from the lookup counts as
     * "not installed", and the loop moves on to the next id. An empty list returns false.
     */
    fun hasInstalledApp(context: Context, ids: List<String>): Boolean {
        val packageManager = context.packageManager

        ids.forEach {
            try {
                packageManager.getPackageInfo(it, PackageManager.GET_ACTIVITIES)
                return true
            } catch (e: Throwable) {
            }
        }

        return false
    }

    /**
     * Unlike hasInstalledApp, this catches only NameNotFoundException. For example, if only
     * "com.facebook.mlite" is installed, the orca lookup throws, mlite resolves, and
     * "com.facebook.mlite" is returned. It returns null if nothing resolves.
     */
    fun findInstalledApp(context: Context, ids: List<String>): String? {
        val packageManager = context.packageManager

        ids.forEach {
            try {
                packageManager.getPackageInfo(it, PackageManager.GET_ACTIVITIES)
                return it
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        return null
    }

    fun applyIntent(context: Context, intent: Intent) {
        val objectTypeQua = intent.data?.getQueryParameter("contentType")
        // The query value is an enum ordinal, and APP's ordinal is used when the parameter or the
        // data Uri is absent. A non-numeric value throws NumberFormatException, and an ordinal of
        // values().size or more throws ArrayIndexOutOfBoundsException.
        val objectTypeIndex = objectTypeQua?.toInt() ?: ObjectType.APP.ordinal
        val objectTypes = ObjectType.values()
        objectType = objectTypes[objectTypeIndex]

        val customDataBundle = intent.dataBundle
        customData = customDataBundle?.getParcelable("custom")

        // SCHEDULE, VENUE and PERFORMER each get their own title, and every other type, including
        // APP, falls back to the app title.
        title =
                if (objectType == ObjectType.SCHEDULE) context.getString(R.string.share_title_event)
                else if (objectType == ObjectType.VENUE) context.getString(R.string.share_title_venue)
                else if (objectType == ObjectType.PERFORMER) context.getString(R.string.share_title_performer)
                else context.getString(R.string.share_title_app)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InviteComponentHolder.inviteComponent.injectInviteViewModel(this)
    }

    override fun bindView(view: ContextProvider) {
        super.bindView(view)

        // The intent is built once per bind, so it reflects whatever customData was at that
        // moment.
        shareIntent = view?.let { createShareIntent(it.context) }
    }

    companion object {
        val messengerPackages: List<String> = listOf("com.facebook.orca", "com.facebook.mlite")
        val whatsappPackages: List<String> = listOf("com.whatsapp")
    }
}
