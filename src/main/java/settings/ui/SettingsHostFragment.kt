/*
 * Container fragment that swaps settings screens inside its settingsContainer view through the
 * child fragment manager. It starts on the list screen. Each child screen gets a host reference
 * back to this fragment, so it can request other screens through replaceScreen.
 */
package settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ids.AnimIds
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import ui.fragment.BaseToastFragment

class SettingsHostFragment : BaseToastFragment() {
    companion object {
        fun create(): SettingsHostFragment {
            return SettingsHostFragment()
        }
    }

    override val toolbarTitle: CharSequence
        get() = getString(StringIds2.settingsTitle)

    enum class Screen {
        LIST,
        CALENDAR,
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.settingsHost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On restore, the child fragment manager brings back the existing screen, so the list is
        // inserted only on first creation. It stays off the back stack, so pressing back does not
        // leave the container empty.
        if (savedInstanceState == null) {
            replaceScreen(Screen.LIST, false)
        }
    }

    fun replaceScreen(screen: Screen, addToBackStack: Boolean = true) {
        val transaction = childFragmentManager.beginTransaction()
        // The same enter and exit animations serve both forward navigation and back-stack pops.
        transaction.setCustomAnimations(AnimIds.screenEnter, AnimIds.screenExit,
                AnimIds.screenEnter, AnimIds.screenExit)

        val (tag, fragment: BaseFragment<*>) = when (screen) {
            Screen.LIST -> "ConnectSettings" to ConnectSettingsFragment.create()
            Screen.CALENDAR -> "CalendarSettingsFragment" to CalendarSettingsFragment.create()
        }
        // Set before commit so the child can navigate through host once attached.
        fragment.host = this

        transaction.replace(ViewIds.settingsContainer, fragment, tag)
        if (addToBackStack) {
            // The back-stack entry carries the same name as the fragment tag.
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }
}
