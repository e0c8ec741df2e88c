/*
 * Wraps the geocoding and route search endpoints as RxJava Singles, each of which first loads
 * repository state. Both geocode calls read the config for the endpoint URL and send a language
 * string that ranks the device language ahead of English. Their responses then pass through one of
 * the two mappers. Route search reads the user, normalizes the query by the user's unit preference
 * and calls the search endpoint. It then patches each returned route's folder ids in local storage
 * before it emits the unchanged response.
 */
package api

import com.welrebex.android.data.model.GeocodeItem
import com.welrebex.android.data.model.ListDataResultWithMeta
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.toObservable
import kotlin.math.roundToInt
import app.util.DeviceInfo
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RouteSearchService @Inject constructor(
    private val configRepository: ConfigRepository,
    private val routeSearchApiInterface: GeocodeSearchApi,
    private val userRepository: UserRepository,
    private val userRouteFoldersRepository: UserRouteFoldersRepository,
) {

    /**
     * The config is read on each call, so the URL follows the current config. If the device
     * language is de, the last argument is "de;q=0.9,en;q=0.8".
     */
    fun geocode(name: String): Single<List<GeocodeItem>> {
        return configRepository.asyncData.flatMap { config ->
            routeSearchApiInterface.geocodeByQuery(
                config.photon.geocodingUrlWithParams,
                name,
                "${DeviceInfo.getDefaultLanguage()};q=0.9,en;q=0.8"
            ).map(GeocodeResultMapper)
        }
    }

    /**
     * Same flow as geocode, but with coordinates and the reverse URL; lat and lng are passed on
     * without range checks.
     */
    fun reverseGeocode(lat: Double, lng: Double): Single<List<GeocodeItem>> {
        return configRepository.asyncData.flatMap { config ->
            routeSearchApiInterface.reverseGeocode(
                config.photon.reverseGeocodingUrlWithParams,
                lat,
                lng,
                "${DeviceInfo.getDefaultLanguage()};q=0.9,en;q=0.8"
            ).map(ReverseGeocodeResultMapper)
        }
    }

    fun searchRoutes(
        routeSearch: RouteSearch,
        offset: Int,
        limit: Int,
    ): Single<ListDataResultWithMeta<Route>> {
        // The user is loaded only for the unit preference, which getOrDefault resolves before the
        // query is normalized.
        return userRepository.asyncData.flatMap { user ->
            val preferenceUnit = user.preferenceUnit.getOrDefault()
            // Every argument below is read from this normalized copy, not from the routeSearch
            // passed in.
            val search = routeSearch.normalize(preferenceUnit)

            // Radius, ascent, descent and length are rounded with roundToInt, so 2.5 becomes 3 and
            // 2.4 becomes 2. A null value stays null, and a NaN value would throw.
            routeSearchApiInterface.searchRoutes(
                search.name,
                search.author,
                search.northWestLat,
                search.northWestLng,
                search.southEastLat,
                search.southEastLng,
                search.startLat,
                search.startLng,
                search.endLat,
                search.endLng,
                search.startRadius?.roundToInt(),
                search.endRadius?.roundToInt(),
                search.activities,
                search.ascentMin?.roundToInt(),
                search.ascentMax?.roundToInt(),
                search.descentMin?.roundToInt(),
                search.descentMax?.roundToInt(),
                search.difficulty,
                search.lengthMin?.roundToInt(),
                search.lengthMax?.roundToInt(),
                search.isTestedByUser,
                search.isLoop,
                search.sortBy,
                search.id,
                offset,
                limit,
            ).flatMap { response ->
                response.data.toObservable()
                    .flatMapCompletable { route ->
                        // Routes without an id have no folders to update locally
                        val routeId = route.id ?: return@flatMapCompletable Completable.complete()
                        // A route with no folder list is still patched, with an empty set; toSet
                        // also merges repeated folder ids.
                        val routeFolderIds = route.folders?.map { it.id } ?: listOf()
                        // A null result from the patch counts as done. Every patch must complete
                        // before toSingleDefault emits the original response, and a failing patch
                        // fails the whole search.
                        userRouteFoldersRepository.patchRouteFoldersLocally(
                            routeId = routeId.toLong(),
                            folderIds = routeFolderIds.toSet()
                        ) ?: Completable.complete()
                    }
                    .toSingleDefault(response)
            }
        }
    }
}
