/*
 * Inflates a header layout into itself and forwards taps on its close and sync buttons to two
 * optional callbacks, so a tap with no callback set does nothing.
 */
package net.zalrenia.app.feature.all.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.R

class CalendarSyncHeaderView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var onCloseListener: (() -> Unit)? = null
    var onSynchronizeClickListener: (() -> Unit)? = null

    private fun onCloseClick() {
        onCloseListener?.invoke()
    }

    private fun onSynchronizeClick() {
        onSynchronizeClickListener?.invoke()
    }

    init {
        // Inflation has to run before the lookups below, which find the buttons in the inflated
        // layout.
        View.inflate(context, R.layout.view_calendar_sync_header, this)

        findViewById<ImageButton>(R.id.closeButton).setOnClickListener { onCloseClick() }
        findViewById<Button>(R.id.sync_button).setOnClickListener { onSynchronizeClick() }
    }

}
