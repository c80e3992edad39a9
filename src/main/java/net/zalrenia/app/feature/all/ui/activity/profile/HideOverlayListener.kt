/*
 * Once an animation ends, detaches every listener from that animator and sets the given view, when
 * not null, to GONE.
 */
package net.zalrenia.app.feature.all.ui.activity.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideOverlayListener(private val view: View?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        animation.removeAllListeners()
        view?.visibility = View.GONE
    }
}
