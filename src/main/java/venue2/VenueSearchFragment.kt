/*
 * Liked-venues list bound to LikedVenuesPresenter. It picks the row layout depending on whether
 * the profile is the user's own. After the base onCreate has created the adapter, it gives each
 * row holder a search-button handler that opens the search screen.
 */
package venue2

import android.os.Bundle
import android.view.View
import app.deeplink.IntentFactory
import app.venue.presenter.LikedVenuesPresenter
import mvp.PresenterBinding
import venue.R

@PresenterBinding(LikedVenuesPresenter::class)
class VenueSearchFragment : VenueListFragment<LikedVenuesPresenter>() {
    override val toolbarTitle: CharSequence? get() {
        return getString(R.string.liked_venues_title)
    }

    override fun getLayoutId(): Int {
        // Called from the base onCreate, so the presenter must already answer isOwnProfile at that
        // point.
        return if (presenter.isOwnProfile()) R.layout.item_venue_own_profile else R.layout.item_venue_other_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This has to come after super.onCreate, because the adapter field is only assigned there.
        adapter.setClickHandler { holder ->
            holder
                    .setButtonClickListener(
                            R.id.searchButton,
                            View.OnClickListener {
                                startActivity(IntentFactory.searchIntent(requireContext()))
                            }
                    )
        }
    }
}
