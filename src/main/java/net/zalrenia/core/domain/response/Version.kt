/*
 * Version numbers per mobile platform; each stays null when not supplied.
 */
package net.zalrenia.core.domain.response

data class Version (

    var ios     : Long? = null,
    var android : Long? = null

)
