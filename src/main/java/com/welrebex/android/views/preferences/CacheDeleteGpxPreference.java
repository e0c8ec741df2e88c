/*
 * Non-selectable preference row with one delete button that removes every GPX download row handed
 * to it. The caller supplies the list through setPreferences. Pressing the button opens a
 * confirmation dialog, and only the positive choice walks the list and calls remove() on each
 * entry. That call deletes the route's GPX record from the database and notifies the entry's own
 * listener.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.views.WelreBexButton;

import java.util.List;

public class CacheDeleteGpxPreference extends Preference {
    /**
     * Read only inside the confirm handler, so it must be set before the user confirms. Its
     * contents at confirmation time are what get removed.
     */
    private List<DownloadGpxPreference> preferences;

    public CacheDeleteGpxPreference(Context context) {
        super(context);
        init();
    }

    public CacheDeleteGpxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CacheDeleteGpxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CacheDeleteGpxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public List<DownloadGpxPreference> getPreferences() {
        return preferences;
    }

    public void setPreferences(List<DownloadGpxPreference> preferences) {
        this.preferences = preferences;
    }

    private void init() {
        setLayoutResource(R.layout.pref_cache_delete_all_gpx);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        WelreBexButton clear = view.findViewById(R.id.delete_button);
        clear.setOnClickListener(v -> {
            new MaterialDialog.Builder(getContext())
                .title(R.string.route_confirm_delete_gpx_all)
                .positiveText(R.string.global_delete)
                .negativeText(R.string.global_cancel)
                .onPositive((dialog, which) -> {
                    // Each entry needs its gpx already set through setGpx, because remove() reads
                    // the gpx id. An empty list makes confirming a no-op.
                    for (DownloadGpxPreference preference : preferences) {
                        preference.remove();
                    }
                })
                .show();
        });

        return view;
    }
}
