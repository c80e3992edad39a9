// Stand-in for the presenter library's base Presenter (a Nucleus-style MVP library that is not
// served on Maven Central). Written from the app's callers: a presenter lives across view
// instances, gets onCreate/onSave/onDestroy from its PresenterHolder, and holds the view only
// between takeView and dropView.
package presenter

import android.os.Bundle

open class Presenter<View> {

    private var view: View? = null

    /** The attached view, or null while none is attached. */
    fun getView(): View? = view

    fun create(savedState: Bundle?) {
        onCreate(savedState)
    }

    fun destroy() {
        onDestroy()
    }

    fun save(state: Bundle) {
        onSave(state)
    }

    fun takeView(view: View) {
        this.view = view
        onTakeView(view)
    }

    fun dropView() {
        onDropView()
        view = null
    }

    /** Called once, right after the presenter is made; savedState is what onSave wrote before. */
    protected open fun onCreate(savedState: Bundle?) {}

    /** Called once, when the view that owns the presenter is finally destroyed. */
    protected open fun onDestroy() {}

    /** Called when the owning view saves its state. */
    protected open fun onSave(state: Bundle?) {}

    protected open fun onTakeView(view: View) {}

    protected open fun onDropView() {}
}
