// Stand-in for the kotlinx.android.synthetic properties of layout view_list (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.view_list

import androidx.fragment.app.Fragment
import net.zalrenia.app.R

val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = requireView().findViewById(R.id.recyclerView)
