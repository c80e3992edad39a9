package api2

/**
 * Marks an API method whose 401 (Unauthorized) answer is passed to the caller as it is:
 * network.SessionInterceptor throws InvalidLoginException for a 401 on any other request.
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class AllowUnauthorized
