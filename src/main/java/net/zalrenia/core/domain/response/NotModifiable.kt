/*
 * Contract for responses that carry a mutable notModified flag.
 */
package net.zalrenia.core.domain.response

interface NotModifiable {

    var notModified: Boolean
}
