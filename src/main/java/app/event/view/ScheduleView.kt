/*
 * Contract for a schedule screen that receives schedules, per-event detail for prices, images and
 * filtered events, with separate callbacks for event errors and load errors.
 */
package app.event.view

import app.model.EventSummary
import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Schedule
import ui.event.EventDetailWrapper

interface ScheduleView : BaseView {
    fun showSchedule(schedule: Schedule, selected: Boolean)
    fun hideSchedules()
    fun showLoading()
    /**
     * Called with each loaded event detail.
     */
    fun showPrice(eventDetail: EventDetailWrapper)
    /**
     * Receives both the unfiltered list and the filtered result in one call.
     */
    fun showFilteredEvents(originalList: List<EventSummary>, events: List<EventSummary>)
    fun showImages(images: List<Image>)
    fun showEventsError(th: Throwable?)
    fun showSchedules(schedules: List<Schedule>)
    fun showLoadError(e: Throwable)
}
