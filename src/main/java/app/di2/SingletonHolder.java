package app.di2;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

public final class SingletonHolder {

    public final CallbackManager provideRepository() {
        return CallbackManager.Factory.create();
    }

    public final LoginManager provideSettings() {
        return LoginManager.getInstance();
    }

    /**
     * The private constructor leaves INSTANCE as the only holder, which both modules use.
     */
    private SingletonHolder() {}
    
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
