package app.util.android

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * The color for a resource id, resolved with the context's theme.
 */
fun getColor(context: Context, @ColorRes color: Int): Int =
	ContextCompat.getColor(context, color)
