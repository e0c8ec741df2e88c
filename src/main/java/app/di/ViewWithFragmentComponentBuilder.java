/*
 * Builder contract for a Hilt ViewWithFragmentComponent, taking the View through a chaining setter
 * before build().
 */
package app.di;

import android.view.View;

import dagger.hilt.android.components.ViewWithFragmentComponent;

public interface ViewWithFragmentComponentBuilder {

    ViewWithFragmentComponent build();

    ViewWithFragmentComponentBuilder view(View view);
}
