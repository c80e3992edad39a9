package performer.di

import net.zalrenia.core.CoreApp

object PerformerComponentProvider {
    private var component: PerformerComponent? = null

    /**
     * Builds the component once, on first call, from the core component, then reuses it.
     */
    fun getComponent(): PerformerComponent {
        if (component == null) {
            component = DaggerPerformerComponent.builder().coreComponent(CoreApp.coreComponent())
                .build()
        }
        return component as PerformerComponent
    }

}
