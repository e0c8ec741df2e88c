package app.di;

import androidx.lifecycle.Y_2;

/**
 * Both setters return the builder type, so they chain before build().
 */
public interface ViewModelComponentBuilder {

    l6.f_2 build();

    ViewModelComponentBuilder viewModelModule(k6.c_2 viewModelModule);

    ViewModelComponentBuilder lifecycleOwner(Y_2 owner);
}
