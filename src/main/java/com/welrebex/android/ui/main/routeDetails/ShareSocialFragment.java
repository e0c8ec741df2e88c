/*
 * Builds a shareable card for a route, taken from navigation arguments, and shares it as an image.
 * onViewCreated fills the header, location, activity, stats and elevation chart from the route. It
 * then observes two view model streams: a thumbnail that rebuilds the photo strip with itself
 * placed first, and the selected photo that loads the large preview. Strip holders write the
 * selection back to the view model and observe it to mark the chosen item. Sharing draws the card
 * layout into a JPEG in the cache directory and opens the system share sheet; the share button is
 * enabled only after a preview has loaded.
 */
package com.welrebex.android.ui.main.routeDetails;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.navigation.NavArgsLazy;
import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.transition.MaterialFade;
import com.google.android.material.transition.MaterialFadeThrough;
import com.welrebex.android.R;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.model.RouteActivity;
import com.welrebex.android.data.model.RouteActivityId;
import com.welrebex.android.data.model.RouteElevation;
import com.welrebex.android.data.model.RouteLocation;
import com.welrebex.android.ext.FragmentViewBindingDelegate;

import dagger.hilt.android.AndroidEntryPoint;

import com.welrebex.android.databinding.FragmentShareSocialBinding;
import com.welrebex.android.databinding.MediaItemBinding;
import com.welrebex.android.databinding.WidgetHeaderBinding;

import dev.chrisbanes.insetter.InsetterDslKt;

import app.util.UnitFormatKt;
import app.util.RouteUtilsKt;
import app.util.FileUtilsKt;
import app.util.WindowInsetsUtilsKt;
import app.util.FragmentViewBindingsKt;
import util.ModelDefaultsKt;
import extensions.HeaderExt;
import app.route.args.RouteShareSocialDialogArgs;
import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

@AndroidEntryPoint
public final class ShareSocialFragment extends Hilt_ShareSocialFragment {

