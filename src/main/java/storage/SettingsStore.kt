/*
 * Declares the settings operations that SettingsPreferences implements, so callers can work
 * against this type instead of the storage class: flag readers and setters, two counters with
 * getters, a first-start property, a read-only partner flag and a reset of everything.
 */
package storage

interface SettingsStore {
    fun clearAll()
    fun setFacebookConnectPopup(b: Boolean)
    fun setFfCounter(i: Int)
    var isFirstStart: Boolean
    val isPartnered: Boolean
    fun setFfTooltip(b: Boolean)
    fun setFfInfoBox(b: Boolean)
    fun isFilterTooltip(): Boolean
    fun isCalendarSyncHeader(): Boolean
    fun getFfCounter(): Int
    fun setLikeInfoDialog(b: Boolean)
    fun isLikeInfoDialog(): Boolean
    fun setFilterTooltip(b: Boolean)
    fun setFfInfoBoxSoft(b: Boolean)
    fun isFacebookConnectPopup(): Boolean
    fun setCityTooltip(b: Boolean)
    fun setCalendarSyncHeader(b: Boolean)
    fun getFfInfoCounter(): Int
    fun isFfTooltip(): Boolean
    fun isCityTooltip(): Boolean
    fun setFfInfoCounter(i: Int)
}
