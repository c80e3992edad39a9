package injection

import net.zalrenia.core.CoreApp

/**
 * Hands out the venue component, built once on first use from the core component and then reused.
 */
object EventBus {
    private var cached: VenueComponent? = null

    fun component(): VenueComponent {
        val current = cached
        if (current != null) {
            return current
        }
        val created = CoreVenueComponent(CoreApp.coreComponent())
        cached = created
        return created
    }
}