    /**
     * Binding to the fragment layout, created by the viewBinding delegate through
     * ViewBindingInflater and read through getBinding.
     */
    private final FragmentViewBindingDelegate binding = FragmentViewBindingsKt.viewBinding(ShareSocialFragment.this, ViewBindingInflater.INSTANCE);
    /**
     * Resolved on first access by createViewModelLazy, using the store, extras and factory
     * providers built in the constructor.
     */
    private final Lazy viewModel;
    /**
     * Navigation arguments read through ArgumentsProvider and turned into
     * RouteShareSocialDialogArgs by NavArgsLazy on first use.
     */
    private final NavArgsLazy arguments;
    /**
     * Property descriptor passed to the binding delegate's getValue; index 0 is the binding
     * property.
     */
    private static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(ShareSocialFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentShareSocialBinding;", 0))};

    public ShareSocialFragment() {
        super(R.layout.share_social);
        // The fragment itself is the store owner. It is wrapped in one Lazy so the store, the
        // extras and the factory all resolve the same owner, and only when the view model is first
        // needed.
        Function0 ownerProducer = new FragmentProvider(this);
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerProvider(ownerProducer));
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ShareSocialViewModel.class), new ViewModelStoreProvider(owner), new CreationExtrasProvider(null, owner), new ViewModelFactoryProvider(this, owner));
        this.arguments = new NavArgsLazy(Reflection.getOrCreateKotlinClass(RouteShareSocialDialogArgs.class), new ArgumentsProvider(this));
    }

    private final RouteShareSocialDialogArgs getArgs() {
        return (RouteShareSocialDialogArgs) this.arguments.getValue();
    }

    private final FragmentShareSocialBinding getBinding() {
        return (FragmentShareSocialBinding) this.binding.getValue(ShareSocialFragment.this, delegatedProperties[0]);
    }

    /**
     * Static accessor that lets ImageLoadListener, a separate class, reach the private binding.
     */
    public static final FragmentShareSocialBinding access$getBinding(ShareSocialFragment fragment) {
        return fragment.getBinding();
    }

    private final ShareSocialViewModel getViewModel() {
        return (ShareSocialViewModel) this.viewModel.getValue();
    }

    /**
     * Static accessor used by MediaViewHolder to reach the private view model.
     */
    public static final ShareSocialViewModel access$getViewModel(ShareSocialFragment fragment) {
        return fragment.getViewModel();
    }

    // Renders the share card into a JPEG in the cache directory and opens the share sheet for it.
    private final void shareRouteImage() {
        String name = this.getArgs().getRoute().getName();
        // The route name goes through sanitizeFileName before it becomes the file name, and
        // FileOutputStream truncates an existing file, so sharing the same route again overwrites
        // the same cache file.
        File file = new File(this.requireActivity().getCacheDir(), (name != null ? RouteUtilsKt.sanitizeFileName(name, true) : null) + ".jpg");

        FileOutputStream outputStream;
        // A file that cannot be opened is only logged, and no share sheet is shown.
        try {
            outputStream = new FileOutputStream(file);
        } catch (Exception e) {
            Timber.Forest.d(e);
            return;
        }

        try {
            ConstraintLayout shareContent = this.getBinding().shareContent;
            Intrinsics.checkNotNullExpressionValue(shareContent, "binding.shareContent");
            // RGB_565 drops the alpha channel, which JPEG cannot store anyway; quality 100 keeps
            // the most detail. drawToBitmap needs shareContent to be laid out.
            ViewKt.drawToBitmap(shareContent, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Throwable t) {
            try {
                CloseableKt.closeFinally(outputStream, t);
                throw t;
            } catch (Exception e) {
                Timber.Forest.d(e);
                return;
            }
        }

        try {
            // The stream is closed before the file is handed out through the content URI from
            // toProviderUri; an exception in either step is logged.
            CloseableKt.closeFinally(outputStream, null);
            new ShareCompat.IntentBuilder(this.requireActivity()).setStream(FileUtilsKt.toProviderUri(file)).setType("image/jpg").setChooserTitle(R.string.share_title).startChooser();
        } catch (Exception e) {
            Timber.Forest.d(e);
        }
    }

    /**
     * Share button click handler; each click re-renders the card and rewrites the cache file.
     */
    private static final void onShareClicked(ShareSocialFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.shareRouteImage();
    }

    /**
     * Bridges the LiveData Observer for the thumbnail stream to the Kotlin function that handles
     * it.
     */
    private static final void onThumbnailChanged(Function1 observer, Object value) {
        observer.invoke(value);
    }

    /**
     * Same bridge for the selected photo stream.
     */
    private static final void onSelectedPhotoChanged(Function1 observer, Object value) {
        observer.invoke(value);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on each start rather than once, so the setting is applied again whenever the
        // fragment is started.
        WindowInsetsUtilsKt.setSystemBarsAppearance(this, Boolean.TRUE, Boolean.FALSE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The transitions are set before postponing; the enter fade then waits until
        // PreDrawRunnable starts it on the view's first pre-draw.
        this.setEnterTransition(new MaterialFade().setDuration(ModelDefaultsKt.defaults()));
        this.setReturnTransition(new MaterialFade().setDuration(ModelDefaultsKt.defaults()));
        this.setSharedElementEnterTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.defaults()));
        this.postponeEnterTransition();
        OneShotPreDrawListener.add(view, new PreDrawRunnable(view, this));
        WidgetHeaderBinding widgetHeader = this.getBinding().widgetHeader;
        Intrinsics.checkNotNullExpressionValue(widgetHeader, "binding.widgetHeader");
        HeaderExt.setupHeader(this, widgetHeader, this.getString(R.string.share_title));
        MaterialButton shareButton = this.getBinding().shareButton;
        Intrinsics.checkNotNullExpressionValue(shareButton, "binding.shareButton");
        // Pads the share button by the window insets chosen in InsetsConfigurer.
        InsetterDslKt.applyInsetter(shareButton, InsetsConfigurer.INSTANCE);
        ShareSocialFragment fragment = this;
        // The listener captures the fragment, not the view, so each click reads the binding at
        // that moment.
        this.getBinding().shareButton.setOnClickListener(clicked -> onShareClicked(fragment, clicked));

        // Prefer the sub-admin area of the start; fall back to its name when that is missing or blank.
        String subAdminArea = null;
        // No start location leaves every lookup null, so the label starts with ", ".
        RouteLocation startLocation = this.getArgs().getRoute().getStartLocation();
        if (startLocation != null) {
            subAdminArea = startLocation.getSubAdminArea();
            // A blank but non-null sub-admin area falls back to the start name; for example "  "
            // with name "Lakeside" gives "Lakeside".
            if (subAdminArea != null && StringsKt.isBlank(subAdminArea)) {
                RouteLocation location = this.getArgs().getRoute().getStartLocation();
                subAdminArea = location != null ? location.getName() : null;
            }
        }
        // A null sub-admin area also falls back to the name, which may itself be null and then
        // becomes an empty string below.
        if (subAdminArea == null) {
            RouteLocation location = this.getArgs().getRoute().getStartLocation();
            subAdminArea = location != null ? location.getName() : null;
        }
        RouteLocation countryLocation = this.getArgs().getRoute().getStartLocation();
        String country;
        // A missing location or country becomes an empty string.
        if (countryLocation == null || (country = countryLocation.getCountry()) == null) {
            country = "";
        }
        // For example "Tyrol" and "Austria" give "Tyrol, Austria"; with no country the result is
        // "Tyrol, ".
        String locationText = (subAdminArea != null ? subAdminArea : "") + ", " + country;
        this.getBinding().locationLabel.setText(locationText);

        RouteActivity activity = null;
        // Linear search of the RouteActivity values by id, re-reading the route's activity for
        // each candidate; a null activity or an unknown id leaves activity null.
        for (RouteActivity candidate : RouteActivity.values()) {
            RouteActivityId activityId = this.getArgs().getRoute().getActivity();
            if (activityId != null && candidate.getId() == activityId.getId()) {
                activity = candidate;
                break;
            }
        }

        // Without a match the activity label is left untouched.
        if (activity != null) {
            // Icon on the start edge, sized by the drawable's intrinsic bounds.
            this.getBinding().activityLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(activity.getIconRes(), 0, 0, 0);
            this.getBinding().activityLabel.setText(this.getString(activity.getNameRes()));
        }

        // The chart and the stats below both use the view model's preference unit.
        this.getBinding().elevationChart.setSystemUnit(this.getViewModel().getPreferenceUnit());
        this.getBinding().elevationChart.setRoute(this.getArgs().getRoute());
        TextView statsLabel = this.getBinding().statsLabel;
        Object[] values = new Object[2];
        Long length = this.getArgs().getRoute().getLength();
        // A null length is formatted as 0.
        values[0] = UnitFormatKt.formatDistance(length != null ? length.longValue() : 0L, this.getViewModel().getPreferenceUnit());
        RouteElevation elevation = this.getArgs().getRoute().getElevation();
        Long ascent;
        double ascentValue;
        // Ascent is widened to double for formatElevation, so 1250 becomes 1250.0; a null
        // elevation or ascent counts as 0.0.
        if (elevation != null && (ascent = elevation.getAscent()) != null) {
            ascentValue = ascent.longValue();
        } else {
            ascentValue = 0.0;
        }
        values[1] = UnitFormatKt.formatElevation(ascentValue, this.getViewModel().getPreferenceUnit());
        // Produces "distance • ascent", with each part already formatted in the chosen unit.
        String statsText = String.format("%s • %s", Arrays.copyOf(values, values.length));
        Intrinsics.checkNotNullExpressionValue(statsText, "format(this, *args)");
        statsLabel.setText(statsText);
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again for each new view.
        Function1 mediaListUpdater = this.new MediaListUpdater();
        this.getViewModel().getThumbnailLiveData().observe(this.getViewLifecycleOwner(), value -> onThumbnailChanged(mediaListUpdater, value));
        Function1 previewImageUpdater = this.new PreviewImageUpdater();
        this.getViewModel().getSelectedPhotoLiveData().observe(this.getViewLifecycleOwner(), value -> onSelectedPhotoChanged(previewImageUpdater, value));
    }

    /**
     * Static accessor for the navigation arguments.
     */
    public static final RouteShareSocialDialogArgs access$getArgs$p(ShareSocialFragment fragment) {
        return fragment.getArgs();
    }

    /**
     * Rebuilds the photo strip each time a thumbnail arrives. It copies the route's photos, or
     * starts from an empty list when there are none, puts the thumbnail in front and sets a new
     * MediaAdapter.
     */
    final class MediaListUpdater extends Lambda implements Function1 {
        public final void invoke(Media it) {
            RecyclerView mediaList = ShareSocialFragment.this.getBinding().mediaList;
            ShareSocialFragment fragment = ShareSocialFragment.this;
            List<Media> medias = fragment.getArgs().getRoute().getMedias();
            // toMutableList makes a new list, so the insert below leaves the route's own list
            // unchanged.
            List list = CollectionsKt.toMutableList((Collection) (medias == null ? CollectionsKt.emptyList() : medias));
            Intrinsics.checkNotNullExpressionValue(it, "it");
            // The thumbnail goes in front of the route's own photos.
            list.add(0, it);
            mediaList.setAdapter(fragment.new MediaAdapter(list));
            // The thumbnail becomes the selected photo only when nothing is selected yet, so an
            // earlier choice survives a new thumbnail.
            if (ShareSocialFragment.this.getViewModel().getSelectedPhoto() == null) {
                ShareSocialFragment.this.getViewModel().setSelectedPhoto(it);
            }
        }

        MediaListUpdater() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Media) o);
            return Unit.INSTANCE;
        }
    }

    /**
     * Loads the selected photo into the large preview. The progress indicator is shown and the
     * share button disabled first; ImageLoadListener undoes that when the load ends.
     */
    final class PreviewImageUpdater extends Lambda implements Function1 {
        public final void invoke(Media it) {
            ShareSocialFragment.this.getBinding().progressIndicator.show();
            ShareSocialFragment.this.getBinding().shareButton.setEnabled(false);
            // A null selection returns here, leaving the indicator shown and the button disabled.
            if (it == null) {
                return;
            }
            ImageView image = ShareSocialFragment.this.getBinding().image;
            Intrinsics.checkNotNullExpressionValue(image, "binding.image");
            String urlFullImage = it.getUrlFullImage();
            // The full image URL is preferred; when it is null the thumbnail URL is used.
            String url = urlFullImage == null ? it.getUrlThumbnail() : urlFullImage;
            ShareSocialFragment fragment = ShareSocialFragment.this;
            ImageLoader imageLoader = Coil.imageLoader(image.getContext());
            ImageRequest.Builder builder = new ImageRequest.Builder(image.getContext()).data(url).target(image);
            // Keeps the bitmap out of hardware memory, because drawToBitmap draws the preview
            // through a software canvas, which cannot draw hardware bitmaps.
            builder.allowHardware(false);
            builder.listener(new ImageLoadListener(fragment, fragment));
            imageLoader.enqueue(builder.build());
        }

        PreviewImageUpdater() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Media) o);
            return Unit.INSTANCE;
        }
    }

    /**
     * Adapter over the list built by MediaListUpdater, with the thumbnail at position 0.
     */
    private final class MediaAdapter extends BaseListAdapter {
        public MediaAdapter(List items) {
            super(items);
            Intrinsics.checkNotNullParameter(items, "items");
        }

        @Override
        public ShareSocialFragment.MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            ShareSocialFragment fragment = ShareSocialFragment.this;
            // Inflated without attaching; the RecyclerView adds the item view itself.
            MediaItemBinding itemBinding = MediaItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(\n               \u2026 false,\n                )");
            return fragment.new MediaViewHolder(itemBinding);
        }
    }

    /**
     * Holder for one strip item. Its selection observer is registered while the view is attached
     * and removed on detach, so detached holders stop updating.
     */
    private final class MediaViewHolder extends BaseViewHolder {
        private final MediaItemBinding binding;
        private final Observer selectionObserver;

        public MediaViewHolder(MediaItemBinding item) {
            super(item.getRoot());
            Intrinsics.checkNotNullParameter(item, "item");
            this.binding = item;
            // Created once per holder so the same instance can be removed in
            // onViewDetachedFromWindow.
            this.selectionObserver = value -> onSelectionChanged(this, (Media) value);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            super.onViewAttachedToWindow(v);
            // observeForever ignores lifecycles, so only the matching removal on detach ends this
            // subscription.
            ShareSocialFragment.access$getViewModel(ShareSocialFragment.this).getSelectedPhotoLiveData().observeForever(this.selectionObserver);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            super.onViewDetachedFromWindow(v);
            ShareSocialFragment.access$getViewModel(ShareSocialFragment.this).getSelectedPhotoLiveData().removeObserver(this.selectionObserver);
        }

        /**
         * Writes the clicked item to the view model; the change reaches every attached holder and
         * the preview loader.
         */
        static final void onMediaClicked(ShareSocialFragment fragment, MediaViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNullParameter(holder, "this$1");
            ShareSocialFragment.access$getViewModel(fragment).setSelectedPhoto((Media) holder.getItem());
        }

        private static final void onSelectionChanged(MediaViewHolder holder, Media media) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            // The chosen item is shown selected and disabled, so it cannot be clicked again; every
            // other item is enabled and unselected.
            holder.binding.mediaButton.setSelected(Intrinsics.areEqual(media, holder.getItem()));
            holder.binding.mediaButton.setEnabled(!Intrinsics.areEqual(media, holder.getItem()));
        }

        @Override
        public void bind() {
            Media item = (Media) this.getItem();
            // A null item binds nothing, so a recycled view keeps its previous image and click
            // listener.
            if (item != null) {
                ShareSocialFragment fragment = ShareSocialFragment.this;
                ImageView image = this.binding.image;
                Intrinsics.checkNotNullExpressionValue(image, "item.image");
                String url = item.getUrlThumbnail();
                ImageLoader imageLoader = Coil.imageLoader(image.getContext());
                ImageRequest.Builder builder = new ImageRequest.Builder(image.getContext()).data(url).target(image);
                builder.placeholder(R.drawable.placeholder);
                builder.allowHardware(false);
                imageLoader.enqueue(builder.build());
                MediaViewHolder holder = this;
                // The listener is set on every bind, so a recycled holder reports the item it now
                // shows.
                this.binding.mediaButton.setOnClickListener(view -> onMediaClicked(fragment, holder, view));
            }
        }
    }
}
