/*
 * Bottom-bar tab whose icon drawable is loaded once, at construction.
 */
package bottombar

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import app.ui.TabItem

/**
 * A bottom bar tab shown by its icon.
 */
class BottomBarTab(context: Context, @DrawableRes iconRes: Int) : TabItem {

    /**
     * An id that does not resolve throws IllegalStateException at once instead of leaving a null
     * icon.
     */
    override val icon: Drawable = checkNotNull(AppCompatResources.getDrawable(context, iconRes)) {
        "No drawable for tab icon $iconRes"
    }
}
