package app.ui.viewholder

/**
 * Aim this interface is to provide specific listener for using from the view holder
 */
interface ValueListener<in T> {
    /**
     * The in variance lets a ValueListener<Any> stand in for a ValueListener<String>.
     */
    fun accept(value: T)
}
