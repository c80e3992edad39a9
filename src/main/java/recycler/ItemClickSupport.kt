/*
 * Puts shared click and touch listeners on each child view and turns an event into the child's
 * adapter position before calling the app's listener. Children already present when a listener is
 * set are updated at once, and later children get the listeners from the attach callback. The
 * instance is kept in the RecyclerView's tag, so addTo, attach and get all return the same one.
 */
package recycler

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item click and touch listeners for a RecyclerView, attached to each child view as it is laid
 * out. One instance per RecyclerView, kept in the view's tag.
 */
class ItemClickSupport private constructor(private val recyclerView: RecyclerView) {

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemTouchListener: OnItemTouchListener? = null

    private val onClickListener = View.OnClickListener { v ->
        val listener = onItemClickListener ?: return@OnClickListener
        // A child no longer bound to an adapter item gives NO_POSITION, and the click is dropped.
        val position = recyclerView.getChildAdapterPosition(v)
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(recyclerView, position, v)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = View.OnTouchListener { v, event ->
        val listener = onItemTouchListener ?: return@OnTouchListener false
        val position = recyclerView.getChildAdapterPosition(v)
        // Returning false lets the view handle the touch as usual when there is no position or the
        // listener declines it.
        position != RecyclerView.NO_POSITION && listener.onItemTouch(recyclerView, position, event)
    }

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Recycled views keep the listeners they were given. The shared listeners read the
            // position again on every event, so they stay correct after the view is bound to
            // another item.
            if (onItemClickListener != null) {
                view.setOnClickListener(onClickListener)
            }
            if (onItemTouchListener != null) {
                view.setOnTouchListener(onTouchListener)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
        }
    }

    init {
        // The tag lets addTo find this instance, so a second addTo does not register another
        // attach listener.
        recyclerView.setTag(TAG_KEY, this)
        recyclerView.addOnChildAttachStateChangeListener(attachListener)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?): ItemClickSupport {
        onItemClickListener = listener
        for (i in 0 until recyclerView.childCount) {
            // The attach callback covers only children attached later, so the ones already present
            // are updated here; passing null removes the listener from them.
            recyclerView.getChildAt(i).setOnClickListener(if (listener != null) onClickListener else null)
        }
        return this
    }

    fun setOnItemTouchListener(listener: OnItemTouchListener?): ItemClickSupport {
        onItemTouchListener = listener
        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i).setOnTouchListener(if (listener != null) onTouchListener else null)
        }
        return this
    }

    fun interface OnItemClickListener {
        fun onItemClick(recyclerView: RecyclerView, position: Int, v: View)
    }

    fun interface OnItemTouchListener {
        /** Returns true when the touch is consumed. */
        fun onItemTouch(recyclerView: RecyclerView, position: Int, event: MotionEvent): Boolean
    }

    companion object {
        // A resource-style id used only as a tag key (top byte 0x7f would clash with app ids).
        private const val TAG_KEY = 0x1f0000a1

        /** The support of this RecyclerView, made on first use. */
        @JvmStatic
        fun addTo(view: RecyclerView): ItemClickSupport =
                view.getTag(TAG_KEY) as? ItemClickSupport ?: ItemClickSupport(view)

        @JvmStatic
        fun attach(view: RecyclerView): ItemClickSupport = addTo(view)

        @JvmStatic
        fun get(view: RecyclerView): ItemClickSupport = addTo(view)
    }
}
