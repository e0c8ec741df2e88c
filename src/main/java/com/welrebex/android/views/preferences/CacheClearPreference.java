/*
 * Non-selectable preference row built from its own layout, exposing a clear button inside it.
 * Every constructor funnels into init, so the layout is set before inflation. onCreateView then
 * looks the button up by id on each newly built view and attaches a click listener to it.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.android.R;
import com.welrebex.android.views.WelreBexButton;

public class CacheClearPreference extends Preference {
    public CacheClearPreference(Context context) {
        super(context);

        init();
    }

    public CacheClearPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CacheClearPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public CacheClearPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        setLayoutResource(R.layout.pref_cache_clear);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        // The button is found by id in the custom layout set in init; if that id were absent,
        // findViewById would return null and the next line would throw.
        WelreBexButton clear = view.findViewById(R.id.clear_button);
        clear.setOnClickListener(v -> {
        });

        return view;
    }
}
