/*
 * Shows a route's photos in a two-column grid and lets the user tick which ones to keep, up to a
 * per-route maximum read from the app configuration. The photo list comes from the KEY_PHOTOS
 * intent extra. The selection is a set of media ids stored in default shared preferences under
 * pref_create_photos, so it survives leaving and reopening this screen. Each tap on a thumbnail
 * toggles its radio button and rewrites the stored set at once.
 */
package com.welrebex.android.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.api.models.route.RouteMedia;
import com.welrebex.android.utils.ConfigUtils;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectPhotosActivity extends ColorEdgeActivity {

    /**
     * Intent key for an ArrayList of RouteMedia parcelables to display.
     */
    public static final String KEY_PHOTOS = "photos";

    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.info)
    TextView info;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photos);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView title = findViewById(R.id.toolbar_title);
        if (title != null) {
            title.setText(R.string.route_tabbar_photos);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        final List<RouteMedia> photos = getIntent().getParcelableArrayListExtra(KEY_PHOTOS);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }

        // The configured maximum replaces {num} in the explanatory text.
        info.setText(getString(R.string.historicconversion_photos_message).replace("{num}", String.valueOf(ConfigUtils.getInstance(SelectPhotosActivity.this).getConfig().getMedia().getRouteMediaMaxNumberPerRoute())));
        // Two columns that scroll vertically.
        list.setLayoutManager(new GridLayoutManager(SelectPhotosActivity.this, 2, RecyclerView.VERTICAL, false));
        list.setAdapter(new PhotoAdapter(photos));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter.
     */
    private final class PhotoAdapter extends RecyclerView.Adapter<PhotoRecyclerView> {

        /**
         * Media shown in grid order; the selection set below is read from preferences once, when
         * the adapter is built.
         */
        List<RouteMedia> medias;
        // copy: the set returned by getStringSet must not be modified in place
        Set<String> selectedPhotos = new HashSet<>(sharedPreferences.getStringSet("pref_create_photos", new HashSet<>()));

        /**
         * Constructor.
         */
        PhotoAdapter(final List<RouteMedia> medias) {
            this.medias = medias;
        }

        @Override
        public PhotoRecyclerView onCreateViewHolder(final ViewGroup parent, final int pos) {
            return new PhotoRecyclerView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_photo_selectable, parent, false));
        }

        @Override
        public void onBindViewHolder(final PhotoRecyclerView holder, final int pos) {
            final ImageView image = holder.getImageView();
            // Picasso loads the thumbnail asynchronously into the holder's image.
            Picasso.with(holder.itemView.getContext()).load(medias.get(pos).getThumbnail()).into(holder.getImageView());

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final String mediaId = medias.get(pos).getId();

            // bind check
            holder.getRadioButton().setFocusable(false);
            // The radio button only shows state; making it unclickable leaves the image tap as the
            // only way to toggle it.
            holder.getRadioButton().setClickable(false);

            image.setOnClickListener(v -> {
                // The limit is read on every tap. With a limit of 3 and 3 ids selected, tapping an
                // unchecked photo shows the limit dialog and changes nothing, while tapping a
                // checked one unchecks it and leaves 2.
                int nb = ConfigUtils.getInstance(SelectPhotosActivity.this).getConfig().getMedia().getRouteMediaMaxNumberPerRoute();

                if (selectedPhotos != null && selectedPhotos.size() >= nb && !holder.getRadioButton().isChecked()) {
                    new MaterialDialog.Builder(SelectPhotosActivity.this)
                        .content(getString(R.string.historicconversion_dialog_maxphotos_reached).replace("{photos}", String.valueOf(nb)))
                        .positiveText(R.string.global_ok)
                        .show();
                } else {
                    // The toggle happens first, and the new checked state decides whether the id
                    // is added or removed.
                    holder.getRadioButton().setChecked(!holder.getRadioButton().isChecked());
                    if (selectedPhotos != null && holder.getRadioButton().isChecked()) {
                        selectedPhotos.add(mediaId);
                    } else {
                        if (selectedPhotos != null) {
                            selectedPhotos.remove(mediaId);
                        }
                    }
                    // The whole set is written back after each change.
                    sharedPreferences.edit().putStringSet("pref_create_photos", selectedPhotos).apply();
                }
            });

            // The checked state is set from the selection set on every bind, so a recycled holder
            // shows the state of its new position rather than its old one.
            if (selectedPhotos != null) {
                holder.getRadioButton().setChecked(selectedPhotos.contains(medias.get(pos).getId()));
            }
        }

        @Override
        public int getItemCount() {
            return medias.size();
        }
    }

    /**
     * ViewHolder.
     */
    private static final class PhotoRecyclerView extends RecyclerView.ViewHolder {

        /**
         * Constructor.
         */
        PhotoRecyclerView(final View itemView) {
            super(itemView);
        }

        /**
         * Gets image view.
         */
        ImageView getImageView() {
            // Looks the view up on each call rather than caching it.
            return itemView.findViewById(R.id.image);
        }

        /**
         * Gets radio button.
         */
        RadioButton getRadioButton() {
            return itemView.findViewById(R.id.radio);
        }
    }
}
