package app.ui.viewholder

import android.view.View
import android.widget.TextView
import links.IdRes

open class ErrorViewHolder : BaseViewHolder {

    constructor(view: View) : super(view) {
    }


    /**
     * Shows error text.
     *
     * @param errorText error text to show
     */
    fun showErrorText(errorText: CharSequence?, textViewId: Int) {
        // Null or blank text is ignored and the previous text stays. The item view is used when
        // its id matches, otherwise it is searched.
        if (errorText != null && !errorText.isBlank()) {
            ((itemView.takeIf { it.id == textViewId } ?: itemView.findViewById<View>(textViewId))
                    as? TextView)?.setText(errorText)
        }
    }

    /**
     * Shows error text from string resource.
     *
     * @param errorTextRes error text resource
     */
    fun showErrorResource(errorTextRes: Int? = null, textViewId: Int = IdRes.text) {
        // Null or 0 resources are ignored; the target defaults to IdRes.text.
        if (errorTextRes != null && errorTextRes != 0) {
            ((itemView.takeIf { it.id == textViewId } ?: itemView.findViewById<View>(textViewId))
                    as? TextView)?.setText(errorTextRes)
        }
    }


}
