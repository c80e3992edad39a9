/*
 * Implementers report whether an update is blocked and show the update dialog.
 */
package update

/**
 * A screen that can offer an app update.
 */
interface UpdateView {
    fun isUpdateBlocked(): Boolean

    fun showUpdateDialog()
}
