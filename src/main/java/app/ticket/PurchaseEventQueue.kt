/*
 * Runs sale requests against the checkout repository one at a time and reports each start, success
 * and failure through the constructor callbacks. Requests wait in a pending list, and enqueue
 * pushes one into a subject when the list holds exactly that one entry. After each request
 * finishes, the subscriber pushes the next pending entry. start must come before enqueue because a
 * PublishSubject does not replay items emitted before subscription.
 */
package app.ticket

import io.reactivex.subjects.PublishSubject
import app.core.SaleCheckout
import app.response.SaleErrorResponse
import app.util.RxSchedulers
import io.reactivex.Observable
import io.reactivex.Single
import errors.apiError
import io.reactivex.disposables.Disposable

class PurchaseEventQueue(
    private val repository: SaleCheckout,
    private val eventStarted: (ParamsUseCase<NamedParams>) -> Unit,
    private val eventSuccess: (ParamsUseCase<NamedParams>) -> Unit,
    private val eventFailed: (Throwable, ParamsUseCase<NamedParams>) -> Unit,
) {
    private var ready = false
    private var disposable: Disposable? = null
    private var subject = PublishSubject.create<ParamsUseCase<NamedParams>>()
    private var pending = mutableListOf<ParamsUseCase<NamedParams>>()
    /**
     * The cancel-out checks below only see entries still in pending, which are the ones not yet
     * handed to the subject.
     */
    fun enqueue(params: ParamsUseCase<NamedParams>) {
        pending.add(params)
                    // A select and a deselect for the same show cancel each other out while neither has started
                    (params as? SaleSelectRequest)?.also { request ->
                        pending.asSequence().filterIsInstance<SeatSelectRequest>()
                            .firstOrNull { !it.enabled && it.params.eventId == request.params.showId }?.also{ oppositeRequest ->
                                pending.remove(oppositeRequest)
                                pending.remove(params)
                            }
                    }
                    (params as? SeatSelectRequest)?.also { request ->
                        pending.asSequence().filterIsInstance<SaleSelectRequest>()
                            .firstOrNull { !it.enabled && it.params.showId == request.params.eventId }?.also{ oppositeRequest ->
                                pending.remove(oppositeRequest)
                                pending.remove(params)
                            }
                    }

        // Enqueuing into an empty list gives size 1, so the request is removed and emitted at
        // once. If a cancel-out removed both entries, the size is 0 and nothing is emitted. A
        // larger size leaves the request to be pulled by the subscriber.
        if (pending.size == 1) {
            complete(params)
        }
    }

    fun dispose() {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * This reports only on the pending list, so it is true while an emitted request is still
     * executing.
     */
    fun isIdle() = pending.isEmpty()
    fun start() {
        // concatMap subscribes to each request only after the previous one completes, so requests
        // never overlap even if several were emitted.
        disposable =
            subject
                .doOnNext { ready = true }
                .concatMap { payload ->
                    runEvent(payload)
                }
                .compose(RxSchedulers.observableComputationTransformer())
                .subscribe(
                    {
                        pending.firstOrNull()?.also {
                            complete(it)
                        }
                    },
                    {
                        // An error arriving here ends the subscription, and requests emitted after
                        // that are no longer run.
                        it.printStackTrace()
                    },
                )
    }

    private fun complete(payload: ParamsUseCase<NamedParams>) {
        // Removing the request before emitting keeps the subscriber from emitting it again and
        // hides it from the cancel-out search.
        pending.remove(payload)
        subject.onNext(payload)
    }

    private fun notifyStarted(payload: ParamsUseCase<NamedParams>) {
        eventStarted(payload)
    }

    /**
     * Maps each request type to one repository call. The select and payment-status cases store
     * their result on the payload, so the success callback can read it.
     */
    private fun createRequest(payload: ParamsUseCase<NamedParams>): Single<*> {
        return  when (payload) {
            is SaleSelectRequest -> {
                repository
                    .selectTicket(
                        payload.params.saleId,
                        payload.params.token,
                        payload.params.locale,
                        payload.params.showId,
                        payload.params.couponId
                    )
                    .doOnSuccess {
                        payload.response = it
                    }
            }
            is SeatSelectRequest -> {
                repository.deselectTickets(
                    payload.params.token!!,
                    payload.params.eventDateId,
                    payload.params.ticketList,
                    payload.params.cartId,
                    payload.params.eventId
                )
            }
            is PaymentStatusUseCase -> {
                repository.getPurchaseState(payload.params.token)
                    .doOnSuccess {
                        payload.state = it.state
                    }
            }
            is TicketUseCase -> {
                repository.selectTickets(
                    payload.params.token,
                    payload.params.ticketIds,
                    payload.params.seatId
                )
            }
        }
    }

    private fun runEvent(payload: ParamsUseCase<NamedParams>): Observable<ParamsUseCase<NamedParams>> {
        // enabled marks the request as running so that the cancel-out search in enqueue skips it.
        // It is reset after either outcome.
        payload.enabled = true
        return Single
            .fromCallable {
                notifyStarted(payload)
            }
            .flatMap {
                createRequest(payload).apiError(SaleErrorResponse::class.java)
            }
            .compose(RxSchedulers.singleComputationTransformer())
            .map { payload }
            .doOnSuccess {
                eventSuccess(payload)
                payload.enabled = false
            }
            .onErrorReturn {
                eventFailed(it, payload)
                payload.enabled = false
                payload
            }
            .toObservable()
    }
}
