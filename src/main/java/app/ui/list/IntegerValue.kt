package app.ui.list

/**
 * Item holding an `Integer` value.
 *
 * @see ObjectItem
 */
class IntegerValue(int: Int) : IntegerItem(int)
