package app.di2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public abstract class SignInOptionsModule implements t6.e_2 {
  /**
   * Sign-in options depend only on the Context; SignInClientModule takes them as input.
   */
  public static GoogleSignInOptions provideSignInOptions(Context context) {
    return t6.d_2.d(SignInModule.instance.provideSignInOptions(context));
  }
}
