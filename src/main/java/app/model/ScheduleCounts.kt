/*
 * Counts venues, schedules and followers, defaulting to 1, 1 and 0, with value equality over all
 * three fields.
 */
package app.model

class ScheduleCounts(var venueCount: Int = 1, var scheduleCount: Int = 1, var followersCount: Int = 0) {

    /**
     * With the defaults the hash goes 1, then 31*1+1=32, then 31*32+0=992. The fields are mutable,
     * so changing one after storing the object in a hash collection breaks lookups.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = venueCount
        result = prime * result + scheduleCount
        result = prime * result + followersCount
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is ScheduleCounts)
            return false

        if (venueCount != other.venueCount)
            return false
        if (scheduleCount != other.scheduleCount)
            return false
        return followersCount == other.followersCount
    }

    override fun toString(): String {
        return "ScheduleCounts(venueCounts=$venueCount, scheduleCounts=$scheduleCount, followersCount=$followersCount)"
    }
}
