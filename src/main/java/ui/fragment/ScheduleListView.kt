/*
 * Receives the schedule list header's three click callbacks; implementers decide each action.
 */
package ui.fragment

/**
 * Clicks from the schedule list screen's header actions.
 */
interface ScheduleListView {

    fun onTakeMeClicked()

    fun onPlaceLabelClicked()

    fun onMoreClicked()
}
