package app.di2;

public abstract class ProgressModule implements t6.e_2 {
  /**
   * Returns NetworkModule2's null-or-empty converter factory, a T8.i_2.a_2 that DataStoreModule
   * takes.
   */
  public static T8.i_2.a_2 provideProgress() {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideNullOrEmptyConverterFactory());
  }
}
