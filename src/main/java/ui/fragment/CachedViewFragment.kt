/*
 * MVP fragment base whose action bar title is always null.
 */
package ui.fragment

import presenter.Presenter

abstract class CachedViewFragment<P : Presenter<*>> : BaseMvpFragment<P>() {
    override val toolbarTitle: CharSequence?
        get() = null
}
