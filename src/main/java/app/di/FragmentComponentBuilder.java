/*
 * Builder contract for a Hilt FragmentComponent: bind the Fragment, then build().
 */
package app.di;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;

public interface FragmentComponentBuilder {

    FragmentComponent build();

    FragmentComponentBuilder fragment(Fragment fragment);
}
