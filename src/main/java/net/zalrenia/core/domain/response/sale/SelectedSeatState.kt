/*
 * Serializable result for one seat, filled from JSON with defaults for any missing fields.
 */
package net.zalrenia.core.domain.response.sale

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Unknown fields are ignored; missing ones keep their defaults: status 200, priceCents 0, id 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SelectedSeatState (
    /**
     * ID lístku
     * @param id
     */
    var id      : Long = 0L,
    var message : String? = null,
    var status   : Int = 200,
    var selected: Boolean? = null,
    var priceCents: Long? = 0L
) : Serializable
