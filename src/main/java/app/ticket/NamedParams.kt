package app.ticket

/**
 * Base class for parameters that carry a token.
 */
open class NamedParams(val token: String?)
