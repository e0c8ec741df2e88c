/*
 * Builder contract yielding a Hilt ActivityRetainedComponent from a SavedStateHandleHolder; the
 * setter returns the builder so it chains before build().
 */
package app.di;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public interface AppComponentBuilder {

    ActivityRetainedComponent build();

    AppComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder);
}
