/*
 * Contract through which a performer screen receives its data: the performer itself, related
 * countries, videos and an image, plus follow state and its empty, error and progress states.
 */
package app.performer2

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Country
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Video

interface PerformerView : BaseView {

    fun showCountries(countries: List<Country>)

    fun showPerformer(performer: Performer)

    fun showVideos(videos: List<Video>)

    fun showEmpty()

    fun hideProgress2()

    fun showProgress2()

    fun showError(e: Throwable?)

    fun showImage(image: Image?)

    fun setFollowing(performer: Performer, follow: Boolean)
}
