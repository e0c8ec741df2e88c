package app.reflect

import android.content.Context
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Статические методы для работы через рефлексию: при ошибке возвращают null вместо исключения.
 */
object ReflectionUtils {

    /**
     * Возвращает класс по его имени или null, если класс не найден.
     */
    @JvmStatic
    fun getClassByName(className: String): Class<*>? {
        // When CrashShieldHandler.isObjectCrashing reports this class, the method returns null without
        // attempting the lookup. Every method here starts with the same guard.
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtils::class.java)) return null
        // A ClassNotFoundException is an expected miss and returns null without being recorded.
        // Any other Throwable goes to CrashShieldHandler.handleThrowable before null is returned.
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    /**
     * Загружает класс с использованием ClassLoader контекста.
     */
    @JvmStatic
    fun loadClassWithContext(context: Context, className: String): Class<*>? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    /**
     * Безопасно получает метод по имени и параметрам.
     */
    @JvmStatic
    fun getDeclaredMethodSafe(clazz: Class<*>, methodName: String, vararg paramTypes: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            // getDeclaredMethod finds methods of any visibility declared on clazz itself. It does
            // not find inherited ones.
            clazz.getDeclaredMethod(methodName, *paramTypes)
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    /**
     * Безопасно получает публичный метод по имени и параметрам.
     */
    @JvmStatic
    fun getMethodSafe(clazz: Class<*>, methodName: String, vararg paramTypes: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            // getMethod finds only public methods, including inherited ones.
            clazz.getMethod(methodName, *paramTypes)
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }

    /**
     * Безопасно вызывает метод на объекте (или статический метод, если объект null).
     */
    @JvmStatic
    fun invokeMethodSafe(clazz: Class<*>, method: Method, instance: Any?, vararg args: Any?): Any? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtils::class.java)) return null
        return try {
            // A null instance skips the cast, as for a static call. A ClassCastException from
            // clazz.cast is recorded. Exceptions thrown by the invoked method arrive as
            // InvocationTargetException and return null unrecorded. A null result therefore cannot
            // be told apart from a void or null return.
            method.invoke(instance?.let { clazz.cast(it) }, *args)
        } catch (e: IllegalAccessException) {
            null
        } catch (e: InvocationTargetException) {
            null
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, ReflectionUtils::class.java)
            null
        }
    }
}
