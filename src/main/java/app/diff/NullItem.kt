/*
 * An EqualityItem holding null, so it matches every other null-valued EqualityItem.
 */
package app.diff

class NullItem : EqualityItem<Any>()
