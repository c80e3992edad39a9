/*
 * Extends the AndroidX ViewPager so that an IllegalArgumentException thrown on either touch path
 * is logged at debug level instead of propagating.
 */
package net.zalrenia.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import logging.Logger

/**
 * swallows IllegalArgumentException thrown by the pager's touch handling
 */
open class HackViewPager : ViewPager {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            Logger.d(e)
            // Returning false reports the event as not intercepted or not consumed, so the failed
            // event is simply dropped by the pager.
            false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            Logger.d(e)
            false;
        }
    }
}
