package androidx.hilt.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;

/**
 * Stand-in for androidx.hilt:hilt-navigation's HiltViewModelFactory (not served): a factory for Hilt
 * view models scoped to a navigation back stack entry, through hilt-android's own factory.
 */
public final class HiltViewModelFactory {
    private HiltViewModelFactory() {
    }

    public static ViewModelProvider.Factory create(Context context, NavBackStackEntry navBackStackEntry) {
        Context activity = context;
        while (!(activity instanceof Activity) && activity instanceof ContextWrapper) {
            activity = ((ContextWrapper) activity).getBaseContext();
        }
        return dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.createInternal((Activity) activity,
                navBackStackEntry, navBackStackEntry.getArguments(), navBackStackEntry.getDefaultViewModelProviderFactory());
    }
}
