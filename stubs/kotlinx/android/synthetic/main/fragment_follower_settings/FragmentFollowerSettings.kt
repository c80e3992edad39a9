// Stand-in for the kotlinx.android.synthetic properties of layout fragment_follower_settings (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_follower_settings

import androidx.fragment.app.Fragment
import net.zalrenia.app.R

val Fragment.marketingSwitch: androidx.appcompat.widget.SwitchCompat
    get() = requireView().findViewById(R.id.marketingSwitch)
val Fragment.marketingView: android.widget.TextView
    get() = requireView().findViewById(R.id.marketingView)
val Fragment.termsOfUseButton: android.widget.Button
    get() = requireView().findViewById(R.id.termsOfUseButton)
val Fragment.privacyPolicyButton: android.widget.Button
    get() = requireView().findViewById(R.id.privacyPolicyButton)
val Fragment.cookiePolicyButton: android.widget.Button
    get() = requireView().findViewById(R.id.cookiePolicyButton)
val Fragment.ticketPurchaseButton: android.widget.Button
    get() = requireView().findViewById(R.id.ticketPurchaseButton)
val Fragment.registrationPolicyButton: android.widget.Button
    get() = requireView().findViewById(R.id.registrationPolicyButton)
