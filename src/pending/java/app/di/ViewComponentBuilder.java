package app.di;

import android.view.View;

public interface ViewComponentBuilder {

    l6.e_2 build();

    /**
     * The setter returns the builder type, so calls chain before build().
     */
    ViewComponentBuilder view(View view);
}
