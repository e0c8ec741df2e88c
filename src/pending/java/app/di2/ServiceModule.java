package app.di2;

public abstract class ServiceModule implements t6.e_2 {
  /**
   * Takes only the C8.a_2; ServiceFactoryModule's client also takes o8.c_2, o8.b_2 and o8.w_2.
   */
  public static o8.z_2 provideService(C8.a_2 sessionModule) {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideUnauthenticatedClient(sessionModule));
  }
}
