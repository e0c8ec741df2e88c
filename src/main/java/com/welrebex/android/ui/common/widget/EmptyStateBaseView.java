/*
 * Scrolling container base that fills in the members of an EmptyState as soon as it is built. The
 * constructor calls injectIfNeeded, which gets the component from generatedComponent. That
 * component comes from the ViewComponentManager that getComponentManager builds lazily.
 * injectIfNeeded casts it to EmptyStateInjector and passes this view, cast to EmptyState, to
 * inject.
 */
package com.welrebex.android.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class EmptyStateBaseView extends NestedScrollView implements GeneratedComponentManager<Object>
{
    /**
     * Built on first use with no lock, unlike the activity and fragment bases.
     */
    private ViewComponentManager componentManager;
    private boolean injected;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    EmptyStateBaseView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        injectIfNeeded();
    }

    public final ViewComponentManager getComponentManager()
    {
        if (componentManager == null)
        {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager()
    {
        return new ViewComponentManager(this, false);
    }

    protected void injectIfNeeded()
    {
        // Members are injected only once, from the constructor
        if (!injected)
        {
            injected = true;
            ((EmptyStateInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent()
    {
        return getComponentManager().generatedComponent();
    }
}
