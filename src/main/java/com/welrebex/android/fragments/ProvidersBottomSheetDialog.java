/*
 * Shows a bottom sheet with two tabs over one shared list. The first tab lists the user's tile
 * providers, each with a nested three-column grid of layers. The second lists POI groups built
 * from resource arrays, each with a grid of toggleable POIs. Selections are not held in the views
 * but in default shared preferences. A click writes a preference, and each attached row's
 * preference listener re-reads it to update its selected state. Switching tabs swaps the adapter
 * and adds or removes the divider decoration.
 */
package com.welrebex.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.welrebex.android.R;
import com.welrebex.android.activities.PurchaseMapActivity;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.UserUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProvidersBottomSheetDialog extends BottomSheetDialogFragment {
    @BindView(R.id.providers_list) RecyclerView mProvidersPoisList;
    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.buy_maps_button) Button purchaseButton;
    /**
     * Created in onViewCreated and released in onDestroyView; the bound fields are valid only
     * between those two calls.
     */
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_layers_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must precede every use of mTabLayout, mProvidersPoisList or purchaseButton
        // below.
        mUnbinder = ButterKnife.bind(this, view);

        TabLayout.Tab mapsTab = mTabLayout.newTab();
        TabLayout.Tab settingsTab = mTabLayout.newTab();

        mapsTab.setText(R.string.mapdisplayoptions_maps);
        settingsTab.setText(R.string.mapdisplayoptions_details);

        // Tabs are added unselected, and tab 0 is selected before the listener exists, so no
        // callback fires for it. That is why showMaps is called explicitly at the end.
        mTabLayout.addTab(mapsTab, 0, false);
        mTabLayout.addTab(settingsTab, 1, false);

        mTabLayout.getTabAt(0).select();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 1 are the maps and details tabs in the order added above;
                // reselecting a tab does nothing.
                if (tab.getPosition() == 0) {
                    showMaps();
                }
                if (tab.getPosition() == 1) {
                    showDetails();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tab layout's first child is taken as the strip holding one layout per tab. The loop
        // bound of 2 matches the two tabs added.
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);

        for (int i = 0; i < 2; i++) {
            LinearLayout layout = (LinearLayout) linearLayout.getChildAt(i);
            if (i == 0) {
                layout.setBackgroundResource(R.drawable.selector_filter_tab_rounded_left_background);
            } else {
                layout.setBackgroundResource(R.drawable.selector_filter_tab_rounded_right_background);
            }

            // Set up the caps for TextViews
            TextView tabTextView = (TextView) layout.getChildAt(1);
            tabTextView.setAllCaps(true);
        }
        mTabLayout.setTabTextColors(ContextCompat.getColorStateList(getActivity(), R.color.selector_filter_tab_text));

        // One vertical list serves both tabs; only its adapter and decorations change.
        mProvidersPoisList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        showMaps();
    }

    /**
     * Builds a fresh ProvidersAdapter each time, so provider rows reflect the user's providers at
     * the moment the tab is shown.
     */
    private void showMaps() {
        mProvidersPoisList.setAdapter(new ProvidersAdapter(getContext()));
        // Adds the divider that showDetails later removes at index 0. Alternating tabs therefore
        // keeps one divider on the maps view and none on the details view.
        mProvidersPoisList.addItemDecoration(
            new SimpleDividerItemDecoration(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal))
        );
        purchaseButton.setVisibility(View.VISIBLE);
    }

    private void showDetails() {
        mProvidersPoisList.setAdapter(new PoiGroupAdapter(getContext()));
        // Index 0 is the divider added by showMaps, the only decoration this list is given here.
        mProvidersPoisList.removeItemDecorationAt(0);
        purchaseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views bound in onViewCreated, so nothing may touch them after this point.
        mUnbinder.unbind();
    }

    @OnClick(R.id.close_button)
    void onClickClose() {
        // Unlike a plain dismiss, this also works after the fragment's state has been saved.
        this.dismissAllowingStateLoss();
    }

    @OnClick(R.id.buy_maps_button)
    void onClickBuy() {
        Intent intent = new Intent(getContext(), PurchaseMapActivity.class);
        // Boolean extra under the key "extra_parent", read by PurchaseMapActivity.
        intent.putExtra("extra_parent", true);
        this.getContext().startActivity(intent);
    }

    /**
     * Adds horizontal spacing only. Each item gets space pixels left and right and no vertical
     * offset. With space 16, two neighbouring grid cells end up 32 px apart.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
        }
    }

    /**
     * Basic divider simple item decoration
     */
    private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Divider drawable loaded once per decoration and redrawn for every visible child.
         */
        private Drawable mDivider;
        private int mPadding;

        SimpleDividerItemDecoration(Context context, int padding) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
            mPadding = padding;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The divider is inset by mPadding from both sides. For a 1080 px wide list with
            // padding 32, it spans x from 32 to 1048.
            int left = mPadding;
            int right = parent.getWidth() - mPadding;

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height. A child ending at 200 with margin 8 gets a divider
                // from 208 down.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * Plain adapter over one group's POI items; the list passed in is used directly and not
     * copied.
     */
    static class PoiAdapter extends RecyclerView.Adapter<PoiViewHolder> {

        private List<PoiItem> mList;

        PoiAdapter(List<PoiItem> list) {
            mList = list;
        }

        @Override
        public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PoiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_poi_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PoiViewHolder poiViewHolder, int position) {
            poiViewHolder.setPoi(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * A POI row whose selected state mirrors a boolean preference named by the POI's key. It
     * listens for preference changes only while attached to a window.
     */
    static class PoiViewHolder extends RecyclerView.ViewHolder
            implements View.OnAttachStateChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
        @BindView(R.id.title) TextView mTitle;
        @BindView(R.id.image) ImageView mImage;

        private PoiItem mPoi;
        private SharedPreferences mSharedPreferences;

        PoiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Registration with the preferences is deferred to attach time through the listener
            // added on the next line.
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
            itemView.addOnAttachStateChangeListener(this);
        }

        void setPoi(PoiItem poi) {
            this.mPoi = poi;
            this.mTitle.setText(poi.title);
            // An image id of 0, which getResourceId returns for a missing entry, leaves the
            // current drawable untouched.
            if (poi.image > 0) {
                this.mImage.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), poi.image));
            }
            // Sets the selected state at bind time, since the preference listener only reports
            // later changes.
            checkSelection();
        }

        @OnClick
        void onClick() {
            // Writes the inverse of the current state instead of changing the view. The view
            // updates when onSharedPreferenceChanged fires for this key and calls checkSelection.
            mSharedPreferences.edit().putBoolean(mPoi.key, !itemView.isSelected()).apply();
        }

        /**
         * Listener for preference shared changes
         * @param v View
         */
        @Override
        public void onViewAttachedToWindow(View v) {
            // While attached, changes to this POI's key, including ones made by this row's own
            // click, refresh its selection.
            mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * Remove listener for preference shared changes
         * @param v View
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * Check selection on preference differences
         * @param sharedPreferences Shared preference
         * @param key Shared preference key
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to other keys are ignored. A missing preference reads as false in
            // checkSelection.
            if (key.equals(mPoi.key)) {
                checkSelection();
            }
        }

        /**
         * Update checkings from current selection state
         */
        private void checkSelection() {
            itemView.setSelected(mSharedPreferences.getBoolean(mPoi.key, false));
        }
    }

    // Adapter for the layers of a tile provider
    static class LayersAdapter extends RecyclerView.Adapter<LayerViewHolder> {

        /**
         * Layers of one provider, taken from the provider when the adapter is built.
         */
        private List<WelreBexTileProviderLayer> mList;

        LayersAdapter(WelreBexTileProvider provider) {
            mList = provider.getLayers();
        }

        @Override
        public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LayerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_provider_layer_item, parent, false));
        }

        @Override
        public void onBindViewHolder(LayerViewHolder layerViewHolder, int position) {
            layerViewHolder.setLayer(this.mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * A layer row whose button is selected when the single string preference
     * "pref_map_tile_provider_layer" holds this layer's id. Choosing a layer in one row deselects
     * the others through their preference listeners.
     */
    static class LayerViewHolder extends RecyclerView.ViewHolder
            implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnAttachStateChangeListener {
        @BindView(R.id.image) ImageView mImage;
        @BindView(R.id.button) Button mButton;
        @BindView(R.id.title) TextView mTitle;
        @BindView(R.id.progress_bar) ProgressBar mProgressBar;

        private WelreBexTileProviderLayer mLayer;
        private WelreBexTileProvider mProvider;

        private SharedPreferences mSharedPreferences;

        LayerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Uses the application context to get the default preferences.
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(itemView.getContext().getApplicationContext());
            itemView.addOnAttachStateChangeListener(this);
        }

        /**
         * Load layer to display
         * @param layer Tile Provider layer
         */
        void setLayer(WelreBexTileProviderLayer layer) {
            mLayer = layer;

            mProvider = ConfigUtils.getInstance(itemView.getContext()).getTileProviderFromLayerId(layer.getId());

            // The progress bar is hidden first and shown only when there is a thumbnail to load.
            // Both Picasso callbacks hide it again, whether the load succeeds or fails.
            mProgressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(layer.getThumbnail())) {
                mProgressBar.setVisibility(View.VISIBLE);
                Picasso.with(itemView.getContext()).load(layer.getThumbnail()).into(this.mImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                // With no thumbnail, any pending load for this recycled image view is cancelled,
                // so an earlier layer's picture cannot arrive, and the image is cleared.
                Picasso.with(itemView.getContext()).cancelRequest(this.mImage);
                mImage.setImageDrawable(null);
            }
            mTitle.setText(layer.getTitle());

            // Sets the button state at bind time; later changes come through
            // onSharedPreferenceChanged while attached.
            checkSelection();
        }

        /**
         * Click on select button
         */
        @OnClick(R.id.button)
        void onClickButton() {
            // Stores only this layer's id. Every attached layer row receives the change and
            // compares it with its own id, so exactly the matching row's button ends up selected.
            mSharedPreferences.edit().putString("pref_map_tile_provider_layer", mLayer.getId()).apply();
        }

        /**
         * Check if select preferences is change if yes update display
         * @param sharedPreferences Shared preferences
         * @param key Shared preferences key
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("pref_map_tile_provider_layer")) {
                checkSelection();
            }
        }

        /**
         * Check selection on items
         */
        private void checkSelection() {
            // When no layer has been chosen yet, the default is the first layer of the user's
            // first provider. For that reason the current user is read on every check.
            List<WelreBexTileProvider> providers = UserUtils.getInstance(itemView.getContext()).getUser()
                    .getProviders(itemView.getContext());
            String currentSelectedLayer = mSharedPreferences
                    .getString(
                        "pref_map_tile_provider_layer",
                        providers.get(0).getLayers().get(0).getId()
                    );
            // Compares by layer id, so the row is selected only when its id equals the stored or
            // default one.
            mButton.setSelected(currentSelectedLayer.equals(mLayer.getId()));
        }

        /**
         * Add shared preferences listener
         * @param v View
         */
        @Override
        public void onViewAttachedToWindow(View v) {
            mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * Remove shared preferences listener
         * @param v view
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    static class PoiGroupAdapter extends RecyclerView.Adapter<PoiGroupViewHolder> {

        /**
         * Exactly two groups, general POIs then trace POIs, each built from parallel resource
         * arrays.
         */
        private List<PoiGroup> mList;

        PoiGroupAdapter(Context context) {
            String[] poiTitles = context.getResources().getStringArray(R.array.pois_titles);
            String[] poiTraceTitles = context.getResources().getStringArray(R.array.pois_traces_titles);

            TypedArray poiImages = context.getResources().obtainTypedArray(R.array.pois);
            TypedArray poiTraceImages = context.getResources().obtainTypedArray(R.array.pois_traces);

            String[] poisKeys = context.getResources().getStringArray(R.array.pois_keys);
            String[] traceKeys = context.getResources().getStringArray(R.array.pois_traces_keys);

            mList = new ArrayList<>();

            List<PoiItem> list = new ArrayList<>();
            // Titles drive the loop, so the image and key arrays must have at least as many
            // entries. Entry i of each array describes the same POI.
            for (int i = 0; i < poiTitles.length; i++) {
                list.add(new PoiItem(poiTitles[i], poiImages.getResourceId(i, 0), poisKeys[i]));
            }

            mList.add(
                new PoiGroup(
                    context.getString(R.string.mapdisplayoptions_details_general),
                    list
                )
            );

            list = new ArrayList<>();
            for (int i = 0; i < poiTraceTitles.length; i++) {
                list.add(new PoiItem(poiTraceTitles[i], poiTraceImages.getResourceId(i, 0), traceKeys[i]));
            }

            mList.add(
                new PoiGroup(
                    context.getString(R.string.mapdisplayoptions_details_parcours),
                    list
                )
            );
            // The typed arrays are recycled only after both groups have read their resource ids.
            poiImages.recycle();
            poiTraceImages.recycle();
        }

        @Override
        public PoiGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PoiGroupViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_provider_poi_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PoiGroupViewHolder poiGroupViewHolder, int position) {
            poiGroupViewHolder.setPoiGroup(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * A titled row containing a nested three-column grid of POIs.
     */
    static class PoiGroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title) TextView mPoiGroupTitle;
        @BindView(R.id.list) RecyclerView mPoisList;

        PoiGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The layout manager and spacing are set once per holder, so rebinding does not stack
            // decorations.
            mPoisList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3, RecyclerView.VERTICAL, false));
            mPoisList.addItemDecoration(
                new SpaceItemDecoration(
                    itemView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal)
                )
            );
        }

        void setPoiGroup(PoiGroup group) {
            mPoiGroupTitle.setText(group.title);
            // Each bind installs a new adapter over the group's items.
            mPoisList.setAdapter(new PoiAdapter(group.items));
        }
    }

    /**
     * One toggleable POI. image is a drawable resource id where 0 means none, and key is the
     * boolean preference that stores its selection.
     */
    static class PoiItem {
        public String title;
        public int image;
        public String key;

        PoiItem(String title, int image, String key) {
            this.title = title;
            this.image = image;
            this.key = key;
        }
    }

    /**
     * A titled group of POI items shown as one row on the details tab.
     */
    static class PoiGroup {

        public String title;
        public List<PoiItem> items;

        PoiGroup(String title, List<PoiItem> items) {
            this.title = title;
            this.items = items;
        }
    }

    static class ProvidersAdapter extends RecyclerView.Adapter<ProviderViewHolder> {

        private List<WelreBexTileProvider> mList = new ArrayList<>();

        /**
         * A null user yields an empty list. Provider ids that the config does not resolve are
         * skipped, and the rest keep the user's order.
         */
        ProvidersAdapter(Context context) {
            if (UserUtils.getInstance(context).getUser() != null) {
                for (String providerId : UserUtils.getInstance(context).getUser().getTileProviders()) {
                    WelreBexTileProvider provider = ConfigUtils.getInstance(context).getTileProviderFromId(providerId);
                    if (provider != null) {
                        mList.add(provider);
                    }
                }
            }
        }

        @Override
        public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProviderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_provider_poi_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ProviderViewHolder providerViewHolder, int position) {
            providerViewHolder.setProvider(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * A provider row with a title, an optional logo and a three-column grid of its layers.
     */
    static class ProviderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title) TextView mProviderTitle;
        @BindView(R.id.poi_group_icon) ImageView mProvideLogo;
        @BindView(R.id.list) RecyclerView mLayersList;

        ProviderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mLayersList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3, RecyclerView.VERTICAL, false));
            this.mLayersList.addItemDecoration(
                    new SpaceItemDecoration(
                            itemView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal)
                    )
            );
        }

        void setProvider(WelreBexTileProvider provider) {
            mProviderTitle.setText(provider.getTitle());
            // The logo is shown when the provider has media, and cleared and hidden otherwise.
            if (!TextUtils.isEmpty(provider.getMedia())) {
                mProvideLogo.setVisibility(View.VISIBLE);
                Picasso.with(itemView.getContext()).load(provider.getMedia()).into(mProvideLogo);
            } else {
                // Cancelling the pending load keeps an earlier provider's logo from appearing in a
                // recycled row that now has no media.
                Picasso.with(itemView.getContext()).cancelRequest(mProvideLogo);
                mProvideLogo.setImageDrawable(null);
                mProvideLogo.setVisibility(View.GONE);
            }

            // A new LayersAdapter per bind takes the layers of the provider now shown.
            mLayersList.setAdapter(new LayersAdapter(provider));
        }
    }
}
