/*
 * Builds the lists of FilterTab entries shown as tabs: a date-range list whose data is a Long, a
 * schedule list whose data is a String key, and a discover list. The first two are built once and
 * cached in the object's fields, so their titles come from the Context passed on the first call.
 * The discover list is rebuilt on every call. Every method is synchronized on the FilterTabs
 * object, so concurrent first calls cannot build a cache twice.
 */
package app.util

import android.content.Context
import links.ErrorKind
import net.zalrenia.core.domain.model.FilterTab
import java.util.LinkedList

object FilterTabs
{
    // Null until the first getTabs call; after that, the same list is returned for the life of the
    // process.
    private var cachedTabs: MutableList<FilterTab>? = null
    // Null until the first getScheduleTabs call, then reused in the same way as cachedTabs.
    private var cachedScheduleTabs: MutableList<FilterTab>? = null

    private val TAG = FilterTabs::class.java.name

    /**
     * Returns the cached list of filter tabs, creating it on first use.
     *
     * @return List of tabs.
     */
    @Synchronized
    public fun getTabs(context: Context): List<FilterTab>
    {
        // Once the list is built, later calls ignore their context argument, so a language change
        // does not refresh these titles.
        if (cachedTabs == null)
        {
            cachedTabs = LinkedList<FilterTab>()

            val upcomingTab = FilterTab()
            upcomingTab.title = context.getString(ErrorKind.upcoming)
            // List order differs from data order: the tabs run 0, 5, 9, 6, 7, 8, 10, 11, so code
            // that reads a tab's data must not assume it equals the tab's index.
            upcomingTab.data = 0L
            cachedTabs?.add(upcomingTab)

            val todayTab = FilterTab()
            todayTab.title = context.getString(ErrorKind.today)
            todayTab.data = 5L
            cachedTabs?.add(todayTab)

            val weekendTab = FilterTab()
            weekendTab.title = context.getString(ErrorKind.weekend)
            weekendTab.data = 9L
            cachedTabs?.add(weekendTab)

            val tomorrowTab = FilterTab()
            tomorrowTab.title = context.getString(ErrorKind.tomorrow)
            tomorrowTab.data = 6L
            cachedTabs?.add(tomorrowTab)

            val weekTab = FilterTab()
            weekTab.title = context.getString(ErrorKind.thisWeek)
            weekTab.data = 7L
            cachedTabs?.add(weekTab)

            val nextWeekTab = FilterTab()
            nextWeekTab.title = context.getString(ErrorKind.nextWeek)
            nextWeekTab.data = 8L
            cachedTabs?.add(nextWeekTab)

            val thisMonthTab = FilterTab()
            thisMonthTab.title = context.getString(ErrorKind.thisMonth)
            thisMonthTab.data = 10L
            cachedTabs?.add(thisMonthTab)

            val nextMonthTab = FilterTab()
            nextMonthTab.title = context.getString(ErrorKind.nextMonth)
            nextMonthTab.data = 11L
            cachedTabs?.add(nextMonthTab)
        }

        // Returns the cached LinkedList itself, so every caller shares the same list and FilterTab
        // instances.
        return cachedTabs!!
    }

    @Synchronized
    public fun getScheduleTabs(context: Context): List<FilterTab>
    {
        if (this.cachedScheduleTabs == null)
        {
            this.cachedScheduleTabs = LinkedList<FilterTab>()

            val scheduleAllTab = FilterTab()
            scheduleAllTab.title = context.getString(ErrorKind.scheduleAllTime)
            // Schedule tabs carry String keys instead of Long data; the calendar key is the same
            // text that TextFormats.getFilterLabelPair compares against filter.time.
            scheduleAllTab.data = "SCHEDULE_ALL_TIME"
            this.cachedScheduleTabs?.add(scheduleAllTab)

            val scheduleTodayTab = FilterTab()
            scheduleTodayTab.title = context.getString(ErrorKind.scheduleToday)
            scheduleTodayTab.data = "SCHEDULE_TODAY"
            this.cachedScheduleTabs?.add(scheduleTodayTab)

            val scheduleTomorrowTab = FilterTab()
            scheduleTomorrowTab.title = context.getString(ErrorKind.scheduleTomorrow)
            scheduleTomorrowTab.data = "SCHEDULE_TOMORROW"
            this.cachedScheduleTabs?.add(scheduleTomorrowTab)

            val scheduleWeekendTab = FilterTab()
            scheduleWeekendTab.title = context.getString(ErrorKind.scheduleWeekend)
            scheduleWeekendTab.data = "SCHEDULE_WEEKEND"
            this.cachedScheduleTabs?.add(scheduleWeekendTab)

            val scheduleThisWeekTab = FilterTab()
            scheduleThisWeekTab.title = context.getString(ErrorKind.scheduleWeek)
            scheduleThisWeekTab.data = "SCHEDULE_WEEK"
            this.cachedScheduleTabs?.add(scheduleThisWeekTab)

            val scheduleNextWeekTab = FilterTab()
            scheduleNextWeekTab.title = context.getString(ErrorKind.scheduleNextWeek)
            scheduleNextWeekTab.data = "SCHEDULE_NEXT_WEEK"
            this.cachedScheduleTabs?.add(scheduleNextWeekTab)

            val scheduleCalendarTab = FilterTab()
            scheduleCalendarTab.data = "SCHEDULE_CALENDAR"
            scheduleCalendarTab.title = context.getString(ErrorKind.scheduleCalendar)
            this.cachedScheduleTabs?.add(scheduleCalendarTab)
        }

        return this.cachedScheduleTabs!!
    }

    // Not cached: it builds a fresh list on each call, with four tabs, or five when forme is true,
    // and the for-me tab goes last.
    @Synchronized
    fun getDiscoverTabs(context: Context, forme : Boolean): List<FilterTab>
    {
        val tabs = LinkedList<FilterTab>()

        val beforeTab = FilterTab()
        beforeTab.title = context.getString(ErrorKind.discoverAll)
        // This first tab gets only a title; its data is left at whatever FilterTab sets by
        // default.
        tabs.add(beforeTab)

        val popularTab = FilterTab()
        popularTab.title = context.getString(ErrorKind.popular)
        popularTab.data = "POPULAR"
        tabs.add(popularTab)

        val recommendedTab = FilterTab()
        recommendedTab.title = context.getString(ErrorKind.recommended)
        recommendedTab.data = "RECOMMENDED"
        tabs.add(recommendedTab)

        val newTab = FilterTab()
        newTab.title = context.getString(ErrorKind.newlyAnnounced)
        newTab.data = "NEWLY_ANNOUNCED"
        tabs.add(newTab)

        if (forme)
        {
            val forMeTab = FilterTab()
            forMeTab.title = context.getString(ErrorKind.forMe)
            forMeTab.data = "FOR_ME"
            tabs.add(forMeTab)
        }

        return tabs
    }
}
