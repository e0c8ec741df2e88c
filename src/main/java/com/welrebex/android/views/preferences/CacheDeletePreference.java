/*
 * Non-selectable preference row whose delete button empties the app's internal and external cache
 * directories and then shows a short confirmation toast. deleteDir walks a directory depth first,
 * removing children before the directory itself. It stops at the first entry that cannot be
 * deleted.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrebex.android.R;
import com.welrebex.android.views.WelreBexButton;

import java.io.File;

public class CacheDeletePreference extends Preference {
    public CacheDeletePreference(Context context) {
        super(context);

        init();
    }

    public CacheDeletePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CacheDeletePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public CacheDeletePreference(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * The boolean results of both deleteDir calls are ignored here, so the toast follows whenever
     * the calls return without throwing. An exception is printed instead and skips the toast.
     */
    private static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
            // getExternalCacheDir returns null when shared storage is unavailable, and deleteDir
            // treats null as nothing to delete, returning false.
            deleteDir(context.getExternalCacheDir());

            Toast.makeText(context, context.getString(R.string.settings_cache_emptied),
                Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the entry, and for a directory all its descendants, were deleted. Null,
     * or a path that is neither file nor directory, gives false. The directory itself is deleted
     * last, so the cache root is removed, not just emptied.
     */
    private static boolean deleteDir(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    private void init() {
        setLayoutResource(R.layout.pref_cache_delete);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        WelreBexButton clear = view.findViewById(R.id.delete_button);
        clear.setOnClickListener(v -> {
            deleteCache(getContext());
        });

        return view;
    }
}
