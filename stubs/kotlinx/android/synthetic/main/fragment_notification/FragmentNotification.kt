// Stand-in for the kotlinx.android.synthetic properties of layout fragment_notification (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_notification

import androidx.fragment.app.Fragment
import net.zalrenia.app.R

val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = requireView().findViewById(R.id.recyclerView)
