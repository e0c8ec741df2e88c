/*
 * Defines a closed set of app features, each with a snake_case key in name, optional string and
 * drawable resource ids, and two comparison quantities, and makes every one of them Parcelable.
 * The companion keeps an ordered set of thirteen features and derives two display lists from it:
 * features with compare text, and features with an image, each reduced to one entry per title.
 * fromIndex maps the integers 0 to 9 onto features. Singleton features parcel a placeholder int
 * and come back as the same object, while Map parcels its label and is rebuilt as a new instance.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import app.resources.DrawableIds
import app.resources.StringResources

/**
 * Empty resource ids come in two forms: null, when a subclass leaves the parameter at its default,
 * and 0, when it passes 0. The companion filters treat these differently: compare is checked only
 * against null, while image must be neither null nor 0.
 */
sealed class Feature(
    val name: String,
    val title:Int? = null,
    val description:Int? = null,
    val compare:Int? = null,
    val compareDescription:Int? = null,
    val icon:Int? = null,
    val image:Int? = null,
    val comparableFreeQuantity:Int? = null,
    val comparableExplorerQuantity:Int? = null
):Parcelable{

    /**
     * Returns 0 for every subclass, declaring that no parceled form contains a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * entries is built on first use of a filter. setOf keeps insertion order, so its order decides
     * which of two features sharing a title survives distinctBy below. HistoricStats is not listed
     * there, so neither filter can ever return it.
     */
    companion object {

        // Every known feature; Map is represented by an instance with an empty label
        private val entries: Set<Feature> by lazy { setOf(
            Feature.Map(""),
            Feature.TilesDownloadMaxNbRoutes,
            Feature.TilesDownloadMaxNbArea,
            Feature.CreateRoute,
            Feature.RouteFolder,
            Feature.LiveTrack,
            Feature.GPS,
            Feature.GPX,
            Feature.RouteRestore,
            Feature.RouteHardDelete,
            Feature.AccountManage,
            Feature.RouteNavigation,
            Feature.TilesDownloadBoundingBoxWidthInDegreesLimit
        ) }

        /**
         * Only 0 through 9 resolve, and any other value, negative ones included, returns null.
         * LiveTrack, GPS, GPX and HistoricStats have no index. The numbering does not follow
         * entries: for example, 6 gives TilesDownloadMaxNbRoutes, which is second in entries.
         */
        fun fromIndex(index:Int):Feature?{
            return when(index){
                0->Feature.RouteFolder
                1->Feature.RouteRestore
                2->Feature.RouteHardDelete
                3->Feature.AccountManage
                4->Feature.RouteNavigation
                5->Feature.TilesDownloadBoundingBoxWidthInDegreesLimit
                6->Feature.TilesDownloadMaxNbRoutes
                7->Feature.TilesDownloadMaxNbArea
                // Builds a fresh Map with an empty label on each call. Map compares by reference,
                // so this result never equals the Map held in entries or one returned by an
                // earlier call.
                8->Feature.Map("")
                9->Feature.CreateRoute
                else -> null
            }
        }

        /**
         * Among entries, compare is null only for RouteHardDelete, AccountManage, RouteNavigation
         * and TilesDownloadBoundingBoxWidthInDegreesLimit. distinctBy then keeps the first feature
         * per title in entries order, which drops TilesDownloadMaxNbArea because it shares
         * tiles_download_title with the earlier TilesDownloadMaxNbRoutes. The result is Map,
         * TilesDownloadMaxNbRoutes, CreateRoute, RouteFolder, LiveTrack, GPS, GPX and
         * RouteRestore.
         */
        fun valuesComparable(): List<Feature> {
            return entries.filter { it.compare != null }  // Only features with a compare text
                .distinctBy { it.title }
        }

        /**
         * Only Map, CreateRoute, RouteFolder and the two tile-download features pass an image.
         * distinctBy drops TilesDownloadMaxNbArea for sharing its title, so the result is Map,
         * TilesDownloadMaxNbRoutes, CreateRoute and RouteFolder.
         */
        fun valuesWithImage(): List<Feature> {
            return entries.filter {
                // Only features with a non-null, non-zero image
                it.image != null && it.image != 0
            }.distinctBy { it.title }
        }
    }

    /**
     * Takes its name from a caller-chosen label while every resource id is fixed;
     * compareDescription and comparableExplorerQuantity are 0, and comparableFreeQuantity is null.
     * As a plain class rather than a data object, it can have many instances, and they are
     * compared by reference.
     */
    class Map(val label: String): Feature(label, StringResources.map_title,StringResources.map_description, StringResources.map_compare, 0, icon = DrawableIds.map_icon, image = DrawableIds.map_image, null, 0), Parcelable {
        /**
         * Writes only the label, because the constructor sets every resource id again when the
         * object is read back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(label)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Map> = object : Parcelable.Creator<Map> {
                override fun createFromParcel(parcel: Parcel): Map {
                    // Expects the label written by writeToParcel; the !! throws
                    // NullPointerException if the parcel holds a null string at this position.
                    return Map(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Map?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Passes 10 and 250 as its two comparison quantities. Because it has both compare text and an
     * image, it appears in both companion lists.
     */
    data object CreateRoute: Feature("route_app_creator", StringResources.create_route_title,StringResources.create_route_description, compare = StringResources.create_route_compare, compareDescription = StringResources.create_route_compare_description, icon = DrawableIds.create_route_icon, image = DrawableIds.create_route_image, 10, 250), Parcelable {
        /**
         * Writes a placeholder 1 that carries no information; createFromParcel discards it and
         * returns the singleton.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CreateRoute> = object : Parcelable.Creator<CreateRoute> {
            override fun createFromParcel(parcel: Parcel): CreateRoute {
                // Consumes exactly the placeholder that writeToParcel wrote; without this read,
                // the next value in the parcel would be read from the wrong position.
                parcel.readInt()
                // Returns the existing singleton, so identity checks still hold after a parcel
                // round trip.
                return CreateRoute
            }

            override fun newArray(size: Int): Array<CreateRoute?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Its quantities are 1 and Int.MAX_VALUE. It has both compare text and an image, so both
     * companion lists include it.
     */
    data object RouteFolder: Feature("max_nb_route_folder",StringResources.route_folder_title,StringResources.route_folder_description, compare = StringResources.route_folder_compare, compareDescription = StringResources.route_folder_compare_description, icon = DrawableIds.route_folder_icon, image = DrawableIds.route_folder_image, 1, Int.MAX_VALUE), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RouteFolder> = object : Parcelable.Creator<RouteFolder> {
            override fun createFromParcel(parcel: Parcel): RouteFolder {
                parcel.readInt()
                return RouteFolder
            }

            override fun newArray(size: Int): Array<RouteFolder?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reuses its title id as compare, which puts it in valuesComparable, while image 0 keeps it
     * out of valuesWithImage. Its description, compareDescription and both quantities are 0, not
     * null.
     */
    data object LiveTrack: Feature("live_track",StringResources.live_track_title,0,StringResources.live_track_title, 0, icon = DrawableIds.live_track_icon, 0, 0, 0), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<LiveTrack> = object : Parcelable.Creator<LiveTrack> {
            override fun createFromParcel(parcel: Parcel): LiveTrack {
                parcel.readInt()
                return LiveTrack
            }

            override fun newArray(size: Int): Array<LiveTrack?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Built the same way as LiveTrack: its title id doubles as compare, and image 0 excludes it
     * from valuesWithImage.
     */
    data object GPX: Feature("gpx",StringResources.gpx_title,0,StringResources.gpx_title, 0, icon = DrawableIds.gpx_icon, 0, 0, 0), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GPX> = object : Parcelable.Creator<GPX> {
            override fun createFromParcel(parcel: Parcel): GPX {
                parcel.readInt()
                return GPX
            }

            override fun newArray(size: Int): Array<GPX?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Follows the GPX pattern, with compare again set to the title id, but it has a real
     * compareDescription.
     */
    data object GPS: Feature("gps",StringResources.gps_title,0,StringResources.gps_title, compareDescription = StringResources.gps_compare_description, icon = DrawableIds.gps_icon, 0, 0, 0), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GPS> = object : Parcelable.Creator<GPS> {
            override fun createFromParcel(parcel: Parcel): GPS {
                parcel.readInt()
                return GPS
            }

            override fun newArray(size: Int): Array<GPS?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * title is 0 and description is 0, yet compare is set, so it is listed in valuesComparable.
     * Within that list, distinctBy keys it under title 0, which no other comparable entry in
     * entries shares.
     */
    data object RouteRestore: Feature("route_restore",0,0, compare = StringResources.route_restore_compare, 0, icon = DrawableIds.route_restore_icon, 0, null, 0),Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RouteRestore> = object : Parcelable.Creator<RouteRestore> {
            override fun createFromParcel(parcel: Parcel): RouteRestore {
                parcel.readInt()
                return RouteRestore
            }

            override fun newArray(size: Int): Array<RouteRestore?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Passes only its key, so every resource id is null. It is in neither companion list and
     * resolves from fromIndex(2).
     */
    data object RouteHardDelete: Feature("route_hard_delete"), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RouteHardDelete> = object : Parcelable.Creator<RouteHardDelete> {
            override fun createFromParcel(parcel: Parcel): RouteHardDelete {
                parcel.readInt()
                return RouteHardDelete
            }

            override fun newArray(size: Int): Array<RouteHardDelete?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Passes only its key, with all resources null. It is reachable through entries and
     * fromIndex(3), but not through either companion list.
     */
    data object AccountManage: Feature("account_manage"), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AccountManage> = object : Parcelable.Creator<AccountManage> {
            override fun createFromParcel(parcel: Parcel): AccountManage {
                parcel.readInt()
                return AccountManage
            }

            override fun newArray(size: Int): Array<AccountManage?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The history's totals (HistoricViewModel asks for them only with this feature). Its key follows
     * the capabilities' snake_case names (the older generation's user feature is "HISTORIC_STATS").
     */
    data object HistoricStats: Feature("historic_stats"), Parcelable {
        /**
         * This feature has no index and is absent from entries, so it is reached only by direct
         * reference. It parcels like the other singletons.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<HistoricStats> = object : Parcelable.Creator<HistoricStats> {
            override fun createFromParcel(parcel: Parcel): HistoricStats {
                parcel.readInt()
                return HistoricStats
            }

            override fun newArray(size: Int): Array<HistoricStats?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Passes only its key; it resolves from fromIndex(4) and is excluded from both companion
     * lists.
     */
    data object RouteNavigation: Feature("route_navigation"), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RouteNavigation> = object : Parcelable.Creator<RouteNavigation> {
            override fun createFromParcel(parcel: Parcel): RouteNavigation {
                parcel.readInt()
                return RouteNavigation
            }

            override fun newArray(size: Int): Array<RouteNavigation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Shares title, description, compare, compareDescription, icon, image and quantities with
     * TilesDownloadMaxNbArea, and differs only in its key. Because it is listed first in entries,
     * it is the one that distinctBy keeps.
     */
    data object TilesDownloadMaxNbRoutes: Feature("tiles_download_max_nb_routes",StringResources.tiles_download_title,StringResources.tiles_download_description, compare = StringResources.tiles_download_compare, compareDescription = StringResources.tiles_download_compare_description, icon = DrawableIds.tiles_download_icon, image = DrawableIds.tiles_download_image, 1, Int.MAX_VALUE), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TilesDownloadMaxNbRoutes> = object : Parcelable.Creator<TilesDownloadMaxNbRoutes> {
            override fun createFromParcel(parcel: Parcel): TilesDownloadMaxNbRoutes {
                parcel.readInt()
                return TilesDownloadMaxNbRoutes
            }

            override fun newArray(size: Int): Array<TilesDownloadMaxNbRoutes?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Passes both companion filters, but distinctBy removes it from each list because
     * TilesDownloadMaxNbRoutes comes earlier with the same title. It remains reachable through
     * fromIndex(7).
     */
    data object TilesDownloadMaxNbArea: Feature("tiles_download_max_nb_area",StringResources.tiles_download_title,StringResources.tiles_download_description, compare = StringResources.tiles_download_compare, compareDescription = StringResources.tiles_download_compare_description, icon=  DrawableIds.tiles_download_icon, image = DrawableIds.tiles_download_image, 1, Int.MAX_VALUE), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TilesDownloadMaxNbArea> = object : Parcelable.Creator<TilesDownloadMaxNbArea> {
            override fun createFromParcel(parcel: Parcel): TilesDownloadMaxNbArea {
                parcel.readInt()
                return TilesDownloadMaxNbArea
            }

            override fun newArray(size: Int): Array<TilesDownloadMaxNbArea?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Passes only its key, with no resources. It appears in entries and at fromIndex(5), but in
     * neither companion list.
     */
    data object TilesDownloadBoundingBoxWidthInDegreesLimit: Feature("tiles_download_bounding_box_width_in_degrees_limit"), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TilesDownloadBoundingBoxWidthInDegreesLimit> = object : Parcelable.Creator<TilesDownloadBoundingBoxWidthInDegreesLimit> {
            override fun createFromParcel(parcel: Parcel): TilesDownloadBoundingBoxWidthInDegreesLimit {
                parcel.readInt()
                return TilesDownloadBoundingBoxWidthInDegreesLimit
            }

            override fun newArray(size: Int): Array<TilesDownloadBoundingBoxWidthInDegreesLimit?> {
                return arrayOfNulls(size)
            }
        }
    }
}
