/*
 * Mutable invite quota for one interval, defaulting to "HOUR" and zero counts.
 */
package invite2

data class InviteCount(var interval: String = "HOUR", var inviteAvailableCount: Int = 0, var inviteCount: Int = 0, var inviteMaxCount: Int = 0) {
}
