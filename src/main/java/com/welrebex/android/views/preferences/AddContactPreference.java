/*
 * Preference row that keeps a reference to a Fragment supplied by its caller through setOwner and
 * hands it back through getOwner. It sets no layout or behavior of its own, so the framework's
 * default Preference layout and handling apply.
 */
package com.welrebex.android.views.preferences;

import android.app.Fragment;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class AddContactPreference extends Preference {
    private Fragment owner;

    public AddContactPreference(Context context) {
        super(context);
    }

    public AddContactPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddContactPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddContactPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Fragment getOwner() {
        return owner;
    }

    public void setOwner(Fragment owner) {
        this.owner = owner;
    }
}
