/*
 * Supplies Hilt's fragment setup for RouteReportDialog. Both onAttach overloads build a context
 * wrapper once and then inject. getContext and the layout inflater hand out wrappers tied to this
 * fragment, so lookups made through them see its component. The component manager is created
 * lazily under a lock. Its generated component is cast to RouteReportDialog_GeneratedInjector to
 * inject the dialog. The default ViewModel factory is wrapped by Hilt's fragment factory.
 */
package app.route.args;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.common.dialog.ListPickerDialog;
import com.welrebex.android.ui.main.route.dialog.RouteReportDialog;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of RouteReportDialog, a ListPickerDialog: wraps its context and inflater and injects
 * its members once, on first attach.
 */
public abstract class Hilt_RouteReportDialog extends ListPickerDialog implements GeneratedComponentManager<Object> {
    /**
     * Created on the first attach from the base context, and kept for later calls.
     */
    private ContextWrapper componentContext;
    /**
     * Read from the base context at the same moment. When set, getContext goes on returning the
     * wrapper even after the base context is null.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so that the double-checked creation in componentManager() shows other threads a
     * fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Makes inject() act once, however many times the dialog attaches.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach is refused unless a wrapper does not exist yet or the wrapper's activity
        // is the one passed in.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    private void initializeComponentContext() {
        // Only the first call builds the wrapper; later calls keep it even if super.getContext()
        // has changed.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // After detach the base context is null, so null is returned, unless the fix is disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater over a wrapper tied to this fragment, so views inflated through it
        // get that context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            // The lock is taken only while the manager is still null, and the check is repeated
            // inside it so that only one manager is built.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            // The flag is raised before the injector runs, so a nested call to inject() does
            // nothing.
            injected = true;
            ((RouteReportDialog_GeneratedInjector) generatedComponent()).injectRouteReportDialog(UnsafeCasts.<RouteReportDialog>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory is given the superclass factory to pass on.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
