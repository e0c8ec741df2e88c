/*
 * Supplies the Google Maps info window for markers. A marker with a title gets an inflated POI
 * layout that replaces the whole default window, with the title parsed as compact HTML.
 */
package com.welrebex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welrebex.android.R;

public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context context;

    public MapWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        // Returning null makes the map ask getInfoContents next, which also returns null, so
        // untitled markers get the map's default window.
        if (marker.getTitle() == null)
            return null;

        View view = LayoutInflater.from(context).inflate(R.layout.view_map_marker_window_poi, null);
        ((TextView) view.findViewById(R.id.text)).setText(
            HtmlCompat.fromHtml(marker.getTitle(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        return view;
    }

    @Nullable
    @Override
    public View getInfoContents(@NonNull Marker marker) {
        return null;
    }
}
