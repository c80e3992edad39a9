/*
 * Covers its area with the DIM_AMOUNT color except for a round, see-through hole over a target
 * view, and places an arrow and a text bubble below that hole. show() builds a mask bitmap the
 * size of this view, records the hole's bounds in tooltipBounds and positions the arrow and text
 * from them; onSizeChanged repeats that positioning later. A tap anywhere fades the overlay out
 * and hides it, while hide() removes it at once. Both tell tooltipListener first.
 */
package tooltip

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.util.android.statusBarHeight
import app.util.android.getTypefaceByStyle
import graphics.TooltipBackgroundDrawable
import res.Colors
import res.Dimens
import res.Drawables
import app.util.TextFormats

@SuppressLint("ViewConstructor")
class TooltipView(context: Context) : FrameLayout(context), View.OnClickListener {
    private lateinit var arrowView: ImageView
    private lateinit var textView: TextView
    private var tooltipBounds: Rect? = null
    var tooltipListener: TooltipListener? = null

    /**
     * Picks the arrow image in updateArrowImage: 0 gives the bottom arrow, 2 the top arrow, and
     * any other value the plain arrow.
     */
    private var arrowDirection: Int = 1
    private var animDuration = 0L

    companion object {
        /**
         * Used both as the plain background set in init and as the fill color of the mask that
         * show() builds.
         */
        const val DIM_AMOUNT = 673588774

        const val DEFAULT_LINE_SPACING = 2.8f
        const val DEFAULT_LINE_SPACING_MULTIPLIER = 1f
    }

    init {
        setBackgroundColor(DIM_AMOUNT)

        // The arrow is added before the text view, so where the two overlap the text is drawn on
        // top of the arrow.
        initArrow()
        initTextView()
        updateArrowImage()
        setOnClickListener(this)

        animDuration = context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
    }

    private fun initArrow() {
        arrowView = ImageView(context)
        addView(arrowView, createLayoutParams())
    }

