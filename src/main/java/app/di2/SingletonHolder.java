/*
 * Dagger module that supplies a new CallbackManager on each call and the shared LoginManager
 * instance.
 */
package app.di2;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import dagger.Module;
import dagger.Provides;

@Module
public final class SingletonHolder {

    @Provides
    public static CallbackManager provideRepository() {
        return CallbackManager.Factory.create();
    }

    @Provides
    public static LoginManager provideSettings() {
        return LoginManager.getInstance();
    }

    private SingletonHolder() {}
    
    /**
     * Single instance that RepositoryModule and SettingsModule call the providers through.
     */
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
