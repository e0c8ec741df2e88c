/*
 * Builds image cache keys from URIs. Keys are plain URI strings, except that android.resource URIs
 * also carry a configuration key taken from the request's resources. The same resource can resolve
 * differently under another configuration, and the suffix keeps those results from sharing one
 * entry.
 */
package app.imageload.key

import android.content.ContentResolver
import android.net.Uri
import app.imageload.request.RequestContext
import app.imageload.util.AppVersion

/**
 * 根据URI确定缓存键。
 */
class UriCacheKeyFactory : CacheKeyFactory {
   override fun createKey(data: Any, requestContext: RequestContext): String {
      // Any data that is not a Uri makes this cast throw a ClassCastException.
      return buildKey(data as Uri, requestContext)
   }

   fun buildKey(uri: Uri, requestContext: RequestContext): String {
      // Include configuration in cache key for Android resources.
      return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
         uri.toString() + '-' + AppVersion.configurationKey(requestContext.context.resources.configuration)
      } else {
         uri.toString()
      }
   }
}
