/*
 * MVP fragment base that holds a nullable reference to its settings host.
 */
package settings.ui

import ui.fragment.BaseMvpFragment
import presenter.Presenter

abstract class BaseFragment<P : Presenter<*>> : BaseMvpFragment<P>() {
    var host: SettingsHostFragment? = null
}
