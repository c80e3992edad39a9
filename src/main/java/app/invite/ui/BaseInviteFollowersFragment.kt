/*
 * Shows a paged list of InviteFollower rows driven by an InviteFollowersPresenter; subclasses only
 * choose the presenter and what the empty list looks like. onViewCreated wires the layout's root
 * PaginationRecyclerView to an InviteFollowersAdapter, and onActivityCreated then starts the
 * presenter. The presenter calls back through LoadableView: items go to the adapter, and responses
 * and loading states go to the list or the adapter. Picks, load-more and removals flow back to the
 * presenter or start activities.
 */
package app.invite.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.deeplink.IntentFactory
import app.invite.view.FollowerPickListener
import app.invite.view.InviteFollowersAdapter
import app.invite.view.InviteFollowersAdapter.EmptyViewSetup
import app.mvp.view.LoadableView
import app.presenter.BaseDataPresenter
import app.ui.LoadMoreListener
import invite5.InviteFollowersPresenter
import logging.Logger
import net.zalrenia.core.domain.model.InviteFollower
import net.zalrenia.core.domain.response.InviteFollowersResponse
import net.zalrenia.core.ui.widget.PaginationRecyclerView
import ui.fragment.BaseMvpFragment

abstract class BaseInviteFollowersFragment<P : InviteFollowersPresenter> : BaseMvpFragment<P>(),
    LoadableView<InviteFollower, InviteFollowersResponse>, FollowerPickListener, LoadMoreListener {
    protected lateinit var recyclerView: PaginationRecyclerView
    protected lateinit var adapter: InviteFollowersAdapter

    override fun showItems(followers: List<InviteFollower>, state: BaseDataPresenter.LoadState) {
        adapter.setFollowers(followers)
        Logger.d("Loaded ${followers.size} users for type ${presenter.resolveMode()}")
    }

    override fun showPagingState(state: BaseDataPresenter.LoadState) {
        adapter.state = state
    }

    override fun showLoadError(error: Throwable) {
        error.printStackTrace()
        recyclerView.showLoading()
    }

    override fun showItemsError(error: Throwable, loadState: BaseDataPresenter.LoadState) {
        Logger.e(error, "Data cannot be loaded")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so recyclerView and adapter are set before
        // the presenter can deliver items through showItems.
        presenter.initialize(arguments, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_invite_followers, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root view must itself be the PaginationRecyclerView; any other root makes
        // this cast throw ClassCastException.
        recyclerView = view as PaginationRecyclerView
        setUpList()
    }

    override fun showResponse(followers: InviteFollowersResponse) {
        recyclerView.onPageLoaded(followers)
    }

    override val toolbarTitle: CharSequence? = null

    private fun setUpList() {
        // createConfig runs here, during onViewCreated, while the fragment is attached, so
        // subclasses can call getString inside it.
        adapter = InviteFollowersAdapter(createConfig())
        adapter.setPickListener(this@BaseInviteFollowersFragment)
        // The adapter reports its picked state through this callback, and the presenter turns that
        // value into its enabled filter.
        adapter.setPickedCallback { presenter.setEnabledFilter(it) }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.setOnLoadMoreListener(this@BaseInviteFollowersFragment)

    }


    protected abstract fun createConfig(): EmptyViewSetup
    override fun hideRefresh() = recyclerView.pauseLoading()

    /**
     * An empty result and a load error both put the list into its loading display.
     */
    override fun showEmpty() = recyclerView.showLoading()

    override fun onFollowerPicked(item: InviteFollower, picked: Boolean): Boolean =
        presenter.pickFollower(item, picked)

    protected fun openFindFriendsActivity() {
        startActivity(IntentFactory.featuredIntent(requireContext()))
    }

    /**
     * Opens a like screen for the removed follower's id, passing whether the user is signed in.
     */
    override fun onFollowerRemoved(item: InviteFollower) {
        startActivity(
            IntentFactory.likeIntent(
                requireContext(),
                item.id,
                presenter.isUserSignedIn()
            )
        )
    }

    override fun onLoadMore() {
        // Each load-more request from the list triggers a reload on the presenter.
        presenter.reload()
    }


}
