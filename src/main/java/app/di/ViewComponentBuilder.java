/*
 * Builder contract for a Hilt ViewComponent: bind the View, then build().
 */
package app.di;

import android.view.View;

import dagger.hilt.android.components.ViewComponent;

public interface ViewComponentBuilder {

    ViewComponent build();

    ViewComponentBuilder view(View view);
}
