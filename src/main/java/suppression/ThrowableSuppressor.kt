package suppression

open class ThrowableSuppressor : kd.a_2() {

    override fun a(cause: Throwable, exception: Throwable) {
        // Keeps exception attached to cause as suppressed rather than dropping it.
        cause.addSuppressed(exception)
    }
}
