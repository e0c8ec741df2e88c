/*
 * Provides Google Sign-In options and a client built from them. The options ask for the user's
 * email and for an ID token issued for the web client ID held in string resources.
 */
package app.di2

import android.content.Context
import app.resources.StringResources
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object SignInModule {

    @Provides
    fun provideSignInOptions(@ApplicationContext context: Context): GoogleSignInOptions {
        return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(StringResources.WEB_CLIENT_ID))
            .requestEmail()
            .build()
    }

    /**
     * Both providers are unscoped, so each injection builds new options and a new client from
     * them.
     */
    @Provides
    fun provideSignInClient(
        @ApplicationContext context: Context,
        options: GoogleSignInOptions,
    ): GoogleSignInClient {
        return GoogleSignIn.getClient(context, options)
    }
}
