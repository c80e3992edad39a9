/*
 * Category tab variant of the venue list, bound to CategoryVenueFragment, with no toolbar title.
 */
package venue2

import app.venue.presenter.CategoryVenueFragment
import mvp.PresenterBinding

@PresenterBinding(CategoryVenueFragment::class)
class VenueTabFragment : VenueListFragment<CategoryVenueFragment>() {
    override val toolbarTitle: CharSequence? get() {
        return null
    }
}
