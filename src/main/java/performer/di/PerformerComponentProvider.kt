package performer.di

import net.zalrenia.core.CoreApp

object PerformerComponentProvider {
    private var cached: PerformerComponent? = null

    /**
     * Builds the component once, on first call, from the core component, then reuses it.
     */
    fun getComponent(): PerformerComponent {
        if (cached == null) {
            cached = DaggerPerformerComponent.builder().coreComponent(CoreApp.coreComponent())
                .build()
        }
        return cached as PerformerComponent
    }

    fun getInstance(): PerformerComponent = getComponent()

    val component: PerformerComponent
        @JvmName("componentProperty") get() = getComponent()

}
