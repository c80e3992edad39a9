/*
 * Base screen that lists payment options in a paginated RecyclerView and lets the user pick one,
 * open the add-card screen, or delete a saved card after confirmation. The presenter feeds list
 * pages and delete results back through the CardListView callbacks. Picks and deletes end by
 * setting an activity result code. An option passed in the "extra_current_card" argument seeds
 * both the presenter and the adapter as the current selection. Divider spacing depends on the view
 * type of the row below, and a Google Pay readiness check runs on view creation and passes its
 * answer to the presenter.
 */
package payment.card.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.PaymentOptionPresenter2
import app.adapter.PaymentOptionAdapter
import app.adapter.PaymentOptionListener
import app.ids.ColorIds2
import app.ids.DimenIds
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.StyleIds
import app.ids.ViewIds
import logging.Logger
import app.mvp.views.CardListView
import googlepay.GooglePayHelper as PayClient
import app.presenter.BaseDataPresenter
import app.ticket.DrawableCache
import divider.DividerDecoration
import app.util.PaymentIcons as PaymentUtils
import app.util.android.dpToPx
import app.util.android.removeAllItemDecorations
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import dialog.ConfirmDialogFragment
import net.zalrenia.app.feature.all.ui.activity.CardActivity
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.model.payment.PaymentType
import net.zalrenia.core.domain.response.CardResponse
import net.zalrenia.core.ui.widget.PaginationRecyclerView
import ui.fragment.BaseMvpFragment

