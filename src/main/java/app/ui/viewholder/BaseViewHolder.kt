/*
 * Base for rows that need a pending-update flag consumed by applyPendingUpdate, a disposal helper
 * and a context shortcut. Subclasses override onPendingUpdate.
 */
package app.ui.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable

/**
 * Base view holder providing some common functionality.
 */
open class BaseViewHolder : RecyclerView.ViewHolder {

    var pendingUpdate: Boolean = false

    constructor(itemView: View) : super(itemView) {
    }

    fun disposeSubscription(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    protected val context: Context
        get() = itemView.context

    /**
     * The hook runs only while pendingUpdate is true, and the flag is cleared after the hook
     * returns, so a throwing hook leaves the flag set.
     */
    open fun applyPendingUpdate() {
        if (pendingUpdate) {
            onPendingUpdate()
            pendingUpdate = false
        }
    }

    /**
     * Called to apply pending update.
     */
    protected open fun onPendingUpdate() {

    }

    companion object {
    }

}