    private fun initTextView() {
        textView = TextView(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, Colors.tooltipText))
            setLineSpacing(TextFormats.dpToPx(context, DEFAULT_LINE_SPACING).toFloat(), DEFAULT_LINE_SPACING_MULTIPLIER)
            background = TooltipBackgroundDrawable(context)
            val viewPaddingHorizontal = TextFormats.dpToPx(context, 28F)
            val viewPaddingVertical = TextFormats.dpToPx(context, 12F)
            setPadding(
                viewPaddingHorizontal,
                viewPaddingVertical,
                viewPaddingHorizontal,
                viewPaddingVertical)
            typeface = context.getTypefaceByStyle(Typeface.NORMAL)
        }
        // The text fills the width minus tooltipMargin on each side; positionViews only moves it
        // vertically.
        val layoutParams = createLayoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            val margin = context.resources.getDimensionPixelSize(
                Dimens.tooltipMargin)
            setMargins(margin, 0, margin, 0)
        }
        addView(textView, layoutParams)
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable that has one. Otherwise it
     * draws the drawable into a new ARGB bitmap of its intrinsic size, or a 1×1 bitmap when either
     * size is zero or negative.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap =
            if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0)
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            else {
                Bitmap.createBitmap(
                    drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            }

        if (drawable is BitmapDrawable) {
            val bitmapDrawable = drawable as BitmapDrawable
            if (bitmapDrawable.bitmap != null)
                return bitmapDrawable.bitmap
        }

        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun createLayoutParams() =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    private fun updateArrowImage() {
        @DrawableRes val resId = when (arrowDirection) {
            0 -> Drawables.tooltipArrowBottom
            2 -> Drawables.tooltipArrowTop
            else -> Drawables.tooltipArrow
        }
        arrowView.setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

    private fun updateLayout() {
        tooltipBounds?.let { positionViews(it) }
    }

    /**
     * The arrow is centred on the hole and set 4 dp below its bottom edge; the text starts 2 px
     * above the arrow's bottom, so the two overlap slightly. Before the arrow is laid out its
     * width and height are 0, which puts its left edge, not its centre, on the hole's centre.
     */
    private fun positionViews(tooltipBounds: Rect) {
        val xCenter = tooltipBounds.left + tooltipBounds.width() / 2

        // Position alert arrow.
        arrowView.translationX = xCenter.toFloat() - arrowView.width / 2
        arrowView.translationY =
                tooltipBounds.bottom.toFloat() + TextFormats.dpToPx(context, 4F)
        textView.translationY = arrowView.translationY + arrowView.height - 2
    }

    /**
     * Every corner radius is half the height, so a square drawable, as createBackgroundBitmap
     * builds, draws as a filled black circle.
     */
    private fun createDrawable(halfStrokeWidth: Int, width: Int, height: Int): Drawable =
        ShapeDrawable(RoundRectShape(FloatArray(8) { height / 2f }, null, null)).apply {
            setPadding(halfStrokeWidth, halfStrokeWidth, halfStrokeWidth, halfStrokeWidth)
            intrinsicHeight = height
            intrinsicWidth = width
            paint.color = Color.BLACK
        }


    /**
     * Both sides become the target's longer side plus twice the 4 dp stroke, so the circle covers
     * the whole target. Example: a 100×40 px target, with 4 dp coming out as 12 px, gives a
     * 124×124 bitmap.
     */
    private fun createBackgroundBitmap(view: View): Bitmap {
        val strokeWidth = TextFormats.dpToPx(context, 4F)
        val height = Math.max(view.height, Math.max(view.width, view.height)) + 2 * strokeWidth
        val width = Math.max(view.width, Math.max(view.width, view.height)) + 2 * strokeWidth

        return createDrawable(strokeWidth, width, height).let(::drawableToBitmap)
    }

    fun show(target: View, tooltip: CharSequence) {
        // With no size yet, show() returns without doing anything, so it must be called after this
        // view has been laid out.
        if (width > 0 && height > 0) {
            visibility = View.INVISIBLE

            val maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(maskBitmap)
            val targetBitmap = createBackgroundBitmap(target)

            val targetViewLocation = IntArray(2)
            target.getLocationInWindow(targetViewLocation)

            // Window coordinates are moved up by the status bar height when the context is an
            // Activity, and by 0 otherwise.
            val statusBarHeight = context.let { context -> (context as? Activity)?.let { activity ->
                activity.statusBarHeight
            } ?: 0 }

            // Centres the circle on the target. Example: a 100×40 target at (200, 500), a 124×124
            // bitmap and a 60 px status bar give startX 200 − 12 = 188 and startY 440 − 42 = 398.
            val startX = targetViewLocation[0].toFloat() - (targetBitmap.width - target.width) / 2
            val startY = (targetViewLocation[1] - statusBarHeight).toFloat() - (targetBitmap.height - target.height) / 2
            tooltipBounds = Rect(
                startX.toInt(),
                startY.toInt(),
                (startX + targetBitmap.width).toInt(),
                (startY + targetBitmap.height).toInt())

            canvas.drawBitmap(targetBitmap, startX, startY, Paint(Paint.ANTI_ALIAS_FLAG))
            // SRC_OUT keeps the fill only where the canvas is still transparent, so the result is
            // DIM_AMOUNT everywhere except the circle, which becomes transparent.
            canvas.drawColor(DIM_AMOUNT, PorterDuff.Mode.SRC_OUT)

            updateLayout()

            background = BitmapDrawable(context.resources, maskBitmap)
            textView.text = tooltip

            alpha = 0f
            visibility = View.VISIBLE

            animate().alpha(1f).setDuration(animDuration).setInterpolator(
                AccelerateDecelerateInterpolator()).setListener(object : AnimatorListenerAdapter() {
                // The listener is notified when the fade-in starts, not when it ends.
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    tooltipListener?.onTooltipShown()
                }
            })
        }
    }

    fun hide() {
        tooltipListener?.onTooltipHidden()
        visibility = View.GONE
    }

    /**
     * The listener is notified before the fade starts. The view passed in is this overlay, because
     * it registers itself in init, so the end of the fade sets the overlay to GONE.
     */
    override fun onClick(view: View) {
        tooltipListener?.onTooltipHidden()
        animate().alpha(0f)
            .setDuration(animDuration)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.visibility = View.GONE
                }
            })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) updateLayout()
    }

    /**
     * Every touch is consumed, so views beneath the overlay receive none; each finger lift counts
     * as a click and starts the fade-out through onClick.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) performClick()

        return true
    }
}
