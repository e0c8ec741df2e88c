/*
 * Read-only view model over a SavedStateHandle that exposes the locality, location and title saved
 * under those keys.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartEndMarkerBottomSheetViewModel extends ViewModel {

    private final SavedStateHandle savedState;
    public static final Companion companion = new Companion(null);

    public StartEndMarkerBottomSheetViewModel(SavedStateHandle savedStateHandle) {
        super();
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        this.savedState = savedStateHandle;
    }

    public final String getLocality() {
        // Returns null when the key is absent and throws ClassCastException if the stored value
        // has another type; the same holds for location and title.
        return (String) this.savedState.get("locality");
    }

    public final LatLng getLocation() {
        return (LatLng) this.savedState.get("location");
    }

    public final String getTitle() {
        return (String) this.savedState.get("title");
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
