/*
 * Holds the photo chooser's selection in the SavedStateHandle under "selectedPhotos", so it
 * survives process recreation, and reports the maximum photo count from the config repository.
 * Writers call setSelected. Readers use getSelected for a snapshot or the LiveData for updates,
 * and both read the same key.
 */
package com.welrebex.android.ui.common.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.ConfigMedia;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.repository.ConfigRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import base.BaseViewModel;
import dagger.hilt.android.lifecycle.HiltViewModel;
import java.util.Arrays;
import javax.inject.Inject;

@HiltViewModel
public final class PhotoChooserViewModel extends BaseViewModel {

    private final MutableLiveData selectedPhotosLiveData;
    private final ConfigRepository configRepository;
    private final SavedStateHandle savedStateHandle;
    public static final Companion Companion = new Companion(null);


    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Inject
    public PhotoChooserViewModel(ConfigRepository configRepository, SavedStateHandle savedStateHandle) {
        super();
        Intrinsics.checkNotNullParameter(configRepository, "configRepository");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        this.configRepository = configRepository;
        this.savedStateHandle = savedStateHandle;
        // getLiveData is bound to the same key, so each setSelected call also notifies this
        // LiveData's observers.
        selectedPhotosLiveData = savedStateHandle.getLiveData("selectedPhotos");
    }

    public final void setSelected(Media[] v) {
        Intrinsics.checkNotNullParameter(v, "value");
        savedStateHandle.set("selectedPhotos", v);
    }

    /**
     * Example: with no config loaded, or a config whose media section is null, the result is 20.
     */
    public final int getMaxPhotos() {
        Config data = configRepository.getData();
        if (data != null) {
            ConfigMedia media = data.getMedia();
            if (media != null) {
                return media.getMaxPerRoute();
            }
        }

        // limit used when no media config is available
        return 20;
    }

    public final Media[] getSelected() {
        Object stored = savedStateHandle.get("selectedPhotos");
        Media[] selected = null;
        // Anything stored that is not an array, nothing stored included, leaves selected null.
        // copyOf rebuilds a Media[] from the generic array and would throw ArrayStoreException on
        // an element that is not a Media.
        if (stored instanceof Object[]) {
            Object[] items = (Object[]) stored;
            selected = Arrays.copyOf(items, items.length, Media[].class);
        }
        if (selected == null) {
            selected = new Media[0];
        }

        return selected;
    }

    public final MutableLiveData getSelectedLiveData() {
        return selectedPhotosLiveData;
    }
}
