package invite7

import net.zalrenia.core.CoreApp

object InviteComponentHolder {

    private var component: InviteComponent? = null
    private var core: Any? = null

    val inviteComponent: InviteComponent
        get() {
            // Built from the core component on first access, then reused while the Application's
            // core component stays the same (a new Application gets a new one).
            if (component == null || core !== CoreApp.coreComponent()) {
                core = CoreApp.coreComponent()
                component = DaggerInviteComponent.builder()
                        .coreComponent(CoreApp.coreComponent())
                        .build()
            }
            return component as InviteComponent
        }
}
