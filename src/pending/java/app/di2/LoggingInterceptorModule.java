package app.di2;

public abstract class LoggingInterceptorModule implements t6.e_2 {

    /**
     * RequestModule, ServiceModule and ServiceFactoryModule all take C8.a_2, the type returned
     * here.
     */
    public static C8.a_2 provideC8() {
        return t6.d_2.d(NetworkModule2.INSTANCE.provideLoggingInterceptor());
    }
}
