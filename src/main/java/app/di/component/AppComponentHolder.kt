/*
 * Every accessor here returns the same stored reference. Because the field is lateinit, reading it
 * in any form before assignment throws UninitializedPropertyAccessException.
 */
package app.di.component

/**
 * Keeps the one injector component, set by CoreApp when the application starts.
 */
object AppComponentHolder {
    @JvmStatic
    lateinit var appComponent: AppComponent

    @JvmStatic
    fun get(): AppComponent = appComponent

    @JvmStatic
    fun component(): AppComponent = appComponent

    @JvmStatic
    fun instance(): AppComponent = appComponent

    val component: AppComponent
        @JvmName("componentProperty") get() = appComponent
}
