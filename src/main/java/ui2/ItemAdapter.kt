/*
 * Default RecyclerView item animator with change animations switched off at construction.
 */
package ui2

import androidx.recyclerview.widget.DefaultItemAnimator

class ItemAdapter : DefaultItemAnimator() {
    init {
        setSupportsChangeAnimations(false)
    }
}
