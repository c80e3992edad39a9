/*
 * Contract for a performer screen that loads a Performer from a PerformerModelResponse and also
 * shows follow state, loading, details and updates.
 */
package app.performer2

import app.mvp.view.LoadableView
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.response.PerformerModelResponse

interface PerformerModelView : LoadableView<Performer, PerformerModelResponse> {
    fun setFollowing(performer: Performer, follow: Boolean)

    fun setLoading(loading: Boolean)

    fun showPerformerDetails(performer: Performer)

    fun showPerformerUpdate(performer: Performer)
}
