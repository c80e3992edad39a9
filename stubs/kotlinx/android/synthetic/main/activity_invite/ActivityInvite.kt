// Stand-in for the kotlinx.android.synthetic properties of layout activity_invite (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_invite

import android.app.Activity
import net.zalrenia.app.R

val Activity.frameView: androidx.viewpager.widget.ViewPager
    get() = findViewById(R.id.frameView)
val Activity.tabLayout: com.google.android.material.tabs.TabLayout
    get() = findViewById(R.id.tabLayout)
val Activity.list: net.zalrenia.core.ui.widget.PaginationRecyclerView
    get() = findViewById(R.id.list)
val Activity.searchView: net.zalrenia.core.ui.widget.InnerSearchView
    get() = findViewById(R.id.searchView)
val Activity.quickMenu: net.zalrenia.core.ui.widget.QuickMenuSheet
    get() = findViewById(R.id.quickMenu)
