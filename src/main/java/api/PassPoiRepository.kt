/*
 * Fetches pass points of interest inside a map bounding box for one pass type, then enriches each
 * with the config and user data, which are read only after the service responds.
 */
package api

import android.content.Context
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.model.PassPoi
import com.welrebex.android.data.model.PassType
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.zipWith
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PassPoiRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userRepository: UserRepository,
    private val poiApiInterface: PassService,
    private val configRepository: ConfigRepository
) {
    fun fetchPassPois(
        bounds: CoordinateBounds,
        type: PassType
    ): Single<List<PassPoi>> {
        // Bounds go as south, north, west, east, then the type's postName; a failure here or in
        // either data source fails the Single.
        return poiApiInterface.getPasses(
            bounds.south(),
            bounds.north(),
            bounds.west(),
            bounds.east(),
            type.postName
        ).flatMap { dataResult ->
            configRepository.asyncData.zipWith(
                userRepository.asyncData
            ).map { (config, user) ->
                dataResult.data.map { data ->
                    data.copy(type = type).apply {
                        // Each item is a copy tagged with the requested type, filled by setInfo
                        // from the user's unit preference or its default.
                        setInfo(context, user.preferenceUnit.getOrDefault(), config.pass)
                    }
                }
            }
        }
    }
}
