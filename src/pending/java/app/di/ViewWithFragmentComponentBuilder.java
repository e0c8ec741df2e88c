package app.di;

import android.view.View;

public interface ViewWithFragmentComponentBuilder {

    l6.g_2 build();

    /**
     * The setter returns the builder type, so calls chain before build().
     */
    ViewWithFragmentComponentBuilder view(View view);
}
