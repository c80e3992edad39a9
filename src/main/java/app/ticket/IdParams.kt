/*
 * Parameters carrying only the nullable token, passed to NamedParams unchanged.
 */
package app.ticket

class IdParams(token: String?) : NamedParams(token) {

}
