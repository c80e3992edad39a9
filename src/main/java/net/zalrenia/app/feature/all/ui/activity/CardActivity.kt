/*
 * initLayout only sets the content view. getQuickMenuSheet keeps no reference and looks the sheet
 * up again on every call, so a fragment always gets the view of the current layout.
 */
package net.zalrenia.app.feature.all.ui.activity

import app.R
import net.zalrenia.core.ui.activity.FragmentActivity
import net.zalrenia.core.ui.widget.QuickMenuSheet

/**
 * Hosts the payment card screens (card selection and adding a card). The fragments share the
 * activity's quick menu sheet, which they fetch again on every resume.
 */
class CardActivity : FragmentActivity() {

    /** The fragment container and below it the shared quick menu sheet. */
    override fun initLayout() {
        setContentView(R.layout.activity_card)
    }

    /**
     * The sheet of the activity layout, or null when the layout has none.
     */
    fun getQuickMenuSheet(): QuickMenuSheet? = findViewById(R.id.quickMenu)
}
