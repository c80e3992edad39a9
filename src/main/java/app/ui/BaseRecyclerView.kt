package app.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's RecyclerView widgets.
 */
open class BaseRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
