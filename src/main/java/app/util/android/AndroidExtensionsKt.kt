/*
 * Extensions on Context, Activity, Intent and ActionBar for typefaces, unit conversion, intent
 * flags, titles and an unfollow confirmation dialog. Typeface spans take their font from
 * getTypefaceByStyle, which maps a Typeface style constant to a font resource. The unfollow dialog
 * pairs InvokeOnClickListener for the confirm button with the shared DismissOnClickListener for
 * cancel.
 */
package app.util.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import app.ticket.PlaceholderSpans
import app.typeface.ForcedTypefaceSpan
import app.util.DeviceInfo
import links.ErrorKind
import links.FontRes
import links.StyleRes
import androidx.core.content.res.ResourcesCompat

val Context.isTablet: Boolean
	get() = DeviceInfo.isTablet(this)

/**
 * Null text gives null; otherwise the span covers the whole text, from index 0 to its length.
 */
inline fun Context.withTypefaceSpan(style: Int, text: CharSequence?): CharSequence? =
	text?.let { SpannableString(it).also { s -> s.setSpan(createTypefaceSpan(style), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) } }

/**
 * The !! throws a NullPointerException when the font for the style cannot be resolved.
 */
inline fun Context.createTypefaceSpan(style: Int): ForcedTypefaceSpan =
	ForcedTypefaceSpan(getTypefaceByStyle(style)!!)

val Activity.statusBarHeight: Int
	get() {
		val frame = Rect()

		// abs keeps the result non-negative.
		return window.run {
			// getWindowVisibleDisplayFrame fills frame in place, so frame.top is read afterwards
			// as the height.
			val statusBarHeight = decorView.getWindowVisibleDisplayFrame(frame).run { frame.top }

			statusBarHeight
		}.run { Math.abs(this) }
	}

fun Context.getRegularTypeface(): Typeface? =
	ResourcesCompat.getFont(this, FontRes.defaultFont)

/**
 * Only BOLD, ITALIC and BOLD_ITALIC get their own font; NORMAL and any other value fall back to
 * the regular font.
 */
fun Context.getTypefaceByStyle(style: Int): Typeface? =
	when (style) {
		Typeface.BOLD -> FontRes.bold
		Typeface.ITALIC -> FontRes.italic
		Typeface.BOLD_ITALIC -> FontRes.boldItalic
		else -> FontRes.regular
	}.let { f ->
		ResourcesCompat.getFont(this, f)
	}

fun Context.dpToPx(value: Float): Float =
	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

fun Context.spToPx(value: Float): Float =
	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

/**
 * True when any one of the three flags is set, not only when all of them are.
 */
val Intent.hasClearTaskFlags: Boolean
	get() = flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0

val Intent.hasData: Boolean
	get() = data != null

/**
 * Sets all three flags that hasClearTaskFlags tests for.
 */
fun Intent.addNewTaskFlags() {
	addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
}

/**
 * Null when the intent has no extras or no bundle under the "data" key.
 */
val Intent.dataBundle: Bundle?
	get() = extras?.getBundle("data")

fun ActionBar.setTitleRes(@StringRes res: Int) {
	// The string is resolved through the action bar's themed context.
	setTitleText(themedContext.getString(res))
}

fun ActionBar.setTitleText(text: CharSequence?) {
	title = text
}

fun ActionBar.setSubtitleText(text: CharSequence?) {
	subtitle = text
}

/**
 * The user is inserted as a format argument into the message; confirming runs unfollowAction, and
 * cancelling only dismisses.
 */
fun Context.showUnfollowDialog(user: CharSequence, withIcon: Boolean, unfollowAction: () -> Unit) {
	val builder = AlertDialog.Builder(this, StyleRes.alertDialog)
	val message = getString(ErrorKind.unfollowDialogMessage, user)

	builder.setMessage(PlaceholderSpans.applyPlaceholderIcons(this, message, withIcon))
		.setPositiveButton(ErrorKind.unfollowButton, InvokeOnClickListener(unfollowAction))
		.setNegativeButton(ErrorKind.cancelButton, DismissOnClickListener.dismissListener)
		.show()
}

/**
 * True when this activity is the root of its task, so finishing it would leave the task.
 */
fun Activity.isLastInTask(): Boolean = isTaskRoot
