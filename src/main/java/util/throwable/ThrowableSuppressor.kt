package util.throwable

import random.Random2
import random.StorageRandom
import java.lang.reflect.Method

open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the runtime has no matching addSuppressed method.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): Random2 = StorageRandom()

    // Methods are resolved reflectively; each stays null when the runtime lacks it.
    private object ThrowableMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods

            // addSuppressed must also match a Throwable parameter via singleOrNull, but getSuppressed is
            // matched by name alone.
            addSuppressedMethod = methods.find { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
            getSuppressedMethod = methods.find { it.name == "getSuppressed" }
        }
    }
}
