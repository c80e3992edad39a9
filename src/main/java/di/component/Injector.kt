/*
 * Lists the injection targets of the event-list, filter and schedule screens. Each inject overload
 * forwards to the matching injectInto. The companion holds the single global instance behind three
 * accessors.
 */
package di.component

import app.event.schedule.EventSchedulePresenter
import app.filter.CityPresenter
import app.filter.EventQueryFragment
import app.filter.EventSearchFragment
import app.filter.FilterPresenter
import app.filter.LikedEventsFragment
import app.filter.PerformerEventsFragment
import app.filter.VenueEventsFragment
import app.schedule.InnerEventListFragment

/**
 * The injector of the event-list, filter and schedule screens. ComponentImpl implements
 * injectInto; inject is the name the screens call. CoreApp sets the one instance at start.
 */
interface Injector {
    fun injectInto(arg: EventSchedulePresenter)
    fun injectInto(arg: InnerEventListFragment)
    fun injectInto(arg: EventQueryFragment)
    fun injectInto(arg: EventSearchFragment)
    fun injectInto(arg: FilterPresenter)
    fun injectInto(arg: CityPresenter)
    fun injectInto(arg: PerformerEventsFragment)
    fun injectInto(arg: LikedEventsFragment)
    fun injectInto(arg: VenueEventsFragment)

    /**
     * Kotlin picks the overload by the argument's static type, so an object passed as one of these
     * declared types gets that type's injection.
     */
    fun inject(arg: EventSchedulePresenter) = injectInto(arg)
    fun inject(arg: InnerEventListFragment) = injectInto(arg)
    fun inject(arg: EventQueryFragment) = injectInto(arg)
    fun inject(arg: EventSearchFragment) = injectInto(arg)
    fun inject(arg: FilterPresenter) = injectInto(arg)
    fun inject(arg: CityPresenter) = injectInto(arg)
    fun inject(arg: PerformerEventsFragment) = injectInto(arg)
    fun inject(arg: LikedEventsFragment) = injectInto(arg)
    fun inject(arg: VenueEventsFragment) = injectInto(arg)

    companion object {
        // Reading the instance through get(), getInstance() or component before it is assigned
        // throws UninitializedPropertyAccessException.
        lateinit var injector: Injector

        fun get(): Injector = injector

        fun getInstance(): Injector = injector

        val component: Injector
            get() = injector
    }
}
