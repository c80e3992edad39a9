/*
 * Writable property view that adds a setter, also callable as a (receiver, value) function.
 */
package reflect.property

import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty

interface MutableProperty<T, V> : Property<T, V>, KProperty<V> {
    val setter: Setter<T, V>

    interface Setter<T, V> : KMutableProperty.Setter<V>, (T, V) -> Unit
}
