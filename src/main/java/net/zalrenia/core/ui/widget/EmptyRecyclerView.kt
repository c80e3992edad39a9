/*
 * A RecyclerView that keeps an optional empty view and progress view, and routes every change that
 * could affect them into adapterObserver.onChanged: a new adapter, adapter data events, attaching
 * to a window, and new loading, emptyView or progressView values. An empty view named by the
 * emptyView XML attribute is inflated during construction, but it is added to the parent only once
 * the view is attached, because no parent exists before then.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.EndlessScrollListener
import res.R

class EmptyRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * A single observer instance, so setAdapter can unregister exactly the one it registered on
     * the previous adapter.
     */
    private val adapterObserver: AdapterDataObserver = EmptyViewObserver(this)

    var loading = false
        set(isLoading) {
            loadingListener?.loadTriggered = isLoading
            field = isLoading
            updateEmptyState()
        }
    /**
     * True only for an empty view this class inflated itself, which this class adds to and removes
     * from the parent.
     */
    private var emptyViewInflated = false
    private var loadingListener: EndlessScrollListener? = null

    var emptyView: View? = null
        set(emptyView) {
            // A caller-supplied view was never added by this class, so only a self-inflated one is
            // removed.
            if (emptyViewInflated && emptyView != null && parent is ViewGroup) {
                (parent as ViewGroup).removeView(field)
            }
            field = emptyView
            emptyViewInflated = false
            updateEmptyState()
        }

    var progressView: View? = null
        set(value) {
            field = value
            updateEmptyState()
        }


    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.EmptyRecyclerView)
        // 0 is the default when the attribute is absent, so any positive id means a layout was
        // given.
        val emptyViewId = styledAttrs.getResourceId(R.styleable.EmptyRecyclerView_emptyView, 0)
        if (emptyViewId > 0) {
            val inflater = LayoutInflater.from(context)
            // The view has no parent yet while it is being constructed
            emptyView = inflater.inflate(emptyViewId, parent as? ViewGroup, false)
            // Set after the assignment because the emptyView setter resets this flag to false.
            emptyViewInflated = true
        }
        styledAttrs.recycle()
    }

    private fun updateEmptyState() {
        adapterObserver.onChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check on emptyView's parent keeps a reattach from adding the same view twice.
        if (emptyViewInflated && parent is ViewGroup && emptyView?.parent == null) {
            (parent as ViewGroup).addView(emptyView)
        }
        adapterObserver.onChanged()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Detach from the old adapter first so the observer never listens to two adapters at once.
        getAdapter()?.unregisterAdapterDataObserver(adapterObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(adapterObserver)
        // Swapping adapters sends no data event, so the state is recomputed right away.
        adapterObserver.onChanged()
    }

    companion object
}
