package app.di2;

public abstract class SessionModule implements t6.e_2 {
  /**
   * Takes no arguments; the logger config comes from WorkerModule's shared INSTANCE.
   */
  public static X8.a_2.c_2 provideSession() {
    return t6.d_2.d(WorkerModule.INSTANCE.createLoggerConfig());
  }
}
