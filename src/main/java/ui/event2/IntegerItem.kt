/*
 * Wraps a nullable Int value in an EqualityItem.
 */
package ui.event2

import app.diff.EqualityItem

class IntegerItem(value: Int?) :
    EqualityItem<Int?>(value)
