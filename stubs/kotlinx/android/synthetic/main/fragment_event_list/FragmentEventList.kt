// Stand-in for the kotlinx.android.synthetic properties of layout fragment_event_list (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_event_list

import androidx.fragment.app.Fragment
import net.zalrenia.app.R

val Fragment.swipeRefreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipeRefreshLayout)
val Fragment.recyclerView: net.zalrenia.core.ui.widget.PaginationRecyclerView
    get() = requireView().findViewById(R.id.recyclerView)
