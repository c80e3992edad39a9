/*
 * Points the shared video table logic at event_video, with references to event ids.
 */
package app.storage

class EventVideoDao : VideoDao() {
    private val reference = "event (event_id)"

    override fun getReference(): String {
        return reference
    }

    override fun getTableName(): String {
        return "event_video"
    }
}
