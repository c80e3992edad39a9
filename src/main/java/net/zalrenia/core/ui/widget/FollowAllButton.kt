/*
 * A button with a progress spinner that shows one of three states. FOLLOW shows a clickable
 * follow-all label, FOLLOWING shows the spinner in place of a disabled button, and FOLLOWED shows
 * a selected label with no click handler. Setting state updates the children, and followAllAction
 * is installed as the click handler only while the state is FOLLOW.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import res.R

class FollowAllButton(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    enum class FollowAllState {
        FOLLOW,
        FOLLOWING,
        FOLLOWED
    }

    private val viewCache = mutableMapOf<Int, View>()

    var followAllAction: (() -> Unit)? = null
        set(action) {
            field = action
            // Outside FOLLOW the button gets no handler here; showFollowState installs the current
            // action when the state returns to FOLLOW.
            if (state == FollowAllState.FOLLOW) {
                setOnFollowAllClickAction(action)
            }
        }

    /**
     * The initial FOLLOW value does not run the setter, so the layout keeps its inflated look
     * until state is first assigned.
     */
    var state: FollowAllState = FollowAllState.FOLLOW
        set(state) {
            field = state
            applyState(state)
        }

    init {
        View.inflate(context, R.layout.view_follow_button, this)
    }

    /**
     * A missing id returns null without being cached; found views are kept by id.
     */
    fun findCachedViewById(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            findViewById(resId) ?: return null
        }
    }

    private fun showFollowState() {
        val button = findCachedViewById(R.id.button)
        (button as Button).setText(R.string.follow_all)
        button.isSelected = false
        button.isEnabled = true
        val progressBar = findCachedViewById(R.id.progress) as ProgressBar
        progressBar.visibility = INVISIBLE
        button.visibility = VISIBLE

        setOnFollowAllClickAction(followAllAction)
    }

    private fun showFollowedState() {
        val button = findCachedViewById(R.id.button)
        (button as Button).setText(R.string.followed)
        val progressBar = findCachedViewById(R.id.progress) as ProgressBar
        progressBar.visibility = INVISIBLE
        button.visibility = VISIBLE
        button.isSelected = true
        // Clearing the listener stops another follow-all click once followed.
        setOnFollowAllClickAction(null)
    }

    private fun showFollowingState() {
        val button = findCachedViewById(R.id.button) as Button
        button.isEnabled = false
        val progressBar = findCachedViewById(R.id.progress) as ProgressBar
        progressBar.visibility = VISIBLE
        // INVISIBLE rather than GONE keeps the button measured, so the frame keeps its size while
        // the spinner shows.
        button.visibility = INVISIBLE
    }

    private fun invokeFollowAllAction(action: () -> Unit, view: View) = action()

    private fun applyState(state: FollowAllState) {
        when (state) {
            FollowAllState.FOLLOW -> showFollowState()
            FollowAllState.FOLLOWING -> showFollowingState()
            FollowAllState.FOLLOWED -> showFollowedState()
        }
        postInvalidate()
    }

    private fun setOnFollowAllClickAction(action: (() -> Unit)?) {
        // A null action removes any existing listener instead of leaving the old one attached.
        action?.let { unwrappedAction ->
            (findCachedViewById(R.id.button) as Button).setOnClickListener { view ->
                invokeFollowAllAction(unwrappedAction, view)
            }
        } ?: (findCachedViewById(R.id.button) as Button).setOnClickListener(null)
    }
}
