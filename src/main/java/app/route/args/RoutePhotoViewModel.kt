/*
 * Supplies the route photo picker with three things: the route's thumbnail as a Media item, the
 * selected photo, and the user's unit system. The route comes from RouteShareSocialDialogArgs in
 * the saved-state handle. Its small and full square thumbnails are looked up, combined into one
 * Media by RouteMediaMapper, and exposed as LiveData. The selected photo lives in the handle, so
 * both the LiveData and the getter read the same "selectedPhoto" key.
 */
package app.route.args

import androidx.lifecycle.toLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.RouteThumbnail
import com.welrebex.android.data.model.RouteThumbnailShape
import com.welrebex.android.data.model.RouteThumbnailSize
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.model.getThumbnail
import com.welrebex.android.data.repository.TraceThumbnailRepository
import com.welrebex.android.data.repository.UserRepository
import io.reactivex.rxjava3.functions.BiFunction
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RoutePhotoViewModel @Inject constructor(
  private val userRepository: UserRepository,
  private val thumbnailRepository: TraceThumbnailRepository,
  private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

  /**
   * Re-parsed from the handle on every access, and it throws if "route" is missing or null.
   */
  private val args: RouteShareSocialDialogArgs
    get() = RouteShareSocialDialogArgs.fromSavedState(savedStateHandle)

  val selectedPhotoLive: LiveData<Media?> = savedStateHandle.getLiveData<Media?>("selectedPhoto")

  /**
   * Both lookups must succeed for zipWith to emit. onErrorComplete turns a failure into
   * completion, so observers then get no thumbnail. A null route id is passed as 0L.
   */
  private val thumbnailMediaLive = (
    args.route.thumbnails.orEmpty().getThumbnail(
      routeId = args.route.id ?: 0L,
      shape = RouteThumbnailShape.SQUARE,
      size = RouteThumbnailSize.SMALL,
      thumbnailRepository = thumbnailRepository,
    ).zipWith(
      args.route.thumbnails.orEmpty().getThumbnail(
        routeId = args.route.id ?: 0L,
        shape = RouteThumbnailShape.SQUARE,
        size = RouteThumbnailSize.FULL,
        thumbnailRepository = thumbnailRepository,
      ),
      RouteMediaMapper,
    ).toFlowable().onErrorComplete()
  ).toLiveData()

  fun getThumbnailMedia(): LiveData<Media> = thumbnailMediaLive

  /**
   * Reads the current value once, while selectedPhotoLive observes changes to the same key.
   */
  fun getSelectedPhoto(): Media? = savedStateHandle.get<Media>("selectedPhoto")

  fun setSelectedPhoto(media: Media?) {
    savedStateHandle.set("selectedPhoto", media)
  }

  fun getSystemUnit(): SystemUnit {
    // getOrDefault is applied to a possibly null preference, covering missing user data too.
    return userRepository.data?.preferenceUnit.getOrDefault()
  }

  // Combines the small and the full-size thumbnail into a single media item
  private object RouteMediaMapper : BiFunction<RouteThumbnail, RouteThumbnail, Media> {
    /**
     * The small thumbnail arrives first and the full one second, in the order zipWith passes them.
     * The media id is fixed at 0.
     */
    override fun apply(thumb: RouteThumbnail, fullThumb: RouteThumbnail): Media = Media(
      0L,
      urlThumbnail = thumb.url,
      urlFullImage = fullThumb.url,
    )
  }

  companion object

}
