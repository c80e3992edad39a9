/*
 * A follow toggle whose label and selected look track likeState. Any click listener set on it is
 * wrapped. When the state is UNLIKE, the listener runs and the state becomes LIKE; otherwise an
 * unfollow dialog is shown, and its callback runs the listener and resets the state to UNLIKE.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.util.android.getColorStateListCompat
import app.util.android.getDrawableWithBounds
import app.util.android.showUnfollowDialog
import app.model.LikeState
import net.zalrenia.core.domain.model.Follower
import res.R

class FollowButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    var user: Follower? = null
    var userText: CharSequence? = null

    /**
     * True only for UNLIKE; LIKE, YOU and REQUEST all count as already following.
     */
    val shouldFollow: Boolean
        get() = likeState === LikeState.UNLIKE

    var likeState: LikeState = LikeState.UNLIKE
        set(value) {
            // Re-enabled on every assignment, even when the value is unchanged.
            isEnabled = true
            if (field != value) {
                field = value
                updateLabel(value)
                requestLayout()
                postInvalidate()
            }
        }

    init {
        init(context)
    }

    private fun init(context: Context) {
        this.background = context.getDrawableWithBounds(R.drawable.follow_button)
        setTextColor(context.getColorStateListCompat(R.color.follow_button_text))
        isAllCaps = false
        minHeight = 1
        minimumHeight = 1
        textSize = 15f
        gravity = Gravity.CENTER
        invalidate()

        // Called directly because the property already starts at UNLIKE, so the setter's change
        // check would skip the first label.
        updateLabel(LikeState.UNLIKE)
    }

    private fun wrapClickListener(
        wrappedClickListener: View.OnClickListener,
        clickLikeState: LikeState
    ): View.OnClickListener {
        return View.OnClickListener { v: View ->
            if (likeState != LikeState.UNLIKE) {
                context.showUnfollowDialog(
                    user?.name ?: userText ?: "",
                    user?.promoted ?: false
                ) {
                    wrappedClickListener.onClick(v)
                    likeState = LikeState.UNLIKE
                }
            } else {
                // The listener runs before likeState changes, so inside it shouldFollow still
                // reports true, the state at the time of the click.
                wrappedClickListener.onClick(v)
                likeState = clickLikeState
            }
        }
    }

    private fun updateLabel(likeState: LikeState) {
        val labelRes = when (likeState) {
            LikeState.LIKE -> {
                context.getString(R.string.following)
            }

            LikeState.YOU -> {
                context.getString(R.string.following_you)
            }

            LikeState.REQUEST -> {
                context.getString(R.string.follow_requested)
            }

            else -> {
                context.getString(R.string.follow_button)
            }
        }
        text = labelRes
        // The selected flag feeds the state-aware background and text colours set in init;
        // refreshDrawableState applies it.
        isSelected = when (likeState) {
            LikeState.LIKE,
            LikeState.YOU,
            LikeState.REQUEST -> true

            else -> false
        }
        refreshDrawableState()
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // A null listener is passed through unwrapped, which clears the click handler.
        super.setOnClickListener(listener?.let { wrapClickListener(it, LikeState.LIKE) })
    }
}
