/*
 * Each tab supplies only its icon, read through the icon property.
 */
package app.ui

import android.graphics.drawable.Drawable

/**
 * One tab of the bottom bar.
 */
interface TabItem {
    val icon: Drawable
}
