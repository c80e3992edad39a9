/*
 * Contract for views that show a paged list of T items together with a response of type R,
 * covering empty, error, paging and refresh states.
 */
package app.mvp.view

import net.zalrenia.core.domain.response.Response
import app.presenter.BaseDataPresenter

interface LoadableView<T, R : Response> : BaseView {

    fun showResponse(response: R)

    fun showItems(items: List<T>, state: BaseDataPresenter.LoadState)

    fun showEmpty()

    fun showLoadError(t: Throwable)

    fun showItemsError(t: Throwable, state: BaseDataPresenter.LoadState)

    fun showPagingState(state: BaseDataPresenter.LoadState)

    fun hideRefresh()

}
