package app.di2;

public abstract class SettingsModule implements t6.e_2 {
  /**
   * No inputs; each call asks SingletonHolder.INSTANCE for the L1.E_2 settings.
   */
  public static L1.E_2 provideSettings() {
    return t6.d_2.d(SingletonHolder.INSTANCE.provideSettings());
  }
}