abstract class PaymentOptionsFragment<V : CardListView, P : PaymentOptionPresenter2<V>> :
    BaseMvpFragment<P>(),
    CardListView,
    PaymentOptionListener,
    DividerDecoration.OffsetProvider {

    private var progressDialog: ProgressDialog? = null
    /**
     * Created in onViewCreated and used only to ask whether Google Pay is ready.
     */
    private var payClient: PayClient? = null
    /**
     * Protected so subclasses can configure it; SelectCardFragment sets its mode.
     */
    protected val paymentAdapter = PaymentOptionAdapter()
    private val sideMenu = DrawableCache()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is readied in onCreate, before any view exists.
        presenter.onActivityReady(requireActivity(), savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragmentPaymentOptions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val selectedOption = arguments?.getParcelable<PaymentOption>("extra_current_card")

        if (selectedOption != null) {
            presenter.selectedOption = selectedOption
            paymentAdapter.selectedOption = selectedOption
        }

        val context = requireContext()
        payClient = PayClient(requireActivity(), true)
        // The readiness check completes asynchronously; its result reaches the presenter through
        // onGooglePayReady.
        payClient?.isReadyToPay()?.addOnCompleteListener { onGooglePayReady(it) }

        setupSideMenu()
        setupAdapter()
    }

    private fun setupSideMenu() {
        val context = requireContext()
        // Icons are preloaded into the cache and aligned to the start edge before the adapter
        // receives the cache as its renderers.
        PaymentUtils.preloadIcons(context, sideMenu)
        sideMenu.applyGravity(Gravity.START)
        paymentAdapter.renderers = sideMenu
    }

    private fun setupAdapter() {
        paymentAdapter.listener = this
        requireView().findViewById<PaginationRecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<PaginationRecyclerView>(ViewIds.recyclerView).adapter = paymentAdapter
    }

    override fun onActionBarReady(ab: ActionBar) {
        ab.setDisplayHomeAsUpEnabled(true)
    }

    override val toolbarTitle: CharSequence
        get() = getString(StringIds2.paymentOptionsTitle)

    private fun openAddCard() {
        val activity = activity
        if (activity is CardActivity) {
            // The add-card screen gets this fragment's own arguments, including any current card;
            // under a non-CardActivity host nothing opens.
            activity.showFragment(AddCardFragment.newInstance(arguments), "AddCardFragment", true)
        }
    }

    override fun showResponse(cardResponse: CardResponse) {
        // Uses the nullable view, so a page that arrives after the view is destroyed is dropped
        // instead of throwing.
        val pageBinder = view?.findViewById<PaginationRecyclerView>(ViewIds.recyclerView)
        pageBinder?.onPageLoaded(cardResponse)
    }

    override fun showItems(paymentOptions: List<PaymentOption>, state: BaseDataPresenter.LoadState) {

        paymentAdapter.setPaymentOptions(paymentOptions)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Old decorations are removed first, so repeated showItems calls leave one divider
        // decoration rather than stacking them.
        requireView().findViewById<PaginationRecyclerView>(ViewIds.recyclerView).removeAllItemDecorations()
        requireView().findViewById<PaginationRecyclerView>(ViewIds.recyclerView).addItemDecoration(DividerDecoration.Builder(requireContext()).setOffset { i, recyclerView ->
            getDecorationOffset(i, recyclerView)
        }.setColor(ColorIds2.dividerColor).setProvider(this).build())
    }

    private fun getDecorationOffset(position: Int, parent: RecyclerView): Int {
        // The gap below a row is 40dp when the next row is of view type 105 and 1dp otherwise,
        // converted to pixels.
        val betweenCardOffset = if (isCardRow(position, parent)) 40f else 1f

        return requireContext().dpToPx(betweenCardOffset).toInt()
    }

    /**
     * Both offsets this provider is asked for come from computeItemOffset with the same value.
     */
    override fun getItemOffset(position: Int, parent: RecyclerView): Int {
        return computeItemOffset(position, parent)
    }

    override fun getItemEndOffset(position: Int, parent: RecyclerView): Int {
        return computeItemOffset(position, parent)
    }

    private fun computeItemOffset(position: Int, parent: RecyclerView): Int {
        // Rows followed by a 105-type row get 0; all others get the itemOffset dimension in
        // pixels.
        return if (isCardRow(position, parent)) {
            0
        } else {
            requireContext().resources.getDimensionPixelSize(DimenIds.itemOffset)
        }
    }

    // True when the next row has view type 105
    private fun isCardRow(position: Int, parent: RecyclerView): Boolean {
        val nextPosition = position + 1
        // With 5 items, position 3 checks row 4's type. Position 4 has no next row, gets -1 and
        // counts as false, so the last row always takes the non-card spacing.
        val nextRowType: Int? = if (parent.adapter!!.itemCount > nextPosition) {
            parent.adapter?.getItemViewType(nextPosition)
        } else {
            -1
        }
        return nextRowType != null && nextRowType == 105
    }

    override fun showItemsError(error: Throwable, state: BaseDataPresenter.LoadState) {
        // Load errors are only logged; the list is left as it is.
        Logger.logError(error)
    }

    override fun showPagingState(state: BaseDataPresenter.LoadState) {
        paymentAdapter.state = state
    }

    override fun showEmpty() {

        // With no items, the loading indicator is hidden.
        requireView().findViewById<PaginationRecyclerView>(ViewIds.recyclerView).hideLoading()
    }

    override fun onPaymentOptionSelected(paymentOption: PaymentOption, position: Int) {
        val data = Intent().putExtra("extra_card", paymentOption)
        // Picking an option returns it under "extra_card" with result code 12 and finishes the
        // activity.
        activity?.setResult(12, data)
        activity?.finish()
    }

    override fun onAddPaymentOption() {
        openAddCard()
    }

    override fun onPaymentOptionDelete(paymentOption: PaymentOption, position: Int) {

        // Only card-type options that carry a card can be deleted; any other option is ignored and
        // no dialog is shown.
        if (paymentOption.type == PaymentType.CARD && paymentOption.card != null) {
            val card = paymentOption.card!!
            val confirmTitle = getString(StringIds2.alertBuyTitle)
            val confirmMessage = getString(StringIds2.deleteCardMessage, PaymentUtils.maskCardNumber(card))
            val confirmAction = getString(StringIds2.numberDelete)

            ConfirmDialogFragment.FACTORY.newInstance(confirmTitle, confirmMessage, confirmAction).also { dialog ->
                dialog.setOnConfirmDialogListener { confirmed -> onDeleteConfirmed(paymentOption, confirmed) }

                dialog.show(requireFragmentManager(), "ConfirmDialogFragment")
            }
        }
    }

    private fun onDeleteConfirmed(paymentOption: PaymentOption, confirmed: Boolean) {
        if (confirmed) {

            // An isNew option is selected locally and result code 15 is set. Any other option
            // shows the delete dialog and goes to saveAndSelectOption; deleteCard or
            // showEmptyState later closes that dialog.
            if (paymentOption.isNew) {
                selectPaymentOption(paymentOption)
            } else {
                showDeletingProgress()
                presenter.saveAndSelectOption(paymentOption)
            }
        }
    }

    private fun selectPaymentOption(paymentOption: PaymentOption) {
        presenter.selectOption(paymentOption)
        // Only the result code is set here; the activity keeps running.
        activity?.setResult(15)
    }

    override fun deleteCard(paymentOption: PaymentOption) {
        dismissProgress()

        val currentOption = presenter.selectedOption
        // The adapter's selection is resynced to the presenter's before the comparison below.
        paymentAdapter.selectedOption = currentOption

        // Options match on the isNew flag and the card id. Deleting the currently selected card
        // clears the presenter's selection and sets result 14; deleting any other card sets 13.
        if (currentOption != null && currentOption.card != null && currentOption.isNew == paymentOption.isNew && currentOption.card?.cardId == paymentOption.card?.cardId) {
            presenter.selectedOption = null
            activity?.setResult(14)
        } else {
            activity?.setResult(13)
        }
    }

    override fun showLoadError(error: Throwable) {
        requireView().findViewById<PaginationRecyclerView>(ViewIds.recyclerView).showLoading()
    }

    override fun hideRefresh() {
        requireView().findViewById<PaginationRecyclerView>(ViewIds.recyclerView).pauseLoading()
    }

    override fun showEmptyState() {
        dismissProgress()
        // Closes the delete dialog and reports the failure in a snackbar on the list.
        makeSnackbar(requireView().findViewById<PaginationRecyclerView>(ViewIds.recyclerView), StringIds2.deleteCardFailed, 0).show()
    }

    private fun onGooglePayReady(task: Task<Boolean>) {
        try {
            // getResult rethrows an ApiException the task failed with; a null result counts as not
            // ready.
            val result = task.getResult(ApiException::class.java) ?: false
            presenter.setSaveEnabled(result)

            Logger.d("isCapableUseGooglePay $result")

        } catch (exception: ApiException) {
            Logger.e(exception, "isCapableUseGooglePay")
        }
    }

    private fun showDeletingProgress() {
        // The dialog is created lazily, is not cancelable, and shows the delete message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context, StyleIds.progressDialogTheme).apply {
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
            }

            progressDialog?.setMessage(getString(StringIds2.deleteCardProgress))
            progressDialog?.setCancelable(false)
        }

        progressDialog?.show()
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
    }

    companion object
}
