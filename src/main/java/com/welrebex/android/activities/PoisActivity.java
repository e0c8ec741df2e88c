/*
 * Shows the POIs passed in by intent as a list beside a map that draws the given trace, lets the
 * user mark each POI as validated or invalidated, and returns the list as the result. onCreate
 * wires the map fragment and the RecyclerView, and the map-ready callback adds the POI markers,
 * installs the adapter and keeps the scale bar in step with the camera. Selection is shared both
 * ways: a marker tap or map click calls PoiAdapter.setSelectedPoi, and a row tap calls
 * mapFragment.showPoi. The toggles write into the Poi objects of the pois field itself, so the up
 * button and back both return that edited list with RESULT_OK.
 */
package com.welrebex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.model.CameraPosition;
import com.welrebex.android.R;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.fragments.WelreBexMapFragment;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.FontCache;
import com.welrebex.android.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PoisActivity extends ColorEdgeActivity {

    /**
     * Key for the POI list, read from the launching intent and written back under the same key
     * into the result intent.
     */
    public static final String EXTRA_POIS = "extra_pois";

    /**
     * Key for the UserTrace that is drawn as a route on the map.
     */
    public static final String EXTRA_TRACE = "extra_trace";

    private RecyclerView recyclerView;

    private WelreBexMapFragment mapFragment;

    /**
     * The same list instance the adapter edits, so returning it returns the user's choices; it is
     * null when the intent carried no such extra.
     */
    private ArrayList<Poi> pois;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pois);

        TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            title.setText(R.string.record_add_pois);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }

        mapFragment = (WelreBexMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);

        mapFragment.setStepsVisibility(false);

        // These listeners read recyclerView and its adapter only when they fire, so they rely on
        // both being set by then: the field below and the adapter in the map-ready callback.
        mapFragment.setOnMarkerSelectedListener((marker, poi) -> {

            final PoiAdapter poiAdapter = (PoiAdapter) recyclerView.getAdapter();
            poiAdapter.setSelectedPoi(poi);
        });

        mapFragment.setOnMapClickListener(() -> {
            final PoiAdapter poiAdapter = (PoiAdapter) recyclerView.getAdapter();
            poiAdapter.setSelectedPoi(null);
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

        final TextView attributionView = (TextView) findViewById(R.id.attribution_text);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The default layer is the first layer of the first provider, so both lists need at least
        // one entry here.
        List<WelreBexTileProvider> tileProviders = UserUtils.getInstance(this).getUser().getProviders(this);

        final String defaultProviderId = tileProviders.get(0).getLayers().get(0).getId();

        // A stored preference overrides the default; the first provider whose id matches supplies
        // the attribution text, and with no match the text is left as the layout has it.
        final String providerId = sharedPref.getString("pref_map_tile_provider_layer", defaultProviderId);

        for (WelreBexTileProvider provider : tileProviders) {
            if (provider.getId().equals(providerId)) {

                if (attributionView != null) {
                    attributionView.setText(provider.getAttribution());
                }
                break;
            }
        }

        final MapScaleView scaleView = (MapScaleView) findViewById(R.id.scale_bar);
        if (scaleView != null) {
            // Display unit 0 is metric, 1 is imperial
            if (Integer.parseInt(sharedPref.getString("pref_display_unit", String.valueOf(0))) == 1) {
                scaleView.milesOnly();
            } else {
                scaleView.metersOnly();
            }
        }

        // Either extra may be null if the launching intent did not set it.
        pois = getIntent().getParcelableArrayListExtra(EXTRA_POIS);
        UserTrace userTrace = getIntent().getParcelableExtra(EXTRA_TRACE);

        // The adapter is created once the map is ready, also for a null or empty list; the map
        // gets the POIs only for a non-empty list.
        mapFragment.setOnMapReadyCallback((googleMap) -> {

            if (pois != null && pois.size() > 0) {
                mapFragment.addCommunityPois(pois);
            }
            recyclerView.setAdapter(new PoiAdapter(pois));

            if (scaleView != null) {

                // The scale depends on both zoom and latitude, so each camera event passes the
                // target latitude along with the zoom.
                googleMap.setOnCameraMoveListener(() -> {
                    final CameraPosition position = googleMap.getCameraPosition();
                    scaleView.update(position.zoom, position.target.latitude);
                });

                googleMap.setOnCameraIdleListener(() -> {
                    final CameraPosition position = googleMap.getCameraPosition();
                    scaleView.update(position.zoom, position.target.latitude);
                });

                googleMap.setOnCameraChangeListener(position -> scaleView.update(position.zoom, position.target.latitude));

            }
        });

        // The route is handed to the fragment right away rather than inside the map-ready
        // callback.
        mapFragment.addRoute(userTrace);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The up arrow returns the same result as the back button.
        if (item.getItemId() == android.R.id.home) {

            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_POIS, pois);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the shape_divider drawable as a line under each visible row.
     */
    private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        SimpleDividerItemDecoration(final Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
        }

        @Override
        public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            // Dividers span the list's width inside its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height; for a child bottom of 200, margin 8 and height 1,
                // it covers 208 to 209.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * Binds each Poi to a row with its pictogram, colours and two toggle buttons, and tracks one
     * selected row.
     */
    public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.ViewHolder> {

        private List<Poi> list;

        /**
         * Adapter position of the selected row, -1 when nothing is selected.
         */
        private int selectedIndex = -1;

        Poi getItemAt(final int pos) {
            return list.get(pos);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView icon;

            public TextView name;

            public TextView date;

            public ToggleButton validate;

            public ToggleButton invalidate;

            public Poi poi;

            public ImageView iconBackground;

            public View view;

            public ViewHolder(final View view) {
                super(view);

                this.view = view;

                iconBackground = (ImageView) view.findViewById(R.id.icon_background);
                icon = (TextView) view.findViewById(R.id.icon);
                name = (TextView) view.findViewById(R.id.name);
                date = (TextView) view.findViewById(R.id.date);
                invalidate = (ToggleButton) view.findViewById(R.id.invalidate_button);
                validate = (ToggleButton) view.findViewById(R.id.validate_button);

                // The pictogram is text drawn in the POI font, whose file path comes from the
                // config.
                icon.setTypeface(FontCache.getTypeFace(new File(ConfigUtils.getInstance(getApplicationContext()).getPoiFont())));
            }
        }

        PoiAdapter(final List<Poi> list) {
            this.list = list;
        }

        /**
         * Scans the list for the first POI with the same id, moves the selected state from the old
         * row to that one and scrolls to it; with no match the selection is unchanged. Rows off
         * screen have no holder here and get their state from selectedIndex when they are bound.
         */
        void setSelectedPoi(final Poi selectedPoi) {
            if (selectedPoi != null) {
                int pos = 0;
                for (Poi poi : list) {
                    if (poi.getId().equals(selectedPoi.getId())) {
                        // The holder is null when the row is off screen or nothing was selected,
                        // hence the checks.
                        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                        if (holder != null) {
                            holder.view.setSelected(false);
                        }
                        selectedIndex = pos;
                        holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                        if (holder != null) {
                            holder.view.setSelected(true);
                        }
                        recyclerView.smoothScrollToPosition(pos);
                        break;
                    }
                    pos++;
                }
            } else {
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                if (holder != null) {
                    holder.view.setSelected(false);
                }
                selectedIndex = -1;
            }
        }

        @Override
        public PoiAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_poi_row, parent, false);
            final PoiAdapter.ViewHolder vh = new PoiAdapter.ViewHolder(view);

            // The position is read at click time rather than bind time so it stays right after
            // items move.
            view.setOnClickListener((v) -> {
                mapFragment.showPoi(getItemAt(vh.getAdapterPosition()));
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                if (holder != null) {
                    holder.view.setSelected(false);
                }
                selectedIndex = vh.getAdapterPosition();
                view.setSelected(true);
            });

            return vh;
        }

        @Override
        public void onBindViewHolder(final PoiAdapter.ViewHolder holder, final int position) {

            // Keeping the Poi on the holder lets the toggle listeners edit the item currently
            // bound to this row.
            final Poi poi = list.get(position);
            holder.poi = poi;

            holder.icon.setText(Html.fromHtml(poi.getPicto()));
            // Recycled views carry their old selected state, so it is reset from selectedIndex on
            // every bind.
            holder.view.setSelected(position == selectedIndex);

            // Listeners are removed before restoring the toggles, or setChecked would fire the
            // previous listeners and write into the Poi bound earlier.
            holder.validate.setOnCheckedChangeListener(null);
            holder.invalidate.setOnCheckedChangeListener(null);

            // Reported is three-state: true is validated, false is invalidated, null is neither.
            if (poi.getReported() != null) {
                holder.validate.setChecked(Boolean.TRUE.equals(poi.getReported()));
                holder.invalidate.setChecked(!Boolean.TRUE.equals(poi.getReported()));
            } else {
                holder.validate.setChecked(false);
                holder.invalidate.setChecked(false);
            }

            // -1 means no colour; otherwise the alpha byte is forced opaque, so 0x00336699 becomes
            // 0xFF336699.
            if (poi.getColor() != -1) {
                holder.icon.setTextColor((poi.getColor() & 0x00FFFFFF) | 0xFF000000);
            }

            if (poi.getBgColor() != -1) {
                holder.iconBackground.setColorFilter((poi.getBgColor() & 0x00FFFFFF) | 0xFF000000, PorterDuff.Mode.MULTIPLY);
            }

            // The toggles exclude each other: checking validate unchecks invalidate, whose
            // listener first sets reported to null, then this listener finishes and sets it to
            // true.
            holder.validate.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (holder.validate.isChecked() && holder.invalidate.isChecked()) {
                    holder.invalidate.setChecked(false);
                }

                if (holder.validate.isChecked()) {
                    holder.poi.setReported(true);
                } else {
                    holder.poi.setReported(null);
                }
            });

            // Mirrors the validate listener; checking invalidate unchecks validate, which briefly
            // sets null, and this listener ends with reported false.
            holder.invalidate.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (holder.validate.isChecked() && holder.invalidate.isChecked()) {
                    holder.validate.setChecked(false);
                }

                if (holder.invalidate.isChecked()) {
                    holder.poi.setReported(false);
                } else {
                    holder.poi.setReported(null);
                }

            });
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty list view.
            return (list != null ? list.size() : 0);
        }
    }

    /**
     * Back returns the list, including any toggled reports, with RESULT_OK, the same as the up
     * arrow.
     */
    @Override
    public void onBackPressed() {

        // Return State
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_POIS, pois);
        setResult(RESULT_OK, data);
        finish();
    }
}
