/*
 * Mutable holder for registration details, with the password given twice and a hash; every field
 * stays null until it is set.
 */
package net.zalrenia.core.domain.request

class CompleteRegistrationRequest {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var passwordFirst: String? = null
    var passwordSecond: String? = null
    var hash: String? = null
    var language: String? = null

    companion object {
        const val TAG = "CompleteRegistrationRequest"
    }
}
