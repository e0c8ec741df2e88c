/*
 * Creates the shared main-thread dispatcher around an asynchronous Handler for the main Looper.
 * The handler is built by reflection, and the choice of path depends on the API level.
 */
package app.ui.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * 主线程调度器；创建失败时为null。
 */
@JvmField
val mainDispatcher: MainThreadDispatcher? =
   //创建依赖反射，可能失败，因此包装在“runCatching”中。
   runCatching {
      // Any exception thrown by the reflection inside getCompatAsyncHandler, or by this
      // construction, is caught here and turns mainDispatcher into null.
      HandlerContext(Looper.getMainLooper().getCompatAsyncHandler(true))
   }.getOrNull()

/**
 * 为此Looper创建Handler。
 * 异步时：Android 28(P)及以上通过反射调用createAsync，更低版本通过反射调用隐藏的构造函数。
 */
fun Looper.getCompatAsyncHandler(isAsync: Boolean): Handler {
   if (isAsync) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         // createAsync is static, so invoke gets a null receiver with this Looper as its only
         // argument.
         return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(
            null,
            this
         ) as Handler
      }

      // Only NoSuchMethodException leads to a plain Handler; other reflection errors propagate to
      // the caller.
      val handlerConstructor = try {
         Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.java
         )
      } catch (e: NoSuchMethodException) {
         return Handler(this)
      }

      // The arguments are this Looper, no callback, and true for the async flag.
      return handlerConstructor.newInstance(this, null, true) as Handler
   }
   return Handler(this)
}

@Volatile
private var choreographer: Choreographer? = null
