/*
 * Keeps the payment options offered to the user: cards from the server, options added locally, an
 * optional placeholder for another card, and Google Pay while it is enabled. mergeOptions joins
 * these, sorts them by type and marks one as default from the type and card-id hash saved in
 * shared preferences. Three BehaviorSubjects feed observeOptions, which merges again whenever
 * temporary options, server options or the selection signal emit. Selecting an option saves it at
 * once, waits 500 ms, then marks it default in place and pushes an update.
 */
package app.core

import io.reactivex.subjects.BehaviorSubject
import android.content.Context
import android.content.SharedPreferences
import api2.RemoteApi as RestApi
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger
import net.zalrenia.core.domain.exception.NoPaymentOptionException
import net.zalrenia.core.domain.model.payment.Card
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.model.payment.PaymentType
import net.zalrenia.core.domain.response.CardResponse
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class PaymentOptionStore(context: Context, private val api: RestApi) {

    private val preferences: SharedPreferences = context.getSharedPreferences("payment_option", Context.MODE_PRIVATE)

    /**
     * The subject always emits this same list instance, so subscribers hold a reference that later
     * adds, removes and clears also change.
     */
    private val temporaryPaymentOptions = ArrayList<PaymentOption>()

    private var paymentOptions: List<PaymentOption> = emptyList()

    /**
     * Result of the latest merge; afterSelection marks defaults on it directly.
     */
    private var mergedPaymentOptions: List<PaymentOption> = emptyList()

    private val temporaryOptionsSubject = BehaviorSubject.createDefault<List<PaymentOption>>(temporaryPaymentOptions)
    private val paymentOptionsSubject = BehaviorSubject.createDefault<List<PaymentOption>>(paymentOptions)
    /**
     * Only the fact of an emission matters, not the value; the initial 1 lets combineLatest emit
     * before any selection happens.
     */
    private val selectedOptionSubject = BehaviorSubject.createDefault<Int>(1)

    private var googlePayEnabled = false

    val isGooglePayEnabled: Boolean
        get() = googlePayEnabled

    private fun mapCardResponse(response: CardResponse): List<PaymentOption> {
        // Publishing here is a side effect of each fetch, so open observeOptions streams also
        // merge the new server list.
        val mapped = response.cardList.map(PaymentOption.Companion::fromCard)
        publishPaymentOptions(mapped)
        return mapped
    }

    private fun combineWithTemporary(includeAnotherCard: Boolean, options: List<PaymentOption>): List<PaymentOption> {
        return mergeOptions(temporaryPaymentOptions, options, includeAnotherCard)
    }

    fun getPaymentCards(includeAnotherCard: Boolean): Single<List<PaymentOption>> {
        return api.getPaymentCards().map(this::mapCardResponse).map { combineWithTemporary(includeAnotherCard, it) }
    }

    fun addTemporaryOption(paymentOption: PaymentOption) {
        temporaryPaymentOptions.add(paymentOption)
        publishTemporaryOptions()
    }

    private fun afterSelection(paymentOption: PaymentOption) {
        // markDefault clears isDefault on every item of the list it scans, so when the option sits
        // in neither list, both lists end with no default and nothing is published.
        if (markDefault(temporaryPaymentOptions, paymentOption)) {
            publishTemporaryOptions()
        } else if (markDefault(mergedPaymentOptions, paymentOption)) {
            notifyDefaultSelected()
        }
    }

    private fun selectOptionCallable(paymentOption: PaymentOption) {
        saveSelection(paymentOption)
    }

    fun selectOptionWithDelay(paymentOption: PaymentOption): Completable {
        // The selection is written when the Completable is subscribed; the 500 ms delay applies
        // only before afterSelection runs.
        return Completable.fromCallable { selectOptionCallable(paymentOption) }
            .delay(500, TimeUnit.MILLISECONDS)
            .doOnComplete { afterSelection(paymentOption) }
    }

    fun observeOptions(includeAnotherCard: Boolean): Observable<List<PaymentOption>> {
        // The integer is ignored; each merge reads the saved selection from preferences again, so
        // a fresh signal picks up a newly saved choice.
        return Observable.combineLatest(temporaryOptionsSubject, paymentOptionsSubject, selectedOptionSubject) { temp, still, integer ->
            mergeOptions(temp, still, includeAnotherCard)
        }
    }

    // Emits a fresh value so that the combined options stream is recomputed.
    fun notifyDefaultSelected() {
        // A random value is enough, since every onNext on the subject makes combineLatest emit
        // again.
        val rnd: Int = Random.nextInt()
        selectedOptionSubject.onNext(rnd)
    }

    fun clearTemporaryOptions() {
        temporaryPaymentOptions.clear()
        publishTemporaryOptions()
    }

    fun removeCard(po: PaymentOption): Completable {
        val id = po.card?.cardId
        // Only card options with a card id reach the API; any other option throws at call time
        // rather than returning a failing Completable.
        if (po.type == PaymentType.CARD && id != null) {
            return api.deleteCard(id)
        }
        throw NoPaymentOptionException()
    }

    fun removeTemporaryOption(paymentOption: PaymentOption) {
        temporaryPaymentOptions.remove(paymentOption)
        publishTemporaryOptions()
    }

    fun setGooglePayEnabled(enabled: Boolean) {
        val prev = googlePayEnabled
        googlePayEnabled = enabled
        // xor is true only when the flag actually changes, so setting the same value again
        // triggers no refresh.
        if (prev xor enabled) {
            updateGooglePayDefault()
        }
    }

    private fun updateGooglePayDefault() {
        // The merge adds or drops the Google Pay entry by the flag alone, so every change of the
        // flag needs a refresh, whether or not the server list holds a Google Pay entry.
        notifyDefaultSelected()
    }

    private fun getSavedId(): Int {
        // Yields 0 when nothing has been saved yet.
        return preferences.getInt("id", 0)
    }

    private fun getSavedType(): PaymentType {
        val ordinal = preferences.getInt("type", PaymentType.CARD.ordinal)

        // The type is stored by its ordinal, so the saved number maps to whichever constant holds
        // that position.
        return PaymentType.values()[ordinal]
    }

    private class PaymentTypeComparator : Comparator<PaymentOption> {
        override fun compare(left: PaymentOption, right: PaymentOption): Int {
            // Enum values compare by ordinal; the list sort keeps equal types in their original
            // order, so temporary options stay ahead of server options of the same type.
            return compareValues(left.type, right.type)
        }
    }

    private fun markDefault(list: List<PaymentOption>, option: PaymentOption): Boolean {
        var selected = false
        for (mergedPaymentOption in list) {
            val isSelected = option == mergedPaymentOption
            mergedPaymentOption.isDefault = isSelected
            if (isSelected) {
                selected = true
            }
        }
        return selected
    }

    private fun sortOptions(list: MutableList<PaymentOption>) {
        if (list.size > 1) {
            list.sortWith(PaymentTypeComparator())
        }
    }

    private fun mergeOptions(temp: List<PaymentOption>, still: List<PaymentOption>, includeAnotherCard: Boolean): List<PaymentOption> {

        val merged = ArrayList<PaymentOption>()
        merged.addAll(temp)
        merged.addAll(still)
        if (includeAnotherCard) {
            PaymentOption.useAnotherPlaceholder().also { merged.add(it) }
        }
        Logger.debug("merge with google Pay? ${isGooglePayEnabled}")
        if (isGooglePayEnabled) {
            merged.add(PaymentOption.googlePay())
        }
        sortOptions(merged)
        // All flags are cleared first, so at most one option ends up marked default.
        for (option in merged) {
            option.isDefault = false
        }
        val default = findDefaultOption(merged)
        if (default != null) {
            default.isDefault = true
        }
        mergedPaymentOptions = merged
        return merged
    }

    fun findDefaultOption(paymentOptions: List<PaymentOption>): PaymentOption? {
        var selected: PaymentOption?
        val savedType = getSavedType()
        if (savedType != PaymentType.CARD) {
            selected = paymentOptions.firstOrNull { it.type == savedType }
        } else {
            var filteredOptions: List<PaymentOption>? = paymentOptions.filter { it.type == savedType }
            if (filteredOptions!!.isEmpty()) {
                filteredOptions = null
            }
            if (filteredOptions != null) {
                selected = filteredOptions.firstOrNull { it.card?.cardId?.hashCode() == getSavedId() }
                if (selected == null) {
                    selected = filteredOptions.first()
                }
            } else {
                selected = null
            }
        }
        if (selected == null) {
            selected = paymentOptions.firstOrNull()
        }
        return selected
    }

    // Card selections are stored by the hash of their card id.
    private fun saveSelection(option: PaymentOption) {
        val prefs: SharedPreferences = preferences
        val edit = prefs.edit()
        edit.putInt("type", option.type.ordinal)
        val card: Card? = option.card
        // Options without a card id are saved with id 0.
        val id: Int = card?.cardId?.hashCode() ?: 0
        edit.putInt("id", id)
        edit.apply()
    }

    private fun publishPaymentOptions(list: List<PaymentOption>) {
        paymentOptions = list
        paymentOptionsSubject.onNext(list)
    }

    private fun publishTemporaryOptions() {
        temporaryOptionsSubject.onNext(temporaryPaymentOptions)
    }

    companion object
}
