/*
 * Shows the photos passed in the navigation arguments as a two-column grid and lets the user
 * toggle each one's selection. The selection lives in PhotoChooserViewModel. Each visible view
 * holder writes it through toggleSelection and watches its LiveData to refresh its select button.
 * The fragment watches the same LiveData and republishes every change as a fragment result under
 * "selectedPhotos". The view model, view binding and navigation arguments are all created lazily
 * from helper function objects set up in the constructor, so none of them is read before it is
 * first needed.
 */
package com.welrebex.android.ui.common.fragment;

import dev.chrisbanes.insetter.InsetterDslKt;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.os.BundleKt;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.NavArgsLazy;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.Disposable;
import coil.request.ImageRequest;
import coil.size.Scale;

import com.google.android.material.transition.MaterialSharedAxis;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.ext.FragmentViewBindingDelegate;

import com.welrebex.android.databinding.FragmentPhotoChooserBinding;
import com.welrebex.android.databinding.ItemPhotoBinding;
import com.welrebex.android.databinding.WidgetHeaderBinding;

import app.util.WindowInsetsUtilsKt;
import app.util.FragmentViewBindingsKt;
import util.ModelDefaultsKt;
import extensions.HeaderExt;

import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import app.resources.AppDrawables;
import app.resources.AppStrings;
import app.resources.LayoutRes;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;
import app.route.args.RoutePhotoChooserDialogArgs;

public final class PhotoChooserFragment extends Hilt_PhotoChooserFragment {

    public static final Companion Companion = new Companion(null);
    /**
     * Property metadata for the binding delegate; getBinding passes element 0 on every call.
     */
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(PhotoChooserFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentPhotoChooserBinding;", 0))};
    private final FragmentViewBindingDelegate bindingDelegate;
    private final NavArgsLazy navArgsLazy;
    private final Lazy viewModelLazy;

    private final class PhotoViewHolder extends BaseViewHolder {

        /**
         * The Coil thumbnail load in flight, kept so that a rebind or a detach can cancel it.
         */
        private Disposable thumbnailRequest;
        private final ItemPhotoBinding binding;

        /**
         * One observer per holder, so that exact instance can be removed again on detach.
         */
        private final Observer selectionObserver;

        public PhotoViewHolder(ItemPhotoBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            // The emitted array is ignored; the observer rereads getSelected, which yields an
            // empty array when nothing is stored.
            selectionObserver = medias -> onSelectionChanged(this, PhotoChooserFragment.viewModelOf(PhotoChooserFragment.this).getSelected());
        }

        /**
         * Computes the new selection from the button's current selected state: a selected button
         * removes the media and an unselected one adds it. The set keeps insertion order, since
         * toMutableSet builds a LinkedHashSet, and holds each media at most once by its equals.
         */
        private static void toggleSelection(PhotoChooserFragment fragment, Media media, View view) {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNullParameter(media, "$this_apply");
            Set set = ArraysKt.toMutableSet(PhotoChooserFragment.viewModelOf(fragment).getSelected());
            if (view.isSelected()) {
                set.remove(media);
            } else {
                set.add(media);
            }
            // Writing back through the view model fires the selection LiveData, which updates
            // every attached holder's button and the fragment result.
            PhotoChooserFragment.viewModelOf(fragment).setSelected((Media[]) set.toArray(new Media[0]));
        }

        private static void onSelectionChanged(PhotoViewHolder holder, Media[] medias) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            ImageView selectButton = holder.binding.selectButton;
            Intrinsics.checkNotNullExpressionValue(medias, "it");
            // Example: with selection [A, C], a holder showing C marks its button selected, while
            // one showing B clears it.
            selectButton.setSelected(ArraysKt.contains(medias, holder.getItem()));
        }

        @Override
        public void bind() {
            Media media = (Media) getItem();
            if (media != null) {
                PhotoChooserFragment fragment = PhotoChooserFragment.this;
                View transitionTarget = binding.image;
                Media currentMedia = (Media) getItem();
                Long id;
                String transitionName;
                // Items without an id get a null transition name, so they take no part in
                // shared-element matching.
                if (currentMedia != null && (id = currentMedia.getId()) != null) {
                    transitionName = id.toString();
                }
                else {
                    transitionName = null;
                }
                transitionTarget.setTransitionName(transitionName);
                // Cancels the previous load first, so a recycled holder never shows a late image
                // from its earlier item.
                Disposable current = thumbnailRequest;
                if (current != null) {
                    current.dispose();
                }
                ImageView imageView = binding.image;
                Intrinsics.checkNotNullExpressionValue(imageView, "binding.image");
                String urlThumbnail = media.getUrlThumbnail();
                ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
                ImageRequest.Builder builder = new ImageRequest.Builder(imageView.getContext()).data(urlThumbnail).target(imageView);
                builder.scale(Scale.FIT);
                builder.allowHardware(false);
                builder.placeholder(AppDrawables.PLACEHOLDER);
                thumbnailRequest = imageLoader.enqueue(builder.build());
                // Replaced on every bind, so the listener captures the media currently shown.
                binding.selectButton.setOnClickListener(view -> toggleSelection(fragment, media, view));
            }
        }

        @Override

        public void onViewAttachedToWindow(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            super.onViewAttachedToWindow(v);
            // observeForever ignores lifecycles, so it must be paired with the removal in
            // onViewDetachedFromWindow, or detached holders would keep receiving updates and stay
            // referenced.
            PhotoChooserFragment.viewModelOf(PhotoChooserFragment.this).getSelectedLiveData().observeForever(selectionObserver);
        }

        @Override

        public void onViewDetachedFromWindow(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            super.onViewDetachedFromWindow(v);
            Disposable current = thumbnailRequest;
            // Passes true only when a load existed and was not yet disposed at detach; the load is
            // then cancelled.
            setReloadOnAttach(current != null && !current.isDisposed());
            if (current != null) {
                current.dispose();
            }
            PhotoChooserFragment.viewModelOf(PhotoChooserFragment.this).getSelectedLiveData().removeObserver(selectionObserver);
        }
    }

