/*
 * Builder contract for a Hilt ViewModelComponent that takes a ViewModelLifecycle and a
 * SavedStateHandle; each setter returns the builder so both chain before build().
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;

public interface ViewModelComponentBuilder {

    ViewModelComponent build();

    ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle);

    ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);
}
