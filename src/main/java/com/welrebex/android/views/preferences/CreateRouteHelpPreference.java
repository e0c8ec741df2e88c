/*
 * Preference subclass that only forwards the four standard constructors to Preference. It sets no
 * layout and adds no behavior, so it renders and responds like a plain framework preference, and
 * its class type alone distinguishes it from other rows.
 */
package com.welrebex.android.views.preferences;

import android.app.Fragment;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class CreateRouteHelpPreference extends Preference {
    private Fragment owner;

    public CreateRouteHelpPreference(Context context) {
        super(context);
    }

    public CreateRouteHelpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateRouteHelpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CreateRouteHelpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
