/*
 * String-keyed bitmap cache contract: lookup, presence check, preload with an optional Boolean
 * callback, and pruning all but given keys.
 */
package com.dorsalin.sdk.repository

import android.graphics.Bitmap

interface InAppMessageBitmapCache {
    fun get(key: String): Bitmap?
    fun has(key: String): Boolean
    fun preload(key: String, callback: ((Boolean) -> Unit)? = null)
    fun clearExcept(keys: List<String>)
}
