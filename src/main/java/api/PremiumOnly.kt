package api

/**
 * Marks a Retrofit service method whose requests carry the user's access token: ApiNetworkModule's
 * interceptor adds it and its Authenticator refreshes it on a 401 (see hasMarkerAnnotation).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PremiumOnly
