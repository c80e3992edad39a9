/*
 * Sets a sale button's label, click handler, selected flag, text colour and background from the
 * sale type and state. styleForType gives non-classic types a fixed label with no click handler
 * and passes classic sales on to styleForState. styleForState chooses a label from the no-sale
 * flag and the state. Only ACTIVE and SCHEDULED attach the click action, and those are the only
 * cases where the button is left unselected.
 */
package app.ticket

import android.view.View
import android.widget.Button
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.util.android.getDrawableWithBounds
import links.ColorKind
import links.DrawableKind
import links.ErrorKind
import net.zalrenia.core.domain.model.SaleState
import net.zalrenia.core.domain.model.SaleType

object SaleButtonStyler {
    private fun styleButton(
        button: Button,
        @StringRes textId: Int,
        enabled: Boolean,
        onClickListener: (() -> Unit)?,
    ) {
        button.apply {
            // A null listener clears any earlier handler, so a reused button does not keep a stale
            // click action.
            onClickListener?.also { listener ->
                setOnClickListener { listener.invoke() }
            } ?: setOnClickListener(null)
            setText(textId)
            // The enabled argument drives the selected state, not isEnabled.
            isSelected = enabled
            setTextColor(ContextCompat.getColor(context, ColorKind.saleButtonText))
            background =
                context.getDrawableWithBounds(DrawableKind.saleButtonBackground)
        }
    }

    fun styleForType(
        button: Button,
        noSale: Boolean,
        state: SaleState?,
        type: SaleType,
        clickAction: () -> Unit,
    ) {
        button.apply {
            visibility = View.VISIBLE
            // Clearing the handler first means only the classic path, through styleForState, can
            // attach the click action.
            setOnClickListener(null)
            when (type) {
                SaleType.CLASSIC -> {
                    styleForState(noSale, state, button, clickAction)
                }

                SaleType.FREE ->
                    styleButton(button, ErrorKind.saleFree, true, null)
                SaleType.SALE_ON_VENUE ->
                    styleButton(button, ErrorKind.saleOnVenue, true, null)
                else ->
                    styleButton(button, ErrorKind.saleDefault, true, null)
            }
        }
    }

    fun styleForState(
        noSale: Boolean,
        state: SaleState?,
        button: Button,
        clickAction: () -> Unit,
    ) {
        button.visibility = View.VISIBLE
        with(button) {
            // The no-sale flag takes priority, and the state is then ignored.
            if (noSale) {
                styleButton(button, ErrorKind.saleNone, true, null)
            } else {
                // A null state falls through to the elvis branch and gets the default label with
                // no click action.
                state?.also {
                    when (state) {
                        SaleState.SOLD_OUT ->
                            styleButton(button, ErrorKind.saleSoldOut, true, null)
                        SaleState.CANCELLED ->
                            styleButton(button, ErrorKind.saleCancelled, true, null)
                        SaleState.ENDED ->
                            styleButton(button, ErrorKind.saleEnded, true, null)
                        SaleState.ACTIVE, SaleState.SCHEDULED ->
                            styleButton(button, ErrorKind.saleDefault, false, clickAction)
                        else -> styleButton(button, ErrorKind.saleDefault, true, null)
                    }
                } ?: styleButton(button, ErrorKind.saleDefault, true, null)
            }
        }
    }
}
