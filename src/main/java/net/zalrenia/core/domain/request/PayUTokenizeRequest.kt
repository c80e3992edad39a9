/*
 * Envelope whose request name defaults to TokenCreateRequest, with sender and data null until set.
 */
package net.zalrenia.core.domain.request

class PayUTokenizeRequest {
    var request: String = "TokenCreateRequest"
    var sender: String? = null
    var data: PayUTokenizeData? = null
}
