/*
 * Non-selectable preference row for one imported GPX route, with a delete widget beside it. setGpx
 * stores the record and derives the title from the route name and the summary from its creation
 * date. The delete button asks for confirmation and then calls remove(). That method deletes the
 * record through the helper from WelreBexSqliteHelper.getHelper and notifies the OnRemoveListener.
 * CacheDeleteGpxPreference calls the same remove() for bulk deletion, skipping this row's dialog.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.databases.models.RouteDownloadGpx;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DownloadGpxPreference extends Preference {
    private RouteDownloadGpx routeDownloadGpx;
    private OnRemoveListener listener;

    public DownloadGpxPreference(Context context) {
        super(context);
        init();
    }

    public DownloadGpxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadGpxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DownloadGpxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public RouteDownloadGpx getGpx() {
        return routeDownloadGpx;
    }

    /**
     * Must receive a record with a route, since the name, time zone and creation date are read
     * from it at once. It should run before the view is built or remove() is called, because both
     * read the same record.
     */
    public void setGpx(RouteDownloadGpx routeDownloadGpx) {
        this.routeDownloadGpx = routeDownloadGpx;

        // Set title and summary
        setTitle(routeDownloadGpx.getRoute().getName());

        // Uses the short date style of the default locale. The route's own time zone, when
        // present, decides which calendar day the timestamp falls on; otherwise the device zone is
        // used.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        if (routeDownloadGpx.getRoute().getTimeZone() != null) {
            dateFormat.setTimeZone(TimeZone.getTimeZone(routeDownloadGpx.getRoute().getTimeZone()));
        }
        // The creation date is in seconds. The 1000L factor converts it to milliseconds in long
        // arithmetic, so an int seconds value cannot overflow when scaled.
        String date = dateFormat.format(new Date(routeDownloadGpx.getRoute().getCreationDate() * 1000L));

        setSummary(getContext().getString(R.string.routes_imported_gpx_date).replace("$date", date));
    }

    private void init() {
        setLayoutResource(R.layout.pref_download_map);
        setWidgetLayoutResource(R.layout.pref_delete_widget);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        // Remove button
        ImageButton remove = view.findViewById(R.id.delete_button);
        remove.setOnClickListener(v -> {
            new MaterialDialog.Builder(getContext())
                .title(getContext().getString(R.string.route_confirm_delete_gpx)
                                   .replace("$title", routeDownloadGpx.getRoute().getName()))
                .positiveText(R.string.global_delete)
                .negativeText(R.string.global_cancel)
                .onPositive((dialog, which) -> {
                    remove.setEnabled(false);
                    remove.setClickable(false);
                    remove();
                })
                .show();

        });

        return view;
    }

    /**
     * Deletes the database row first and then calls the listener, so anything reacting to onRemove
     * sees the record already gone.
     */
    public void remove() {
        // Removes it from the database
        WelreBexSqliteHelper dbHelper =
            WelreBexSqliteHelper.getHelper(getContext());
        dbHelper.removeRouteGpx(routeDownloadGpx.getId());

        if (listener != null) {
            listener.onRemove();
        }
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    public interface OnRemoveListener {
        void onRemove();
    }
}
