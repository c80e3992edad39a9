/*
 * Exposes an optional event and an optional sale together, either of which may be null.
 */
package app.event

import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale

interface EventSaleInfo {
    val event: Event?
    val sale: Sale?
}
