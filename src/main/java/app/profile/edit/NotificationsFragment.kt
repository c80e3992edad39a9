/*
 * Shows notification settings as a list in a RecyclerView that one adapter feeds. Loading starts
 * in onCreate, where the presenter gets the arguments, the saved state and the host activity. The
 * adapter stays in its loading state until showNotifications hands it the wrappers. Row taps reach
 * the presenter through onItemClick as the NotificationItem stored in the view's tag. On failure
 * the presenter calls showProgress or showEmptyMessage, and each of these shows a confirm dialog
 * whose confirmation leaves the screen.
 */
package app.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import app.ids.DimenIds
import app.ids.LayoutIds
import app.ids.StringIds
import app.login.NotificationSettingsPresenter
import app.notification.NotificationWrapperAdapter
import mvp.PresenterBinding
import app.profile.contract.NotificationsView
import app.sale.view.ValueChangeListener
import divider.DividerDecoration
import dialog.ConfirmDialogFragment
import kotlinx.android.synthetic.main.fragment_notification.*
import net.zalrenia.core.domain.model.NotificationItem
import net.zalrenia.core.domain.model.NotificationItemWrapper
import ui.fragment.BaseMvpFragment

@PresenterBinding(NotificationSettingsPresenter::class)
class NotificationsFragment : BaseMvpFragment<NotificationSettingsPresenter>(),
        NotificationsView, ValueChangeListener {

    companion object {
        fun newInstance() = NotificationsFragment()
    }

    /**
     * The adapter belongs to the fragment, not the view, so the same instance is reattached each
     * time onViewCreated runs.
     */
    private val adapter = NotificationWrapperAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment has no activity yet, activity is null and no load is requested at all.
        activity?.let { presenter.loadNotificationSettings(arguments, savedInstanceState, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        setupRecyclerView()
    }

    private fun onNoInternetDialogResult(result: Boolean) {
        // The result is ignored, so every way of closing the dialog leaves the screen.
        activity?.onBackPressed()
    }

    private fun onErrorDialogResult(result: Boolean) {
        activity?.onBackPressed()
    }

    private fun initAdapter() {
        // The loading state is set again on every view creation. showNotifications is what
        // switches it to loaded.
        adapter.showLoading()
        adapter.setOnActionListener(this)
    }

    private fun setupRecyclerView() {
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)
        recyclerView.addItemDecoration(DividerDecoration.Builder(context)
                .color(0xFFEEEEEE.toInt())
                // Both the row and the one after it are checked for the loader
                .drawFilter({ position, parent ->
                    adapter.isLoaderAt(position) or
                            // This bounds check keeps the lookup from going past the last row. For
                            // example, with 5 items, position 4 checks only itself, while position
                            // 3 also checks position 4. Both sides of `or` are always evaluated.
                            if (position + 1 < adapter.getItemCount())
                                adapter.isLoaderAt(position + 1) else false
                })
                .dividerResource(DimenIds.divider)
                .build())
    }

    override val toolbarTitle: CharSequence
        get() = getString(StringIds.notifications_title)

    override fun onItemClick(view: View) {
        // The tag must hold a NotificationItem; any other value makes this cast throw.
        presenter.emitNotificationItem(view.tag as NotificationItem)
    }

    override fun showProgress() {
        // This dialog reports a lack of internet connection, despite the method name.
        val dialog = ConfirmDialogFragment.FACTORY.newInstance(getString(StringIds.error),
                getString(StringIds.no_internet_connection), getString(StringIds.ok))
        dialog.setOnConfirmDialogListener({ result -> onNoInternetDialogResult(result) })
        // Both dialogs use the same tag. requireFragmentManager throws if the fragment is not
        // attached.
        dialog.show(requireFragmentManager(), "ConfirmDialogFragment")
    }

    override fun showEmptyMessage() {
        val dialog = ConfirmDialogFragment.FACTORY.newInstance(getString(StringIds.error),
                getString(StringIds.common_error), getString(StringIds.ok))
        dialog.setOnConfirmDialogListener({ result -> onErrorDialogResult(result) })
        dialog.show(requireFragmentManager(), "ConfirmDialogFragment")
    }

    override fun showNotifications(notifications: List<NotificationItemWrapper>) {
        // The wrappers are set before showLoaded, so the loaded state shows the new list.
        adapter.setWrappers(notifications)
        adapter.showLoaded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActionBarReady(ab: ActionBar) {

    }
}
