/*
 * Settings screen that offers a calendar subscription built from the presenter's userName, either
 * by opening it in a calendar app or by copying it to the clipboard. onViewCreated wires both
 * buttons. The add button looks up activities for a view intent on the subscription URI and offers
 * them through a chooser. If none is found, it shows a snackbar whose action runs the same copy
 * routine as the copy button. Both paths read presenter.userName, so the bound presenter must be
 * available when either button is clicked.
 */
package settings.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import com.google.android.material.snackbar.Snackbar
import java.net.URLEncoder
import net.zalrenia.app.feature.all.ui.widget.TwoLineCompoundButton
import app.login.CurrentUserPresenter
import mvp.PresenterBinding

@PresenterBinding(CurrentUserPresenter::class)
class CalendarSettingsFragment : BaseFragment<CurrentUserPresenter>() {
    companion object {
        fun create(): CalendarSettingsFragment {
            return CalendarSettingsFragment()
        }
    }

    override val toolbarTitle: CharSequence
        get() = getString(StringIds2.calendarSettingsTitle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.calendarSettings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TwoLineCompoundButton>(ViewIds.copyCalendarLinkButton).setOnClickListener(::onCopyClick)
        // The root view, not the clicked button, is passed on as the snackbar anchor.
        requireView().findViewById<Button>(ViewIds.addToCalendarButton).setOnClickListener { addToCalendar(view, it) }
    }

    private fun copyToClipboard() {
        val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
        // The clip holds presenter.userName as plain text, labelled with the calendarClipLabel
        // string.
        val clip = ClipData.newPlainText(getString(StringIds2.calendarClipLabel), presenter.userName)
        clipboard!!.setPrimaryClip(clip)
        Toast.makeText(requireContext(), getString(StringIds2.calendarLinkCopied), Toast.LENGTH_LONG).show()
    }

    private fun onCopyClick(view: View) {
        copyToClipboard()
    }

    private fun addToCalendar(anchor: View, clicked: View) {
        // userName is URL-encoded as the cid query value, so spaces or ampersands in it cannot
        // break the query string.
        val uri = Uri.parse("https://www.google.com/calendar/render?cid=" + URLEncoder.encode(presenter.userName, "utf8"))
        val intent = Intent(Intent.ACTION_VIEW, uri)

        val intents: MutableList<Intent> = ArrayList()
        val packages = requireContext().packageManager.queryIntentActivities(intent, 0)
        // Builds one explicit intent per resolved activity, each pinned to that activity's
        // package, so a package listed twice yields two entries.
        for (pack in packages) {
            val packageName = pack.activityInfo.packageName
            // skip the official Google Calendar app
            if ("com.google.android.calendar" == packageName) {
                continue
            }
            val newIntent = Intent(Intent.ACTION_VIEW, uri)
            newIntent.setPackage(packageName)
            intents.add(newIntent)
        }

        // With no remaining app, the user instead gets a snackbar on the root view whose action
        // copies the link.
        if (!intents.isEmpty()) {
            // The first intent becomes the chooser target and the rest go into
            // EXTRA_INITIAL_INTENTS. With three matches, for example, one is the target and two
            // are extras, and all three are offered. No chooser title is set.
            val chooserIntent = Intent.createChooser(intents.removeAt(0), null as CharSequence?)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
            startActivity(chooserIntent)
        } else
            Snackbar.make(anchor, StringIds2.noCalendarApp, Snackbar.LENGTH_LONG)
                    .setAction(StringIds2.copyCalendarLink, ::onCopyActionClick)
                    .show()
    }

    private fun onCopyActionClick(view: View) {
        copyToClipboard()
    }
}
