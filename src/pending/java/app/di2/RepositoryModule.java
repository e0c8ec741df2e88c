package app.di2;

public abstract class RepositoryModule implements t6.e_2 {
  /**
   * No inputs; each call asks SingletonHolder.INSTANCE for the repository.
   */
  public static l1.m_2 provideRepository() {
    return t6.d_2.d(SingletonHolder.INSTANCE.provideRepository());
  }
}
