/*
 * Caches one VenueComponent together with the core component it was built from.
 */
package injection

import net.zalrenia.core.CoreApp

/**
 * Hands out the venue component, built on first use from the core component and then reused while
 * the Application's core component stays the same (a new Application gets a new one).
 */
object EventBus {
    private var cached: VenueComponent? = null
    private var core: Any? = null

    fun component(): VenueComponent {
        val current = cached
        // === compares references, so a new core instance, even one equal to the old, causes a
        // rebuild.
        if (current != null && core === CoreApp.coreComponent()) {
            return current
        }
        core = CoreApp.coreComponent()
        val created = CoreVenueComponent(CoreApp.coreComponent())
        cached = created
        return created
    }
}
