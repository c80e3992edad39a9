/*
 * Reflective property readable per receiver through get, invoke or getter, plus delegate lookup.
 */
package reflect.property

import kotlin.reflect.KProperty

interface Property<T, V> : KProperty<V>, (T) -> V {
    operator fun get(thisRef: T): V
    fun getDelegate(thisRef: T): Any?

    override val getter: Getter<T, V>

    interface Getter<T, V> : KProperty.Getter<V>, (T) -> V
}
