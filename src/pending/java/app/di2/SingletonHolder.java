package app.di2;

public final class SingletonHolder {

    public final l1.m_2 provideRepository() {
        return l1.m_2.a_2.a();
    }

    public final L1.E_2 provideSettings() {
        return L1.E_2.j.c();
    }

    /**
     * The private constructor leaves INSTANCE as the only holder, which both modules use.
     */
    private SingletonHolder() {}
    
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
