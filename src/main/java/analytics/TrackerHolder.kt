package analytics

/**
 * Holds one shared, mutable tracker that starts as null and is assigned from outside.
 */
object TrackerHolder {
    var tracker: p4.f_2? = null
}
