package api2

/**
 * Marks an API method whose 410 (Gone) answer is a normal result: network.AuthHeaderInterceptor
 * turns that status into 200 for such requests, so the body reaches the caller.
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class AllowGone
