package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;

/**
 * Both setters return the builder type, so they chain before build().
 */
public interface ViewModelComponentBuilder {

    ViewModelComponent build();

    ViewModelComponentBuilder viewModelModule(ViewModelLifecycle viewModelModule);

    ViewModelComponentBuilder lifecycleOwner(SavedStateHandle owner);
}
