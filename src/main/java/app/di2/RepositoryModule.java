/*
 * Supplies a new CallbackManager from SingletonHolder on each call; it takes no inputs and checks
 * the result for null.
 */
package app.di2;

import com.facebook.CallbackManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RepositoryModule implements Factory {
  public static CallbackManager provideRepository() {
    return Preconditions.checkNotNullFromProvides(SingletonHolder.INSTANCE.provideRepository());
  }
}
