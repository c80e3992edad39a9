/*
 * Shows pending follower requests as notifications in a divided list. Opening an item accepts it,
 * deleting declines it, and marking it read opens the follow screen for its item id. The presenter
 * pushes each new list through showNotifications. hadRequests remembers whether the previous list
 * had items, so the screen closes only when a list empties after holding requests. An empty first
 * list leaves the screen open.
 */
package net.zalrenia.app.feature.all.ui.activity

import app.adapter.NotificationActionListener
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mvp.PresenterBinding
import app.util.android.setSubtitleText
import app.follow.list.FollowPresenter
import kotlinx.android.synthetic.main.activity_follower_request.*
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.ui.activity.PresenterActivity
import app.notification.NotificationAdapter
import app.account.FollowerRequestPresenter
import resources.R
import app.mvp.views.NotificationsView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

@PresenterBinding(FollowerRequestPresenter::class)
class FollowerRequestActivity : PresenterActivity<FollowerRequestPresenter>(), NotificationsView, NotificationActionListener {

    private lateinit var toolbar: Toolbar
    /**
     * Built when the activity object is constructed, with this activity as its action listener, so
     * it exists before onCreate wires the RecyclerView.
     */
    private val adapter = NotificationAdapter(this)
    private var hadRequests: Boolean = false

    private fun setupRecyclerView() {
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setHasFixedSize(true)
        recyclerView.setAdapter(adapter)
        recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .drawable(R.drawable.divider)
                        .sizeResId(R.dimen.divider_height)
                        .visibilityProvider(this::isAdapterEmpty)
                        .showLastDivider().build())
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setSubtitleText(getString(R.string.follower_requests))
        }
    }

    fun openNotification(notificationId: Long) {
        // The current login state from the presenter is passed along to
        // FollowPresenter.createIntent.
        startActivity(FollowPresenter.createIntent(this, notificationId, presenter.isLoggedIn()))
    }

    override fun showError(t: Throwable) {
        // The throwable is ignored, and a generic error snackbar is shown.
        showSnackbar(recyclerView, R.string.common_error, 0).show()
    }

    override fun onNotificationOpen(notification: Notification) {
        presenter.accept(notification)
    }

    override fun onNotificationDelete(notification: Notification) {
        presenter.decline(notification)
    }

    override fun onNotificationMarkRead(notification: Notification) {
        // The mark-read action opens the follow screen for the notification's itemId.
        openNotification(notification.itemId)
    }

    override fun showNotifications(notifications: List<Notification>) {
        adapter.setNotifications(notifications)
        // close the screen once the last pending request has been handled
        if (notifications.isEmpty() && hadRequests) {
            finish()
        } else {
            hadRequests = !notifications.isEmpty()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follower_request)
        setupToolbar()
        setupRecyclerView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves exactly like Back.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both parameters are ignored, and the result depends only on adapter.itemCount being zero.
     */
    private fun isAdapterEmpty(childIndex: Int, recyclerView: RecyclerView?): Boolean {
        return adapter.itemCount == 0
    }
}
