/*
 * Hilt base for the MoreFragment preference screen. Attaching wraps the host context for this
 * fragment, and inject() then casts the lazily created component to MoreFragmentInjector and
 * injects the subclass once. getContext(), layout inflation and the default ViewModel factory are
 * all passed through Hilt. The component manager is created at most once per instance, using
 * double-checked locking.
 */
package app.more;

import app.ui.settings.BasePreferenceFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.main.more.MoreFragment;

public abstract class MoreFragmentBase extends BasePreferenceFragment implements GeneratedComponentManager<Object> {

    /**
     * Created on the first attach and kept for the instance's whole life.
     */
    private ContextWrapper contextWrapper;
    /**
     * False until the first attach, so getContext() returns null before then.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile, which the unlocked first check in getComponentManager() relies on.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Stops a second injection when both onAttach overloads fire for one attach.
     */
    private boolean injected = false;

    @Override
    public Context getContext() {
        // With the fix enabled, a fragment with no host context returns null instead of its old
        // wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A repeat attach passes only if it targets the activity the stored wrapper already points
        // to.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so a failed or repeated attach does not inject again.
            injected = true;
            MoreFragmentInjector injector = (MoreFragmentInjector) generatedComponent();
            // The cast relies on this object being a MoreFragment at runtime.
            injector.injectFragment((MoreFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this clone get a Hilt wrapper bound to this fragment; each call
        // makes a new one.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is kept as the fallback for view models outside Hilt.
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
