package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Gives the boxed wrapper for primitive classes. For example, Int::class yields java.lang.Integer
 * rather than int. Non-primitive classes are returned unchanged.
 */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // Throws ClassCastException for a KClass that is not backed by
        // ClassBasedDeclarationContainer.
        val rawClass = (this as ClassBasedDeclarationContainer).jClass
        @Suppress("UNCHECKED_CAST")
        if (!rawClass.isPrimitive) return rawClass as Class<T>
        @Suppress("UNCHECKED_CAST")
        return when (rawClass.name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> java.lang.Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> Void::class.java
            else -> rawClass
        } as Class<T>
    }
