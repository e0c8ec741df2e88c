package app.di2;

import com.facebook.login.LoginManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SettingsModule implements Factory {
  /**
   * No inputs; each call asks SingletonHolder.INSTANCE for the LoginManager settings.
   */
  public static LoginManager provideSettings() {
    return Preconditions.checkNotNullFromProvides(SingletonHolder.INSTANCE.provideSettings());
  }
}
