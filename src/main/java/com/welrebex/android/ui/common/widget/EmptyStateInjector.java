/*
 * Hook a component implements to fill an EmptyState's injected fields.
 */
package com.welrebex.android.ui.common.widget;

public interface EmptyStateInjector
{
    void inject(EmptyState emptyState);
}
