// Stand-in for the presenter library's PresenterFactory (not served on Maven Central).
package presenter

fun interface PresenterFactory<P : Presenter<*>> {
    fun createPresenter(): P
}
