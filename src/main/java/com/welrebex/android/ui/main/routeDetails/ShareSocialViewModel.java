/*
 * Keeps the state behind the route share dialog. Navigation arguments are read from the
 * SavedStateHandle, and the route's small and full-size square thumbnails are loaded through the
 * thumbnail repository into a single observable Media. The photo the user picks is stored under
 * the saved-state key "selectedPhoto". The getter, the setter and the LiveData all go through that
 * one key, so a value set there is seen by observers and survives process recreation. The distance
 * or preference unit comes from the stored user, with a default when none is available.
 */
package com.welrebex.android.ui.main.routeDetails;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.route.args.RouteShareSocialDialogArgs;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.model.RouteKt;
import com.welrebex.android.data.model.RouteThumbnail;
import com.welrebex.android.data.model.RouteThumbnailShape;
import com.welrebex.android.data.model.RouteThumbnailSize;
import com.welrebex.android.data.model.User;
import com.welrebex.android.data.model.SystemUnit;
import com.welrebex.android.data.repository.TraceThumbnailRepository;
import com.welrebex.android.data.repository.UserRepository;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.List;
import kotlin.collections.CollectionsKt;
import java.util.Optional;

import javax.inject.Inject;

import util.ModelDefaultsKt;

@HiltViewModel
public final class ShareSocialViewModel extends ViewModel {

    public static final Companion Companion = new Companion();

    private final SavedStateHandle savedStateHandle;
    private final UserRepository userRepository;
    private final TraceThumbnailRepository thumbnailRepository;
    private final RouteShareSocialDialogArgs navArgs;
    private final LiveData<Media> thumbnailLiveData;
    private final LiveData<Media> selectedPhotoLiveData;

    @Inject
    public ShareSocialViewModel(
        @NonNull UserRepository userRepository,
        @NonNull TraceThumbnailRepository thumbnailRepository,
        @NonNull SavedStateHandle savedStateHandle
    ) {
        this.userRepository = userRepository;
        this.thumbnailRepository = thumbnailRepository;
        this.savedStateHandle = savedStateHandle;
        // The arguments are rebuilt from the saved state, so the dialog's route has to be present
        // in the handle before this view model is created.
        this.navArgs = RouteShareSocialDialogArgs.Factory.fromSavedState(savedStateHandle);
        // This LiveData is bound to the same key that setSelectedPhoto writes, so each set reaches
        // its observers without any extra wiring.
        this.selectedPhotoLiveData = savedStateHandle.getLiveData("selectedPhoto");
        // A missing thumbnail list is turned into an empty list and a missing route id into 0L, so
        // both getThumbnail calls get non-null input. zipWith emits only after both the SMALL and
        // the FULL lookup have produced a value.
        List<RouteThumbnail> thumbnails = Optional.ofNullable(navArgs.getRoute().getThumbnails()).orElseGet(CollectionsKt::emptyList);

        // Pairs the small and the full-size square thumbnail into one Media; errors just complete the stream.
        this.thumbnailLiveData = LiveDataReactiveStreams.fromPublisher(
            RouteKt.getThumbnail(
                thumbnails,
                Optional.ofNullable(navArgs.getRoute().getId()).orElse(0L),
                RouteThumbnailShape.SQUARE,
                RouteThumbnailSize.SMALL,
                thumbnailRepository
            ).zipWith(
                RouteKt.getThumbnail(
                    thumbnails,
                    Optional.ofNullable(navArgs.getRoute().getId()).orElse(0L),
                    RouteThumbnailShape.SQUARE,
                    RouteThumbnailSize.FULL,
                    thumbnailRepository
                ),
                ThumbnailMediaMapper.INSTANCE)
                .toFlowable()
                .onErrorComplete()
        );
    }

    public LiveData<Media> getThumbnailLiveData() {
        return thumbnailLiveData;
    }

    /**
     * Reads the current value straight from the saved state; it is null until a photo has been
     * chosen.
     */
    @Nullable
    public Media getSelectedPhoto() {
        return savedStateHandle.get("selectedPhoto");
    }

    public LiveData<Media> getSelectedPhotoLiveData() {
        return selectedPhotoLiveData;
    }

    @NonNull
    public SystemUnit getPreferenceUnit() {
        // If getData() is null, or the user's unit is null (Optional.map then yields empty), the
        // default unit from ModelDefaultsKt is returned instead.
        return Optional.ofNullable(userRepository.getData())
            .map(User::getPreferenceUnit)
            .orElseGet(ModelDefaultsKt::defaultPreferenceUnit);
    }

    /**
     * Passing null clears the choice, and observers of getSelectedPhotoLiveData receive null.
     */
    public void setSelectedPhoto(@Nullable Media media) {
        savedStateHandle.set("selectedPhoto", media);
    }

    /**
     * Declares no members; the private constructor keeps the static Companion field as its only
     * instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}
