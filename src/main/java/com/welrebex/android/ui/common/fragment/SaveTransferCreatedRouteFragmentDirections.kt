package com.welrebex.android.ui.common.fragment

import androidx.navigation.NavDirections
import app.resources.AppDirections
import com.welrebex.android.data.model.Media

abstract class SaveTransferCreatedRouteFragmentDirections {
  companion object {
    /** The route's photos to choose from: the shared photo chooser. */
    fun actionSelectPhotos(photos: Array<Media>, selectedPhotos: Array<Media>): NavDirections =
      AppDirections.routePhotoChooserDialog(photos, selectedPhotos, 0)
  }
}
