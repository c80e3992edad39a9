/*
 * Keeps app display settings in a private SharedPreferences file: mostly show-once flags for
 * tooltips, popups and dialogs, plus two counters. Each setter commits through its own editor with
 * apply(). The tooltip flag is tied to its counter, and the info box flag to its counter: raising
 * a counter past its limit switches the flag off, and switching a flag on zeroes the counter, so
 * these setters call each other. The calls never loop, because a zeroed counter is below both
 * limits and switching a flag off touches no counter.
 */
package storage

import android.content.Context
import android.content.SharedPreferences

class SettingsPreferences(context: Context) : SettingsStore {

    /**
     * Opened once per instance. apply() updates this in-memory map at once and writes to disk in
     * the background, so a read right after a setter already sees the new value.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private val PREFS_NAME = "net.zalrenia.core.settings"

        private val KEY_FACEBOOK_CONNECT_POPUP = "facebook_connect_popup"
        private val KEY_FF_COUNTER = "ff_counter"
        private val KEY_FIRST_START = "first_start"
        private val KEY_PARTNERED = "partnered"
        private val KEY_FF_TOOLTIP = "ff_tooltip"
        private val KEY_FF_INFO_BOX = "ff_info_box"
        private val KEY_FILTER_TOOLTIP = "filter_tooltip"
        private val KEY_CALENDAR_SYNC_HEADER = "calendar_sync_header"
        private val KEY_LIKE_INFO_DIALOG = "like_info_dialog"
        private val KEY_FF_INFO_BOX_SOFT = "ff_info_box_soft"
        private val KEY_CITY_TOOLTIP = "city_tooltip"
        private val KEY_FF_INFO_COUNTER = "ff_info_counter"
    }

    /**
     * Removes every key, so afterwards each getter returns its default: both counters 0,
     * isPartnered false, and every other flag true.
     */
    override fun clearAll() {
        preferences.edit().clear().apply()
    }

    override fun setFacebookConnectPopup(on: Boolean) {
        preferences.edit().putBoolean(KEY_FACEBOOK_CONNECT_POPUP, on).apply()
    }

    /**
     * Example: setFfCounter(2) first stores the tooltip flag as false, then the counter as 2;
     * setFfCounter(0) only stores the counter.
     */
    override fun setFfCounter(ffCounter: Int) {
        // A positive counter turns the tooltip off.
        if (ffCounter > 0)
            setFfTooltip(false)

        preferences.edit().putInt(KEY_FF_COUNTER, ffCounter).apply()
    }

    override val isPartnered: Boolean
        get() = preferences.getBoolean(KEY_PARTNERED, false)

    override var isFirstStart: Boolean
        get() {
            return preferences.getBoolean(KEY_FIRST_START, true)
        }
        set(enabled) {
            preferences.edit().putBoolean(KEY_FIRST_START, enabled).apply()
        }

    /**
     * setFfTooltip(true) calls setFfCounter(0), which stores 0 without calling back here because 0
     * is not positive; only then is the flag stored as true.
     */
    override fun setFfTooltip(on: Boolean) {
        // Turning the tooltip on resets its counter.
        if (on)
            setFfCounter(0)

        preferences.edit().putBoolean(KEY_FF_TOOLTIP, on).apply()
    }

    override fun setFfInfoBox(enabled: Boolean) {
        // Turning the info box on resets its counter.
        if (enabled)
            setFfInfoCounter(0)

        preferences.edit().putBoolean(KEY_FF_INFO_BOX, enabled).apply()

    }

    override fun isFilterTooltip(): Boolean {
        return preferences.getBoolean(KEY_FILTER_TOOLTIP, true)
    }

    override fun isCalendarSyncHeader(): Boolean {
        return preferences.getBoolean(KEY_CALENDAR_SYNC_HEADER, true)
    }

    override fun getFfCounter(): Int {
        return preferences.getInt(KEY_FF_COUNTER, 0)
    }

    override fun setLikeInfoDialog(on: Boolean) {
        preferences.edit().putBoolean(KEY_LIKE_INFO_DIALOG, on).apply()
    }

    override fun isLikeInfoDialog(): Boolean {
        return preferences.getBoolean(KEY_LIKE_INFO_DIALOG, true)
    }

    override fun setFilterTooltip(on: Boolean) {
        preferences.edit().putBoolean(KEY_FILTER_TOOLTIP, on).apply()
    }

    override fun setFfInfoBoxSoft(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_FF_INFO_BOX_SOFT, enabled).apply()
    }

    override fun isFacebookConnectPopup(): Boolean {
        return preferences.getBoolean(KEY_FACEBOOK_CONNECT_POPUP, true)
    }

    override fun setCityTooltip(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_CITY_TOOLTIP, enabled).apply()
    }

    override fun setCalendarSyncHeader(on: Boolean) {
        preferences.edit().putBoolean(KEY_CALENDAR_SYNC_HEADER, on).apply()
    }

    override fun getFfInfoCounter(): Int {
        return preferences.getInt(KEY_FF_INFO_COUNTER, 0)
    }

    override fun isFfTooltip(): Boolean {
        return preferences.getBoolean(KEY_FF_TOOLTIP, true)
    }

    override fun isCityTooltip(): Boolean {
        return preferences.getBoolean(KEY_CITY_TOOLTIP, true)
    }

    /**
     * Example: 4 first stores the info box flag as false, then the counter as 4; a value of 3 or
     * less only stores the counter. setFfInfoBox(false) never calls back, so this cannot recurse.
     */
    override fun setFfInfoCounter(ffInfoCounter: Int) {
        // The info box is turned off once the counter exceeds three.
        if (ffInfoCounter > 3)
            setFfInfoBox(false)

        preferences.edit().putInt(KEY_FF_INFO_COUNTER, ffInfoCounter).apply()
    }
}
