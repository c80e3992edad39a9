/*
 * A FrameLayout that inflates a row of buttons and an overlay, then lets callers add icon or text
 * buttons, add a progress bar and show the overlay. Buttons are LetterSpacingButton instances
 * placed in the inner LinearLayout, which is what getButtonCount, getButton and clearButtons work
 * on. The progress bar is added to the frame itself, outside that row. When attached inside a
 * CoordinatorLayout, the sheet installs its own Behavior, which moves it up while a Snackbar is
 * shown.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.graphics.TintedDrawable
import app.util.DisplayUtils
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar
import links.DimenRes
import links.DrawableIds
import links.FontIds
import links.IdRes
import links.LayoutIds

class QuickMenuSheet(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {
    lateinit var layout: LinearLayout
    lateinit var viewOverlay: View

    /**
     * This is null until addProgressBar is called, so showProgress and hideProgress do nothing
     * before that.
     */
    private var progressBar: ProgressBar? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        inflate(context, LayoutIds.JOINED_ITEM_VIEW, this)
        layout = findViewById(IdRes.view_linear)
        viewOverlay = findViewById(IdRes.view_overlay)

        setBackgroundResource(DrawableIds.background_item)
        viewOverlay.setOnClickListener {
            // Swallow click event
        }
    }

    private fun styleButton(button: LetterSpacingButton, icon: Int) {
        val iconDrawable = ContextCompat.getDrawable(context, icon)
        val tintedDrawable = TintedDrawable(iconDrawable,
                Color.argb((255.toDouble() * 0.54).toInt(), 255, 255, 255))
        // The icon goes above the text, with 4 dp between them converted to pixels.
        button.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null)
        button.compoundDrawablePadding = DisplayUtils.dpToPx(context, 4f)
    }

    fun addButton(index: Int, text: CharSequence?, @DrawableRes icon: Int,
                  clickListener: OnClickListener?): View {
        val button = LayoutInflater.from(context)
                .inflate(LayoutIds.BUTTON_ITEM, layout, false) as LetterSpacingButton

        // An icon id of 0 means a text-only button with 15 sp regular type. With an icon, the text
        // drops to 12 sp semi-bold.
        if (icon != 0) {
            styleButton(button, icon)
            button.setTextSize(12f)
            button.typeface = ResourcesCompat.getFont(context, FontIds.semiBold)
        } else {
            button.setTextSize(15f)
            button.typeface = ResourcesCompat.getFont(context, FontIds.regular)
        }

        button.setText(text)
        button.setOnClickListener(clickListener)

        // Only the index of an existing button inserts; any other value appends. With three
        // buttons, 1 puts the new one second, while 3, 7 or -1 add it last.
        if (index >= 0 && index < getButtonCount()) {
            layout.addView(button, index)
        } else {
            layout.addView(button)
        }

        return button
    }

    fun addIconButton(text: CharSequence?, @DrawableRes icon: Int,
                      clickListener: OnClickListener?): View {
        return addButton(-1, text, icon, clickListener)
    }

    fun addTextButton(text: CharSequence?, clickListener: OnClickListener?): View {
        return addButton(-1, text, 0, clickListener)
    }

    fun addProgressBar(): ProgressBar {
        // Each call inflates and adds a new bar. Only the latest is kept in progressBar, so show
        // and hide reach just that one.
        val progressBar = LayoutInflater.from(context)
                .inflate(LayoutIds.PROGRESS_ITEM, this, false) as ProgressBar
        this.progressBar = progressBar

        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        layoutParams.marginEnd = context.resources.getDimensionPixelSize(
                DimenRes.menu_button_progress_margin)

        addView(progressBar, layoutParams)

        return progressBar
    }

    /**
     * Throws when index has no child, because the null result can't be cast to Button.
     */
    fun getButton(index: Int) = layout.getChildAt(index) as Button

    fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    fun getAllButtons(): List<View> {
        val views = ArrayList<View>()
        for (i in 0 until layout.childCount) {
            views.add(layout.getChildAt(i))
        }
        return views
    }

    fun getButtonCount(): Int {
        return layout.childCount
    }

    fun clearButtons() {
        // Only the button row is emptied; the overlay and any progress bar stay.
        layout.removeAllViewsInLayout()
    }

    fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    fun showOverlay() {
        viewOverlay.visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The behavior is set on every attach to a CoordinatorLayout, replacing any behavior
        // already in the layout params.
        if (parent is CoordinatorLayout) {
            val layoutParams = getLayoutParams() as CoordinatorLayout.LayoutParams

            layoutParams.behavior = Behavior()
        }
    }

    override fun removeAllViewsInLayout() {
        layout.removeAllViewsInLayout()
    }

    /**
     * Makes the sheet depend on Snackbars and shifts it up by the part of them currently on
     * screen.
     */
    class Behavior : CoordinatorLayout.Behavior<QuickMenuSheet>() {
        private fun getSnackbarOffset(parent: CoordinatorLayout, child: QuickMenuSheet): Float {
            var minOffset = 0f
            val dependencies = parent.getDependencies(child)
            for (i in 0 until dependencies.size) {
                val dependency = dependencies[i]
                if (dependency is Snackbar.SnackbarLayout && parent.doViewsOverlap(dependency, dependency)) {
                    // translationY minus height is the negative of the visible part. A 48 px
                    // Snackbar fully in place gives -48, and halfway in with translationY 24 it
                    // gives -24. The most negative value over all Snackbars is used, capped at 0.
                    minOffset = Math.min(minOffset, ViewCompat.getTranslationY(dependency)
                            - dependency.getHeight())
                }
            }

            return minOffset
        }

        override fun layoutDependsOn(parent: CoordinatorLayout, child: QuickMenuSheet,
                                     dependency: View): Boolean {
            return dependency is Snackbar.SnackbarLayout
        }

        override fun onDependentViewChanged(parent: CoordinatorLayout, child: QuickMenuSheet,
                                       dependency: View): Boolean {
            child.translationY = getSnackbarOffset(parent, child)
            // Returning true tells CoordinatorLayout that the sheet's position changed.
            return true
        }
    }
}
