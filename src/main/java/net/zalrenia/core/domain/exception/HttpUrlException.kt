package net.zalrenia.core.domain.exception

import fl.j_2
import fl.u_2

class HttpUrlException(response: u_2<*>, private val url: String) : j_2(response) {

    /**
     * Adds the url after the base text and closes with a brace, e.g. "X" becomes "X on /a}".
     */
    override fun toString() = super.toString() + " on " + url + "}"

}
