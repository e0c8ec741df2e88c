package app.di2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public abstract class SignInClientModule implements t6.e_2 {
  /**
   * The client needs GoogleSignInOptions, so SignInOptionsModule's result must be available before
   * this runs.
   */
  public static com.google.android.gms.auth.api.signin.b_2 provideSignInClient(Context context,
      GoogleSignInOptions signInOptionsModule) {
    return t6.d_2.d(SignInModule.instance.provideSignInClient(context, signInOptionsModule));
  }
}
