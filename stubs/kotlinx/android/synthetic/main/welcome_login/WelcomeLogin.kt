// Stand-in for the kotlinx.android.synthetic properties of layout welcome_login (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.welcome_login

import androidx.fragment.app.Fragment
import net.zalrenia.app.R

val Fragment.pager: androidx.viewpager.widget.ViewPager
    get() = requireView().findViewById(R.id.pager)
val Fragment.viewPagerIndicator: com.viewpagerindicator.CirclePageIndicator
    get() = requireView().findViewById(R.id.viewPagerIndicator)
val Fragment.loginButton: android.widget.Button
    get() = requireView().findViewById(R.id.loginButton)
val Fragment.skipButton: android.widget.Button
    get() = requireView().findViewById(R.id.skipButton)
val Fragment.legalView: android.widget.TextView
    get() = requireView().findViewById(R.id.legalView)
