/*
 * View contract for event search that applies queries, shows empty or cleared states and launches
 * intents.
 */
package app.mvp.views

import android.content.Intent
import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.EventQuery

interface EventSearchView : BaseView {
    fun applyQuery(query: EventQuery)
    fun showSearchEmpty()
    fun clearSearch()
    fun openIntent(intent: Intent)
    fun openIntentForResult(intent: Intent)
}
