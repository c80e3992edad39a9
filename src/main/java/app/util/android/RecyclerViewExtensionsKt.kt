/*
 * RecyclerView helpers for item views. getViewHolders covers only the children attached right now
 * and skips holders that are not BaseViewHolder.
 */
package app.util.android

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.BaseViewHolder
import app.util.ViewInflater

inline fun RecyclerView.getViewHolders(): Collection<BaseViewHolder> =
	getChildViews()
		.map { getChildViewHolder(it) }
		.filterIsInstance(BaseViewHolder::class.java)

/**
 * Delegates layout inflation to ViewInflater.
 */
fun getItemLayout(parent: ViewGroup, @LayoutRes layoutId: Int): View =
	ViewInflater.getItemLayout(parent, layoutId)
