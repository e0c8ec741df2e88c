/*
 * Builds a GoogleSignInClient through SignInModule from a Context and the GoogleSignInOptions that
 * SignInOptionsModule provides, and fails at once on null.
 */
package app.di2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SignInClientModule implements Factory {
  public static GoogleSignInClient provideSignInClient(Context context,
      GoogleSignInOptions options) {
    return Preconditions.checkNotNullFromProvides(SignInModule.INSTANCE.provideSignInClient(context, options));
  }
}
