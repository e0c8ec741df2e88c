package com.welrebex.android.ui.main.authentication.sign;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_SignFragment casts its component to this.
 */
public interface SignFragment_GeneratedInjector {
    void injectSignFragment(SignFragment signFragment);
}
