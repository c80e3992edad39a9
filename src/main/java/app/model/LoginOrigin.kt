/*
 * Login origins; TICKETS is the only constant.
 */
package app.model

/**
 * Where a login was started from, passed to the login screen so it can return there afterwards.
 */
enum class LoginOrigin {
    TICKETS
}
