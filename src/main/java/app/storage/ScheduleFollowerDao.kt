/*
 * Follower table for schedules, naming schedule (id) as its item table.
 */
package app.storage

class ScheduleFollowerDao : ItemHasFollowerTable() {

    override fun getTableName() = "schedule_follower"

    override fun getItemTableName() = "schedule (id)"

    companion object
}
