package mvp

import presenter.Presenter
import java.lang.annotation.Inherited
import kotlin.reflect.KClass

/**
 * Names the presenter of a screen. The presenter holder of the annotated activity or fragment
 * makes an instance of this class.
 */
@Inherited
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PresenterBinding(val value: KClass<out Presenter<*>>)
