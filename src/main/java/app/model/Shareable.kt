/*
 * Parcelable contract for objects that supply an id and text to share.
 */
package app.model

import android.os.Parcelable

interface Shareable : Parcelable {
    fun getShareId(): Long
    fun getShareText(): String
}
