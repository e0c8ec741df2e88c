/*
 * Builder contract for a Hilt ActivityComponent: bind the Activity, then build().
 */
package app.di;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;

public interface ActivityComponentBuilder {

    ActivityComponent build();

    ActivityComponentBuilder activity(Activity activity);
}
