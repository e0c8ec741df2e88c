package com.welrebex.android.ui.main.more;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.welrebex.android.ui.base.fragment.BasePreferenceFragment;

/**
 * inject() casts l() to MoreProfileFragmentComponent; any other type throws ClassCastException on
 * the first attach.
 */
public abstract class Hilt_MoreProfileFragment extends BasePreferenceFragment implements rc.b_2 {

    private ContextWrapper contextWrapper;

    private boolean hasBaseContext;

    private volatile dagger.hilt.android.internal.managers.f_2 componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.f_2.b(super.getContext(), this);
            hasBaseContext = mc.a_2.a(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked before ensureContext, so a wrapper left from an earlier attach is compared with
        // the new activity instead of being rebuilt.
        rc.c_2.c(contextWrapper == null || dagger.hilt.android.internal.managers.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments " + "should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        // androidx may call onAttach(Activity) from this super call; the guards turn the second
        // ensureContext and inject into no-ops.
        super.onAttach(context);
        ensureContext();
        inject();
    }

    public final dagger.hilt.android.internal.managers.f_2 getComponentManager() {
        // Volatile field with a double-checked lock: only one manager is created per instance,
        // even across threads.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.f_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.f_2(this);
    }

    @Override
    public final Object l() {
        return getComponentManager().l();
    }

    @Override
    public Context getContext() {
        // Null before the first attach; after detach the cached wrapper is still returned only if
        // hasBaseContext was true.
        if (super.getContext() == null && !hasBaseContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public androidx.lifecycle.x0_2.b_2 getDefaultViewModelProviderFactory() {
        return pc.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.f_2.c(layoutInflater, this));
    }

    // Injects the fragment's members only once, on the first attach.
    protected void inject() {
        if (!injected) {
            // Set before injecting, so an injection that throws is not retried on a later attach.
            injected = true;
            ((MoreProfileFragmentComponent)l()).injectMoreProfileFragment(((MoreProfileFragment)rc.d_2.a(this)));
        }
    }
}
