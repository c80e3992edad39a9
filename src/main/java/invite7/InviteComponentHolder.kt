package invite7

import net.zalrenia.core.CoreApp

object InviteComponentHolder {

    private var component: InviteComponent? = null

    val inviteComponent: InviteComponent
        get() {
            // Built once from the core component on first access, then reused.
            if (component == null) {
                component = DaggerInviteComponent.builder()
                        .coreComponent(CoreApp.coreComponent())
                        .build()
            }
            return component as InviteComponent
        }
}
