/*
 * Login result flagging whether the account is new, with newUser defaulting to false.
 */
package net.zalrenia.core.domain.response

data class LoginResponse(

        var newUser: Boolean = false) : BaseResponse()
