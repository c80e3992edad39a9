/*
 * Refers to a package by its Java class; equality, hash and text use only jClass, never
 * moduleName.
 */
package kotlin.jvm.internal

class PackageReference(
        override val jClass: Class<*>,
        private val moduleName: String
) : ClassBasedDeclarationContainer {

    override fun equals(other: Any?): Boolean =
            other is PackageReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
