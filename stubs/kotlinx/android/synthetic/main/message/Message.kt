// Stand-in for the kotlinx.android.synthetic properties of layout message (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.message

import androidx.fragment.app.Fragment
import net.zalrenia.app.R

val Fragment.titleView: android.widget.TextView
    get() = requireView().findViewById(R.id.titleView)
val Fragment.messageView: android.widget.TextView
    get() = requireView().findViewById(R.id.messageView)
