/*
 * Non-selectable preference row with one delete button that acts on every map download row handed
 * to it. The caller supplies the list through setPreferences. The button opens a confirmation
 * dialog titled with the delete-all text, and only the positive choice walks the list, calling
 * remove() on each entry. Cancelling the dialog leaves every entry untouched.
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

public class CacheDeleteMapsPreference extends Preference {
    /**
     * Looked up only inside the confirm handler, so the list present at confirmation is the one
     * used. It must be set before the user confirms.
     */
    private List<DownloadMapPreference> preferences;

    public CacheDeleteMapsPreference(Context context) {
        super(context);
        init();
    }

    public CacheDeleteMapsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CacheDeleteMapsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CacheDeleteMapsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public List<DownloadMapPreference> getPreferences() {
        return preferences;
    }

    public void setPreferences(List<DownloadMapPreference> preferences) {
        this.preferences = preferences;
    }

    private void init() {
        setLayoutResource(R.layout.pref_cache_delete_all_maps);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        WelreBexButton clear = view.findViewById(R.id.delete_button);
        clear.setOnClickListener(v -> {
            new MaterialDialog.Builder(getContext())
                .title(R.string.route_confirm_delete_all)
                .positiveText(R.string.global_delete)
                .negativeText(R.string.global_cancel)
                .onPositive((dialog, which) -> {
                    // Entries are handled in list order, and an empty list makes the confirmation
                    // a no-op.
                    for (DownloadMapPreference preference : preferences) {
                        preference.remove();
                    }
                })
                .show();
        });

        return view;
    }
}
