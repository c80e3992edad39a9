/*
 * Declares the injection targets for the performer screens. There is one inject overload for each
 * of four presenter types, so an implementation of this component can fill in the members of each
 * presenter.
 */
package performer.di

import app.performer.LikedPerformersPresenter
import app.performer.PerformerEventsPresenter
import app.performer.PerformerPresenter
import app.performer.TagFilterPresenter

interface PerformerComponent {
    fun inject(presenter: PerformerPresenter)
    fun inject(presenter: PerformerEventsPresenter)
    fun inject(presenter: TagFilterPresenter)
    fun inject(presenter: LikedPerformersPresenter)
}
