/*
 * Creates GoogleSignInOptions for a Context through SignInModule; SignInClientModule then takes
 * these options to build the client.
 */
package app.di2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SignInOptionsModule implements Factory {
  public static GoogleSignInOptions provideSignInOptions(Context context) {
    return Preconditions.checkNotNullFromProvides(SignInModule.INSTANCE.provideSignInOptions(context));
  }
}
