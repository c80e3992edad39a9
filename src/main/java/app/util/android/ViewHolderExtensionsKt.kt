/*
 * Inflates a RecyclerView item view from a layout resource.
 */
package app.util.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.viewholder.BaseViewHolder

/**
 * attachToRoot is false so the RecyclerView attaches the view itself, while the parent still
 * supplies layout params.
 */
inline fun BaseViewHolder.Companion.inflateItemView(parent: ViewGroup, layoutRes: Int): View =
	LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
