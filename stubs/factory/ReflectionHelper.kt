// Stand-in for the presenter library's reflection presenter factory (not served on Maven
// Central): makes the presenter named by the PresenterBinding annotation of a view class.
package factory

import mvp.PresenterBinding
import presenter.Presenter
import presenter.PresenterFactory

class ReflectionHelper<P : Presenter<*>> private constructor(
        private val presenterClass: Class<P>
) : PresenterFactory<P> {

    override fun createPresenter(): P {
        try {
            val constructor = presenterClass.getDeclaredConstructor()
            constructor.isAccessible = true
            return constructor.newInstance()
        } catch (e: ReflectiveOperationException) {
            throw RuntimeException("Cannot create presenter " + presenterClass.name, e)
        }
    }

    companion object {

        /** Null when the view class (and its superclasses) carry no PresenterBinding. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <P : Presenter<*>> fromViewClass(viewClass: Class<*>): ReflectionHelper<P>? {
            var type: Class<*>? = viewClass
            while (type != null) {
                val binding = type.getAnnotation(PresenterBinding::class.java)
                if (binding != null) {
                    return ReflectionHelper(binding.value.java as Class<P>)
                }
                type = type.superclass
            }
            return null
        }
    }
}