    /**
     * Diffs by id for identity and by thumbnail URL for content. An item with the same id but a
     * new URL is rebound, while changes to other fields go unnoticed. areEqual treats two null ids
     * as the same item.
     */
    private final class PhotoAdapter extends BaseListAdapter {

        public PhotoAdapter() {
            super(new DiffUtil.ItemCallback() {
                public boolean sameThumbnail(Media oldItem, Media newItem) {
                    Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                    Intrinsics.checkNotNullParameter(newItem, "newItem");
                    return Intrinsics.areEqual(oldItem.getUrlThumbnail(), newItem.getUrlThumbnail());
                }

                public boolean sameId(Media oldItem, Media newItem) {
                    Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                    Intrinsics.checkNotNullParameter(newItem, "newItem");
                    return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(Object oldItem, Object newItem) {
                    return sameThumbnail((Media) oldItem, (Media) newItem);
                }

                @Override
                public boolean areItemsTheSame(Object oldItem, Object newItem) {
                    return sameId((Media) oldItem, (Media) newItem);
                }
            });
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            PhotoChooserFragment fragment = PhotoChooserFragment.this;
            ItemPhotoBinding binding = ItemPhotoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               … false,\n                )");
            // Inner-class construction ties the holder to this fragment, which it needs to reach
            // the view model.
            return fragment.new PhotoViewHolder(binding);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public PhotoChooserFragment() {
        super(LayoutRes.FRAGMENT_PHOTO_CHOOSER);
        // The owner chain resolves to this fragment itself, so the view model is scoped to the
        // fragment, not to its activity or parent.
        ParentFragmentProvider parent = new ParentFragmentProvider(this);
        // NONE skips synchronization, so the owner must be read from a single thread.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProvider(parent));
        // The store, extras and factory providers share ownerLazy; the extras provider gets a null
        // producer and falls back to the owner's defaults.
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(PhotoChooserViewModel.class), new ViewModelStoreProvider(ownerLazy), new CreationExtrasProvider(null, ownerLazy), 
                new FactoryProvider(this, ownerLazy));
        // Binds the existing root view through BindingFactory; the layout itself comes from the
        // super constructor.
        bindingDelegate = FragmentViewBindingsKt.viewBinding(this, BindingFactory.INSTANCE);
        // Arguments are parsed on the first getArgs call; ArgumentsProvider throws there if the
        // fragment has no arguments Bundle.
        navArgsLazy = new NavArgsLazy(Reflection.getOrCreateKotlinClass(RoutePhotoChooserDialogArgs.class), new ArgumentsProvider(this));
    }

