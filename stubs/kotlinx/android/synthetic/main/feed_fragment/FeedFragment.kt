// Stand-in for the kotlinx.android.synthetic properties of layout feed_fragment (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.feed_fragment

import androidx.fragment.app.Fragment
import net.zalrenia.app.R

val Fragment.swipeRefresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipeRefresh)
val Fragment.recyclerView: net.zalrenia.core.ui.widget.PaginationRecyclerView
    get() = requireView().findViewById(R.id.recyclerView)
