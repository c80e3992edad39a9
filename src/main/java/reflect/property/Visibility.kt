/*
 * Four declaration visibility levels: public, protected, internal and private.
 */
package reflect.property

enum class Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
