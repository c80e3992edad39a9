/*
 * Groups purchases into three mutable lists: old tickets, reservations and current tickets.
 */
package net.zalrenia.core.domain.model

class PurchaseWrapper(val oldTickets: MutableList<Purchase>,
                      val reservations: MutableList<Purchase>,
                      val tickets: MutableList<Purchase>)
