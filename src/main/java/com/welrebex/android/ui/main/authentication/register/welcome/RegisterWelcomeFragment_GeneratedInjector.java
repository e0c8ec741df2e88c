package com.welrebex.android.ui.main.authentication.register.welcome;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RegisterWelcomeFragment casts its component to this.
 */
public interface RegisterWelcomeFragment_GeneratedInjector {
    void injectRegisterWelcomeFragment(RegisterWelcomeFragment registerWelcomeFragment);
}
