/*
 * Gives the boxed Java class for a Kotlin class: a primitive class maps to its wrapper class, and
 * any other class is returned as it is.
 */
package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import java.lang.Boolean as JBoolean
import java.lang.Character as JCharacter
import java.lang.Byte as JByte
import java.lang.Short as JShort
import java.lang.Integer as JInteger
import java.lang.Float as JFloat
import java.lang.Long as JLong
import java.lang.Double as JDouble

val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        val rawClass = (this as ClassBasedDeclarationContainer).jClass
        @Suppress("UNCHECKED_CAST")
        if (!rawClass.isPrimitive) return rawClass as Class<T>
        @Suppress("UNCHECKED_CAST")
        return when (rawClass.name) {
            "boolean" -> JBoolean::class.java
            "char" -> JCharacter::class.java
            "byte" -> JByte::class.java
            "short" -> JShort::class.java
            "int" -> JInteger::class.java
            "float" -> JFloat::class.java
            "long" -> JLong::class.java
            "double" -> JDouble::class.java
            "void" -> Void::class.java
            else -> rawClass
        } as Class<T>
    }
