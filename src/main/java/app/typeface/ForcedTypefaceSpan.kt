package app.typeface

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Applies typeface to the specific span over existing one.
 * Without a forced typeface, the typeface matching the paint's
 * bold/italic style is used.
 */
class ForcedTypefaceSpan(forcedTypeface: Typeface) : MetricAffectingSpan() {

    private var boldTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null
    private var italicTypeface: Typeface? = null
    private var forcedTypeface: Typeface? = forcedTypeface

    /**
     * Apply typeface to paints
     * @param p paint
     */
    private fun applyTypeface(p: Paint) {
        // A forced typeface wins. Otherwise the choice follows the paint's current style, and
        // NORMAL, BOLD_ITALIC and a paint with no typeface all take the regular slot.
        val tf: Typeface? = forcedTypeface ?: when (p.typeface?.style) {
            Typeface.BOLD -> boldTypeface
            Typeface.ITALIC -> italicTypeface
            else -> regularTypeface
        }

        p.typeface = tf
    }

    //Update on draw
    override fun updateDrawState(drawState: TextPaint) {
        // This runs for both draw and measure, so the width measured at layout matches the glyphs
        // that are drawn.
        applyTypeface(drawState)
    }

    //Update on measurement
    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }


}
