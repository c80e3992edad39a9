/*
 * One-line SharedPreferences writes that each open their own editor and apply it. apply updates
 * memory at once and writes to disk in the background, so several calls mean several separate
 * commits.
 */
package app.util.android

import android.content.SharedPreferences

inline fun SharedPreferences.putBoolean2(key: String, value: Boolean) =
    edit()
        .putBoolean(key, value)
        .apply()

inline fun SharedPreferences.putInt2(key: String, value: Int) =
    edit()
        .putInt(key, value)
        .apply()

inline fun SharedPreferences.putLong2(key: String, value: Long) =
    edit()
        .putLong(key, value)
        .apply()

/**
 * A null value removes the key.
 */
inline fun SharedPreferences.putString2(key: String, value: String?) =
    edit()
        .putString(key, value)
        .apply()
