/*
 * Shows a bottom sheet for one map location with a title, a text line, rounded coordinates, a
 * close control and a button that starts Google Maps navigation. newInstance stores the values in
 * the fragment arguments. onViewCreated binds the views with ButterKnife and fills them from those
 * arguments, and onDestroyView releases the binding. Both click handlers dismiss the sheet, and
 * onClickGo reads the location again from the arguments.
 */
package com.welrebex.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welrebex.android.R;

import java.util.Locale;

public class LocationBottomSheetDialog extends BottomSheetDialogFragment  {

    /**
     * These argument keys are written by newInstance and read back by onViewCreated and onClickGo.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_TEXT = "text";
    private static final String KEY_LOCATION = "location";


    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.locality)
    TextView locality;

    @BindView(R.id.coordinates)
    TextView coordinates;

    @BindView(R.id.icon_text)
    TextView iconText;

    private Unbinder mUnbinder;

    /**
     * The values travel in the arguments bundle, so they are still there if the system recreates
     * the fragment.
     */
    public static LocationBottomSheetDialog newInstance(String title, String text, LatLng location) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_TEXT, text);
        args.putParcelable(KEY_LOCATION, location);

        LocationBottomSheetDialog locationDialog = new LocationBottomSheetDialog();
        locationDialog.setArguments(args);
        return locationDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_location_bottom_sheet, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before any annotated TextView is used below, and the returned Unbinder
        // is kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);

        // Empty defaults keep setText and the first-letter icon well defined when no arguments or
        // no title were passed.
        String titleStr = "";
        String textStr = "";
        if(getArguments() != null)
            titleStr = getArguments().getString(KEY_TITLE, "");
        if(getArguments() != null)
            textStr = getArguments().getString(KEY_TEXT, "");
        title.setText(titleStr);
        locality.setText(textStr);

        LatLng location = getArguments().getParcelable(KEY_LOCATION);
        // Each coordinate is rounded to five decimals in the device locale, so latitude 48.8566
        // and longitude 2.3522 read as "48.85660, 2.35220" in English.
        String coordinatesTxt = String.format("%s, %s",
                String.format(Locale.getDefault(), "%.05f", location.latitude),
                String.format(Locale.getDefault(), "%.05f", location.longitude));
        coordinates.setText(coordinatesTxt);

        // Set first letter of title as icon
        iconText.setText(titleStr.isEmpty() ? "" : titleStr.substring(0, 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick(R.id.close_icon)
    void onClickClose() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.go_button)
    void onClickGo() {
        if (getArguments() != null) {
            LatLng location = getArguments().getParcelable(KEY_LOCATION);
            // Plain double concatenation always uses a dot separator, e.g.
            // google.navigation:q=48.8566,2.3522, and setPackage limits the intent to the Google
            // Maps app.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" +
                    location.latitude + "," + location.longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }
        // The sheet closes whether or not navigation was started.
        dismissAllowingStateLoss();
    }
}
