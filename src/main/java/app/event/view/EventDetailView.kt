/*
 * Declares what an event detail screen must do beyond loading and Facebook login: hide content,
 * take venue and event ids, show favorite state and errors, and react to a Facebook connection.
 */
package app.event.view

import app.model.EventSummary
import app.mvp.view.FacebookLoginView
import app.mvp.view.LoadableView
import net.zalrenia.core.domain.response.EventResponse

interface EventDetailView : LoadableView<EventSummary, EventResponse>, FacebookLoginView {
    fun onFacebookConnected()

    fun hideContent()

    fun setVenueId(long: Long)

    fun setEventId(id: Long)

    fun setFavorite(favorite: Boolean)

    fun showError(error: Throwable)

}
