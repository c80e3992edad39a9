/*
 * Abstract base for rows wrapping an object; subclasses supply both comparisons.
 */
package app.diff

abstract class ObjectItem<D>(value: D) : DiffItem<D>(value) {
}
