package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Purchase
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedList

class TicketsResponse : BaseResponse() {

	/**
	 * The purchases.
	 */
	var purchases: List<Purchase> = emptyList()
		/**
		 * Jackson ignores this setter; the annotated HashMap setters below fill this list instead.
		 */
		@JsonIgnore internal set

	/**
	 * The schedules.
	 */
	var schedules: List<Schedule> = emptyList()
		@JsonIgnore internal set

	/**
	 * The venues.
	 */
	var venues: List<Venue> = emptyList()
		@JsonIgnore internal set

	/**
	 * The events.
	 */
	var events: List<Event> = emptyList()
		@JsonIgnore internal set

	/**
	 * The sales.
	 */
	var sales: List<Sale> = emptyList()
		@JsonIgnore internal set

	/**
	 * Indicates if the purchase is current or not.
	 * Looks up the schedule of the purchase and checks
	 * that now is before the end of the schedule (or its
	 * start, when there is no end).
	 *
	 * @return `true` if the purchase is current, otherwise
	 * `false`.
	 */
	val isCurrent: Boolean
		get() {

			// With no purchase, or no schedule matching its id, the purchase is never current.
			val purchase: Purchase = purchases.firstOrNull() ?: return false
			val schedule: Schedule = schedules.find<Schedule> { it.id == purchase.scheduleId } ?: return false
			val now = Calendar.getInstance().time
			// Uses the end, then the start; with neither, epoch zero makes the check false.
			val date = schedule.end ?: schedule.start ?: Date(0)

			// Strictly before, so at the exact end instant the purchase is no longer current.
			return now.before(date)
		}

	/**
	 * Sets the [venues] hashmap to an actual list.
	 *
	 * @param venues The venues.
	 */
	@JsonProperty
	fun setVenues(venues: HashMap<Long, Venue>) {
		// Only the map values are kept; the Long keys are dropped and the order follows HashMap
		// iteration.
		this.venues = LinkedList(venues.values)
	}

	/**
	 * Sets the [events] hashmap to an actual list.
	 *
	 * @param events The events.
	 */
	@JsonProperty
	fun setEvents(events: HashMap<Long, Event>) {
		// Same conversion as setVenues: keys dropped, order unspecified.
		this.events = LinkedList(events.values)
	}

	/**
	 * Sets the [schedules] hashmap to an actual list.
	 *
	 * @param schedules The schedules.
	 */
	@JsonProperty
	fun setSchedules(schedules: HashMap<Long, Schedule>) {
		this.schedules = LinkedList(schedules.values)
	}

	/**
	 * Sets the [purchases] hashmap to an actual list.
	 *
	 * @param purchases The purchases.
	 */
	@JsonProperty
	fun setPurchases(purchases: HashMap<Long, Purchase>) {
		this.purchases = LinkedList(purchases.values)
	}

	/**
	 * Sets the [sales] hashmap to an actual list.
	 *
	 * @param sales The sales.
	 */
	@JsonProperty
	fun setSales(sales: HashMap<Long, Sale>) {
		this.sales = LinkedList(sales.values)
	}
}
