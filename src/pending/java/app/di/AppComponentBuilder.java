package app.di;

public interface AppComponentBuilder {

    l6.b_2 build();

    /**
     * The setter returns the builder type, so calls chain before build().
     */
    AppComponentBuilder appModule(q6.g_2 appModule);
}
