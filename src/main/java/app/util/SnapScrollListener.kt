package app.util

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Scroll listener for the [RecyclerView] which dispatches position of the view snapped by given
 * [SnapHelper]. To be notified of position changes, pass an [OnSnapPositionListener] instance.
 *
 * @param snapHelper The snap helper attached to the [RecyclerView].
 * @param behavior Enum to determine positions dispatching behavior.
 * @param _onSnapPositionListener Optional listener instance.
 */
class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private var behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    private var _onSnapPositionListener: OnSnapPositionListener? = null
) : RecyclerView.OnScrollListener()
{
    /**
     * Starts at NO_POSITION, so the first snapped position found is always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
    {
        // Positions passed during a scroll are never reported in this mode, only where scrolling
        // settles.
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE
            && newState == RecyclerView.SCROLL_STATE_IDLE
        )
        {
            maybeNotifySnapPositionChange(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        if (behavior == Behavior.NOTIFY_ON_SCROLL)
        {
            maybeNotifySnapPositionChange(recyclerView)
        }
    }

    private fun maybeNotifySnapPositionChange(recyclerView: RecyclerView)
    {
        val snapPosition = snapHelper.findSnapPosition(recyclerView)
        // Only changes are dispatched. NO_POSITION is also reported when no view is snapped.
        val snapPositionChanged = this.snapPosition != snapPosition
        if (snapPositionChanged)
        {
            this._onSnapPositionListener?.onSnapPositionChanged(snapPosition)
            // Stored even when no listener is set, so a later listener gets changes only.
            this.snapPosition = snapPosition
        }
    }

    /**
     * Enum which defines dispatching behavior.
     */
    enum class Behavior {
        /**
         * Dispatch positions changes whenever scroll position is changed.
         */
        NOTIFY_ON_SCROLL,

        /**
         * Notify position changes only in [RecyclerView.SCROLL_STATE_IDLE] state.
         */
        NOTIFY_ON_SCROLL_STATE_IDLE
    }
}
