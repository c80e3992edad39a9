package app.presenter

import app.mvp.view.BaseView
import io.reactivex.Maybe

/**
 * The attached view of this presenter, or an empty Maybe when none is attached.
 */
fun <V : BaseView> BasePresenter<V>.viewChain(): Maybe<V> = BasePresenter.viewChain(this)