    private final FragmentPhotoChooserBinding getBinding() {
        return (FragmentPhotoChooserBinding) bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    private final PhotoChooserViewModel getViewModel() {
        return (PhotoChooserViewModel) viewModelLazy.getValue();
    }

    // Gives the view holders access to the view model.
    public static final PhotoChooserViewModel viewModelOf(PhotoChooserFragment fragment) {
        return fragment.getViewModel();
    }

    /**
     * Adapts a Kotlin Function1 to the LiveData Observer lambda below.
     */
    private static void invokeObserver(Function1 function, Object p0) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(p0);
    }

    private final RoutePhotoChooserDialogArgs getArgs() {
        return (RoutePhotoChooserDialogArgs) navArgsLazy.getValue();
    }

    @Override

    public void onResume() {
        super.onResume();
        // Runs on every resume, so this system-bar setting is reapplied whenever the fragment
        // returns to the foreground.
        WindowInsetsUtilsKt.setSystemBarsAppearance(this, Boolean.FALSE, Boolean.TRUE);
    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // screen transitions
        setEnterTransition(new MaterialSharedAxis(0, true).setDuration(ModelDefaultsKt.transitionDuration()));
        setReturnTransition(new MaterialSharedAxis(0, false).setDuration(ModelDefaultsKt.transitionDuration()));
        setSharedElementEnterTransition(new com.google.android.material.transition.MaterialFadeThrough().setDuration(ModelDefaultsKt.transitionDuration()));
        // The enter transition waits until the one-shot pre-draw listener below fires and
        // PreDrawRunnable starts it; without that listener the screen would stay postponed.
        postponeEnterTransition();
        Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(view, new PreDrawRunnable(view, this)), "View.doOnPreDraw(\n    cr…dd(this) { action(this) }");
        RecyclerView photoList = getBinding().photoList;
        Intrinsics.checkNotNullExpressionValue(photoList, "binding.photoList");
        // Insets are applied to the grid only, using the settings from InsetsConfigurator.
        InsetterDslKt.applyInsetter(photoList, InsetsConfigurator.INSTANCE);
        WidgetHeaderBinding widgetHeader = getBinding().widgetHeader;
        Intrinsics.checkNotNullExpressionValue(widgetHeader, "binding.widgetHeader");
        HeaderExt.setupHeader(this, widgetHeader, getString(AppStrings.PHOTO_CHOOSER_TITLE), true);
        TextView message = getBinding().message;
        String template = getString(AppStrings.HISTORY_CONVERSION_PHOTOS_MESSAGE);
        Intrinsics.checkNotNullExpressionValue(template, "getString(R.string.histo…onversion_photos_message)");
        // Example: if getMaxPhotos() returns 20, each "{num}" in the template becomes "20";
        // matching is case-sensitive because ignoreCase is false.
        message.setText(StringsKt.replace(template, "{num}", String.valueOf(getViewModel().getMaxPhotos()), false));
        getBinding().photoList.setLayoutManager(new GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false));
        ListAdapter adapter = new PhotoAdapter();
        getBinding().photoList.setAdapter(adapter);
        // The grid's items come only from the navigation args; the view model holds just the
        // selection.
        adapter.submitList(ArraysKt.toList(getArgs().getPhotos()));
        LiveData selected = getViewModel().getSelectedLiveData();
        // Observing with the view lifecycle owner stops updates once the view is destroyed, even
        // if the fragment instance lives on.
        LifecycleOwner owner = getViewLifecycleOwner();
        final class SelectionResultPublisher extends Lambda implements Function1 {
            public final void publish(Media[] medias) {
                // The result key and the bundle key are both "selectedPhotos"; each change sends
                // the whole current array, not a delta.
                FragmentKt.setFragmentResult(PhotoChooserFragment.this, "selectedPhotos", BundleKt.bundleOf(TuplesKt.to("selectedPhotos", medias)));
            }

            SelectionResultPublisher() {
                super(1);
            }

            @Override
            public Object invoke(Object p0) {
                publish((Media[]) p0);
                return Unit.INSTANCE;
            }
        }

        Function1 publisher = new SelectionResultPublisher();
        // LiveData hands an already stored value to the observer once the view is started, so a
        // restored selection is republished; with nothing stored, no result is sent until the
        // first toggle.
        selected.observe(owner, o -> invokeObserver(publisher, o));
    }
}
