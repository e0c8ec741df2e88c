package app.di;

import android.app.Activity;

public interface ActivityComponentBuilder {

    l6.a_2 build();

    /**
     * The setter returns the builder type, so calls chain before build().
     */
    ActivityComponentBuilder activity(Activity activity);
}
