/*
 * View pager that also reports taps as clicks. On down it records the touch point. On up it calls
 * performClick if the finger stayed within 3 px of that point on both axes, then resets its touch
 * state.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.ui.RatioViewPager

class ClickableRatioViewPager : RatioViewPager {

    private var tracking = false
    private var isDragging = false
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun hasMoved(event: MotionEvent): Boolean {
        val deltaX = Math.abs(downX - event.x)
        val deltaY = Math.abs(downY - event.y)
        // Counts as moved when either axis changes by more than 3 px.
        val result = deltaX > 3 || deltaY > 3
        return result
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var returnValue = false
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            tracking = true
            downX = ev.x
            downY = ev.y
        } else if (ev.actionMasked == MotionEvent.ACTION_UP) {
            // Example: a down at (100, 50) and an up at (102, 53) move 2 and 3 px, neither above
            // 3, so this counts as a click.
            returnValue = if (!hasMoved(ev)) {
                performClick()
            } else {
                false
            }
            tracking = false
            isDragging = false
            downX = 0f
            downY = 0f
        }

        // super runs for every event, so swiping still pages. A tap whose click listener handles
        // it returns true even when the pager itself did not consume the event.
        return super.onTouchEvent(ev) or returnValue
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    companion object
}
