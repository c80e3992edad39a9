package performer.di

import net.zalrenia.core.CoreApp

object PerformerComponentProvider {
    private var cached: PerformerComponent? = null
    private var core: Any? = null

    /**
     * Builds the component on first call from the core component, then reuses it while the
     * Application's core component stays the same (a new Application gets a new one).
     */
    fun getComponent(): PerformerComponent {
        if (cached == null || core !== CoreApp.coreComponent()) {
            core = CoreApp.coreComponent()
            cached = DaggerPerformerComponent.builder().coreComponent(CoreApp.coreComponent())
                .build()
        }
        return cached as PerformerComponent
    }

    fun getInstance(): PerformerComponent = getComponent()

    val component: PerformerComponent
        @JvmName("componentProperty") get() = getComponent()

}
