package api

import okhttp3.Request
import retrofit2.Invocation

/**
 * Looks up an [Annotation] on the Retrofit service method that created this request
 * @param annotationClass The annotation class to look up on the method
 * @receiver The request to look up the annotation on.
 * @return [Annotation] if found on the method
 */
fun Request.findAnnotation(annotationClass : Class<out Annotation>) : Annotation? {
    // Only requests built by Retrofit service methods carry an Invocation tag. Any other request
    // yields null.
    return tag(Invocation::class.java)?.method()?.getAnnotation(annotationClass)
}

/**
 * True only when the service method is annotated with PremiumOnly.
 */
fun Request.hasMarkerAnnotation() : Boolean {
    return findAnnotation(PremiumOnly::class.java) != null
}
