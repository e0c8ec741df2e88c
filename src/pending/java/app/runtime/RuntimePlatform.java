/*
 * Picks one runtime platform when the class loads. A Dalvik VM gets the Android subclass, which
 * turns Java 8 types on only from API 24 and posts callbacks to the main looper. Any other VM gets
 * the base class with Java 8 types on. hasJava8Types then decides which call adapter factories,
 * default adapters and adapter version are offered, and whether a method counts as default.
 * invokeDefaultMethod runs an interface default method on an object through a MethodHandles
 * lookup, which Android refuses below API 26.
 */
package app.runtime;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A super para determinar como a funcionalidade pode variar em tempo de execução.
 *
 * Também cria o adaptador de chamada padrão correto.
 */
class RuntimePlatform {
  /**
   * Computed once during class initialization, so get always returns the same instance.
   */
  private static final RuntimePlatform PLATFORM = findPlatform();

  static RuntimePlatform get() {
    return PLATFORM;
  }

  private static RuntimePlatform findPlatform() {
    // A missing java.vm.name property makes equals return false, which selects the base platform.
    if ("Dalvik".equals(System.getProperty("java.vm.name"))) {
      return new RuntimePlatform.Android();
    }
    return new RuntimePlatform(true);
  }

  private final boolean hasJava8Types;
  private final Constructor<MethodHandles.Lookup> lookupConstructor;

  RuntimePlatform(boolean hasJava8Types) {
    this.hasJava8Types = hasJava8Types;

    Constructor<MethodHandles.Lookup> lookupConstructor = null;

    if (hasJava8Types) {
      try {
        // Private Lookup constructor; without it the public lookup is used.
        lookupConstructor = MethodHandles.Lookup.class
            .getDeclaredConstructor(Class.class, int.class);
        lookupConstructor.setAccessible(true);
      } catch (NoClassDefFoundError ignored) {
        // Fall back to MethodHandles.lookup().
      } catch (NoSuchMethodException ignored) {
        // Fall back to MethodHandles.lookup().
      }
    }
    this.lookupConstructor = lookupConstructor;
  }

  List<? extends CallAdapter.Factory> createCallAdapterFactories(Executor callbackExecutor) {
    ExecutorCallAdapterFactory executorFactory = new ExecutorCallAdapterFactory(callbackExecutor);
    // With Java 8 types the Java8 factory comes first and the executor factory second; otherwise
    // only the executor factory is returned.
    return hasJava8Types ? Arrays.asList(Java8CallAdapterFactory.INSTANCE, executorFactory)
        : Collections.singletonList(executorFactory);
  }

  Executor callbackExecutor() {
    // The base platform has no callback executor; Android overrides this to return a main-thread
    // executor.
    return null;
  }

  List createDefaultCallAdapters() {
    return hasJava8Types ? Collections.singletonList(Java8DefaultAdapter.INSTANCE) : Collections.emptyList();
  }

  int getCallAdapterVersion() {
    return hasJava8Types ? 1 : 0;
  }

  Object invokeDefaultMethod(
      Method method, Class<?> declaringClass, Object object, Object... args)
      throws Throwable {
    Constructor<MethodHandles.Lookup> constructor = lookupConstructor;
    // With the private constructor the lookup belongs to declaringClass; otherwise
    // MethodHandles.lookup() gives a lookup for this class.
    final MethodHandles.Lookup lookup = constructor != null
        ? constructor.newInstance(declaringClass, -1)
        : MethodHandles.lookup();
    // unreflectSpecial targets the interface's own implementation, bindTo fixes the receiver, and
    // invokeWithArguments spreads args.
    return lookup.unreflectSpecial(method, declaringClass).bindTo(object).invokeWithArguments(args);
  }

  boolean isDefaultMethod(Method method) {
    return hasJava8Types && method.isDefault();
  }

  static final class Android extends RuntimePlatform {
    Android() {
      // Example: SDK_INT 23 gives false, so no Java 8 adapters; 24 or higher gives true.
      super(Build.VERSION.SDK_INT >= 24);
    }

    @Override public Executor callbackExecutor() {
      return new Android.MainThreadExecutor();
    }

    @Override Object invokeDefaultMethod(Method method,
        Class<?> declaringClass, Object object, Object... args) throws Throwable {
      // Java 8 types start at 24, but this call needs 26, so API 24 and 25 throw here.
      if (Build.VERSION.SDK_INT < 26) {
        throw new UnsupportedOperationException(
            "Calling default methods on API 24 and 25 is not supported");
      }
      return super.invokeDefaultMethod(method, declaringClass, object, args);
    }

    static final class MainThreadExecutor implements Executor {
      /**
       * The handler is bound to the main looper, so execute queues each runnable to run later on
       * the main thread.
       */
      private final Handler handler = new Handler(Looper.getMainLooper());

      @Override public void execute(Runnable r) {
        handler.post(r);
      }
    }
  }
}
