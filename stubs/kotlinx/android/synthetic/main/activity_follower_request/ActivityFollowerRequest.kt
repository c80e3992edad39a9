// Stand-in for the kotlinx.android.synthetic properties of layout activity_follower_request (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_follower_request

import android.app.Activity
import net.zalrenia.app.R

val Activity.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.recyclerView)
