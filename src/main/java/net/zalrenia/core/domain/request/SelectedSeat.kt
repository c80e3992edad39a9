/*
 * Pairs deal and ticket ids with whether that seat is checked.
 */
package net.zalrenia.core.domain.request

class SelectedSeat(val deal: Long, val ticket: Long, val isChecked: Boolean)
