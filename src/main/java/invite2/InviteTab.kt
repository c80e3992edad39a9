/*
 * Tab entry pairing a display title with an integer type; the empty companion lets extension
 * functions attach to it.
 */
package invite2

data class InviteTab(val title: CharSequence, val type: Int) {
    companion object
}
