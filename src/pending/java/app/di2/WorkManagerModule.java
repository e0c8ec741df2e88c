package app.di2;

public abstract class WorkManagerModule implements t6.e_2 {

    /**
     * The androidx.work.a_2 is built by WorkerModule.createWorkConfiguration from the X.a_2.
     */
    public static androidx.work.a_2 provideWorkManagerConfig(X.a_2 configuration) {
        return t6.d_2.d(WorkerModule.INSTANCE.createWorkConfiguration(configuration));
    }
}
