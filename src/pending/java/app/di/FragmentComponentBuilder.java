package app.di;

import androidx.fragment.app.Fragment;

public interface FragmentComponentBuilder {

    l6.c_2 build();

    /**
     * The setter returns the builder type, so calls chain before build().
     */
    FragmentComponentBuilder fragment(Fragment fragment);
}
