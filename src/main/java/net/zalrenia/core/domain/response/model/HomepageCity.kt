/*
 * Mutable holder for a city entry; every field has a default, so none is required.
 */
package net.zalrenia.core.domain.response.model

import net.zalrenia.core.domain.model.Country

class HomepageCity {
    var id: Long = 0
    var name: String? = null
    var country: Country? = null
    var enum: String? = null
    var new: Boolean = false
}
