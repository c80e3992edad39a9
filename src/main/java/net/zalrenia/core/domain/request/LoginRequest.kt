/*
 * Holds the username and password for a login; neither can be null.
 */
package net.zalrenia.core.domain.request

class LoginRequest(val username: String, val password: String)
