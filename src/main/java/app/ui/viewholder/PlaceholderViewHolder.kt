/*
 * TextViewHolder subclass whose only constructor is protected and takes no arguments.
 */
package app.ui.viewholder

import android.view.View

class PlaceholderViewHolder protected constructor() : TextViewHolder(null as View) {
    companion object
}
