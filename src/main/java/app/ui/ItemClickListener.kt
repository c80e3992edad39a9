/*
 * Click listener that passes the item fixed at construction to the callback's accept on every
 * click.
 */
package app.ui

import android.view.View
import net.zalrenia.core.ui.widget.FollowersCountView

class ItemClickListener<T>(private val callback: FollowersCountView.HeadClickCallback<in T>, private val item: T) : View.OnClickListener {

        override fun onClick(v: View) {
            callback.accept(item)
        }
}
