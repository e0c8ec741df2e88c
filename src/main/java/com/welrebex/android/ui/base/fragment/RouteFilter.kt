/*
 * Defines the parcelable state of a route list screen, split into two sealed branches.
 * CategoryFilter instances describe one list category: its title, icon, which Filter classes and
 * sorting targets it accepts, its toolbar and selection menus, and an information card with an
 * optional button. Filter instances hold the values the user picked and turn them into a short
 * summary through getValue for a given SystemUnit. Every category builds its menu titles through
 * ContextProvider.applicationContext when the instance is created, so that context must be set
 * before any category is first touched.
 */
package com.welrebex.android.ui.base.fragment

import android.content.Context
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import app.resources.DrawableIds
import app.resources.StringResources
import app.resources.ViewIds
import app.util.formatMediumDate
import app.util.formatDistance
import app.util.formatElevation
import com.welrebex.android.ContextProvider
import com.welrebex.android.data.model.ActionMenuItem
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.ui.common.widget.InformationCardType
import kotlinx.parcelize.Parcelize

/**
 * Being Parcelable lets every category and filter value be put into a Bundle or saved instance
 * state as-is.
 */
@Parcelize
sealed class RouteFilter : Parcelable {

    /**
     * The two list properties whitelist what the screen may offer; an empty default means the
     * category allows no filter types or no sorting targets. Menu titles are plain strings read
     * once at construction, so for the data objects they keep the language that was active when
     * the object was first used.
     */
    @Parcelize
    sealed class CategoryFilter(
        @param:StringRes val titleRes: Int,
        @param:DrawableRes val icon: Int,
        val allowedFilters: List<Class<out Filter>> = emptyList(),
        val allowedSortingTarget: List<SortingTarget> = emptyList(),
        val menu: List<ActionMenuItem> = emptyList(),
        val selectMenu: List<ActionMenuItem> = emptyList(),
        val infoType: InformationCardType = InformationCardType.INFORMATION,
        @param:StringRes val infoTitleRes: Int = StringResources.defaultInfoTitle,
        @param:StringRes val infoMessageRes: Int? = null,
        @param:StringRes val buttonTextRes: Int? = null,
        val buttonRequiredFeature: Feature? = null,
    ) : RouteFilter() {
        /**
         * Resolves titleRes through the given context; Folder is the only subclass here that
         * overrides it.
         */
        open fun getTitle(context: Context): String = context.getString(titleRes)

        /**
         * The only category that allows the name, distance, elevation gain and privacy filters. In
         * selection mode it offers both delete and add-to-folder.
         */
        @Keep
        @Parcelize
        data object MyRoutes : CategoryFilter(
            titleRes = StringResources.myRoutes,
            icon = DrawableIds.icRoute,
            allowedFilters = listOf(
                Filter.NameFilter::class.java,
                Filter.ActivitiesFilter::class.java,
                Filter.DistanceFilter::class.java,
                Filter.ElevationGainFilter::class.java,
                Filter.PrivacyPolicyFilter::class.java
            ),
            allowedSortingTarget = listOf(
                SortingTarget.DATE,
                SortingTarget.DISTANCE,
                SortingTarget.ELEVATION_GAIN,
                SortingTarget.ROUTE_NAME
            ),
            menu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.select),
                    id = ViewIds.actionSelect,
                    iconDrawableRes = DrawableIds.icSelect
                ),
            ),
            selectMenu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.delete),
                    id = ViewIds.actionDelete,
                    iconDrawableRes = DrawableIds.icDelete
                ),
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.addToFolder),
                    id = ViewIds.actionAddToFolder,
                    iconDrawableRes = DrawableIds.icAddToFolder
                ),
            ),
            buttonTextRes = StringResources.myRoutesButton,
        )

        /**
         * With no allowedFilters or allowedSortingTarget, this category offers neither filtering
         * nor sorting. It keeps the default information card type and title.
         */
        @Keep
        @Parcelize
        data object Downloaded : CategoryFilter(
            titleRes = StringResources.downloaded,
            icon = DrawableIds.icDownload,
            menu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.select),
                    id = ViewIds.actionSelect,
                    iconDrawableRes = DrawableIds.icSelect
                ),
            ),
            selectMenu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.delete),
                    id = ViewIds.actionDelete,
                    iconDrawableRes = DrawableIds.icDelete
                ),
            ),
        )

        /**
         * Allows activity, date range and route data filters but no sorting targets. Its delete
         * entry has its own label, deleteTraces, yet reuses ViewIds.actionDelete, so a click
         * handler keyed on the id handles it like the delete actions of the other categories.
         */
        @Keep
        @Parcelize
        data object MyTraces : CategoryFilter(
            titleRes = 0,
            icon = 0,
            allowedFilters = listOf(
                Filter.ActivitiesFilter::class.java,
                Filter.DateRangeFilter::class.java,
                Filter.RouteDataFilter::class.java,
            ),
            menu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.select),
                    id = ViewIds.actionSelect,
                    iconDrawableRes = DrawableIds.icSelect
                ),
            ),
            selectMenu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.deleteTraces),
                    id = ViewIds.actionDelete,
                    iconDrawableRes = DrawableIds.icDelete
                ),
            ),
        )

        /**
         * Sorts folders rather than routes, so it uses the folder-level targets
         * LAST_ROUTE_ADDED_DATE and LIST_NAME. Its information card button is tied to
         * Feature.RouteFolder through buttonRequiredFeature.
         */
        @Keep
        @Parcelize
        data object Folders : CategoryFilter(
            titleRes = StringResources.folders,
            icon = DrawableIds.icFolder,
            allowedSortingTarget = listOf(
                SortingTarget.DATE,
                SortingTarget.LAST_ROUTE_ADDED_DATE,
                SortingTarget.LIST_NAME
            ),
            menu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.select),
                    id = ViewIds.actionSelect,
                    iconDrawableRes = DrawableIds.icSelect
                ),
            ),
            selectMenu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.delete),
                    id = ViewIds.actionDelete,
                    iconDrawableRes = DrawableIds.icDelete
                ),
            ),
            infoMessageRes = StringResources.foldersInfo,
            buttonTextRes = StringResources.createFolder,
            buttonRequiredFeature = Feature.RouteFolder
        )

        /**
         * One concrete folder, keyed by id and name; two instances with equal id and name are
         * equal as data classes. titleRes is 0 because getTitle returns the name instead. The edit
         * and delete folder actions pass uselessWithEmptyList = false, while Select keeps the
         * default. Delete folder shares ViewIds.actionDelete with the delete entries of the other
         * categories.
         */
        @Keep
        @Parcelize
        data class Folder(
            val id: Long,
            val name: String,
        ) : CategoryFilter(
            titleRes = 0,
            icon = DrawableIds.icFolder,
            allowedFilters = listOf(
                Filter.ActivitiesFilter::class.java,
            ),
            allowedSortingTarget = listOf(
                SortingTarget.DATE,
                SortingTarget.DISTANCE,
                SortingTarget.ELEVATION_GAIN,
                SortingTarget.ROUTE_NAME
            ),
            menu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.editFolder),
                    id = ViewIds.actionEditFolder,
                    iconDrawableRes = DrawableIds.icEdit,
                    uselessWithEmptyList = false
                ),
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.deleteFolder),
                    id = ViewIds.actionDelete,
                    iconDrawableRes = DrawableIds.icDelete,
                    uselessWithEmptyList = false
                ),
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.select),
                    id = ViewIds.actionSelect,
                    iconDrawableRes = DrawableIds.icSelect
                ),
            ),
            selectMenu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.remove),
                    id = ViewIds.actionRemoveFromFolder,
                    iconDrawableRes = DrawableIds.icFolder
                ),
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.addToFolder),
                    id = ViewIds.actionAddToFolder,
                    iconDrawableRes = DrawableIds.icAddToFolder
                ),
            ),
        ) {
            // Ignores context and titleRes and shows the folder's own name, so renaming a folder
            // means creating a new Folder instance.
            override fun getTitle(context: Context): String {
                return name
            }
        }

        /**
         * deviceId defaults to null, so the plain category needs no device. The information card
         * uses the TIPS type with its own title and message. Its selection action removes routes
         * from the device through actionRemoveFromDevice rather than deleting them.
         */
        @Keep
        @Parcelize
        data class OnDevice(
            val deviceId: Long? = null
        ) : CategoryFilter(
            titleRes = StringResources.onDevice,
            icon = DrawableIds.icDevice,
            menu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.select),
                    id = ViewIds.actionSelect,
                    iconDrawableRes = DrawableIds.icSelect
                ),
            ),
            selectMenu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.remove),
                    id = ViewIds.actionRemoveFromDevice,
                    iconDrawableRes = DrawableIds.icDelete
                ),
            ),
            infoType = InformationCardType.TIPS,
            infoTitleRes = StringResources.onDeviceInfoTitle,
            infoMessageRes = StringResources.onDeviceInfo
        )

        /**
         * The two selection actions are gated in different ways: restore through visibleFeature
         * with Feature.RouteRestore, delete through requireFeature with Feature.RouteHardDelete.
         */
        @Keep
        @Parcelize
        data object MyDeletedRoutes : CategoryFilter(
            titleRes = StringResources.deletedRoutes,
            icon = DrawableIds.icDelete,
            menu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.select),
                    id = ViewIds.actionSelect,
                    iconDrawableRes = DrawableIds.icSelect
                ),
            ),
            selectMenu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.restore),
                    id = ViewIds.actionRestore,
                    iconDrawableRes = DrawableIds.icRestore,
                    visibleFeature = Feature.RouteRestore
                ),
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.delete),
                    id = ViewIds.actionDelete,
                    iconDrawableRes = DrawableIds.icDelete,
                    requireFeature = Feature.RouteHardDelete
                ),
            ),
            infoTitleRes = StringResources.deletedRoutesInfoTitle,
            infoMessageRes = StringResources.deletedRoutesInfo
        )

        /**
         * Reuses the download icon and, like Downloaded, offers no filters or sorting targets. Its
         * information card shows only a message and has no button.
         */
        @Keep
        @Parcelize
        data object LegacyGpx : CategoryFilter(
            titleRes = StringResources.legacyGpx,
            icon = DrawableIds.icDownload,
            menu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.select),
                    id = ViewIds.actionSelect,
                    iconDrawableRes = DrawableIds.icSelect
                ),
            ),
            selectMenu = listOf(
                ActionMenuItem(
                    title = ContextProvider.applicationContext.getString(StringResources.delete),
                    id = ViewIds.actionDelete,
                    iconDrawableRes = DrawableIds.icDelete
                ),
            ),
            infoMessageRes = StringResources.legacyGpxInfo
        )
    }

    /**
     * Base of the user-editable filter values that a category can list in allowedFilters. titleRes
     * labels the filter row and subTitleRes adds an optional second line. None of the subclasses
     * shown here pass a feature, so it stays null for them.
     */
    @Keep
    @Parcelize
    sealed class Filter(
        @param:StringRes val titleRes: Int,
        @param:StringRes val subTitleRes: Int? = null,
        val feature: Feature? = null,
    ) : RouteFilter() {
        /**
         * Returns the text shown as the current value of the filter, formatting distances and
         * elevations for the given unit system.
         */
        abstract fun getValue(context: Context, systemUnit: SystemUnit): String

        /**
         * Extends RouteFilter rather than Filter, so it has no titleRes or getValue and cannot be
         * named in allowedFilters, whose type is limited to Filter classes. The defaults sort by
         * date, newest first.
         */
        @Parcelize
        data class SortingFilter(
            val target: SortingTarget = SortingTarget.DATE,
            val direction: SortingDirection = SortingDirection.DESCENDING
        ) : RouteFilter() {
            /**
             * Combines the ids of the direction and the target, direction first, into one key for
             * the current ordering.
             */
            val sortKey get() = direction.id + target.id

            /**
             * Replaces the default data-class text with a shorter type name; every filter below
             * overrides toString the same way.
             */
            override fun toString(): String = "Sorting(target=$target, direction=$direction)"
        }

        @Parcelize
        data class NameFilter(
            val name: String? = null
        ) : Filter(StringResources.routeName) {
            /**
             * An unset name yields an empty string rather than the filterAll label that the range
             * filters use.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                return name ?: ""
            }

            override fun toString(): String = "Name(name=$name)"
        }

        @Parcelize
        data class ActivitiesFilter(
            val activities: Set<Long> = emptySet()
        ) : Filter(StringResources.activities) {
            /**
             * An empty set means no restriction and shows the filterAll label.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                return if (activities.isEmpty()) {
                    context.getString(StringResources.filterAll)
                } else {
                    // Walks RouteActivity.entries in declaration order, not set order, and drops
                    // ids that match no entry. For example, {7, 2}, with 2 declared before 7,
                    // gives "name of 2, name of 7"; a set with no matching ids gives an empty
                    // string.
                    RouteActivity.entries.filter { activities.contains(it.id) }.joinToString { context.getString(it.nameRes) }
                }
            }

            override fun toString(): String = "Activities(activities=$activities)"
        }

        @Parcelize
        data class DistanceFilter(
            val minDistance: Long? = null,
            val maxDistance: Long? = null
        ) : Filter(StringResources.distance) {
            /**
             * A missing bound becomes Long.MIN_VALUE or Long.MAX_VALUE, so the range stays open on
             * that side. For example, min = 1000 with max = null gives 1000..Long.MAX_VALUE. If
             * min is greater than max, the range is empty.
             */
            fun toLongRange() = (minDistance ?: Long.MIN_VALUE)..(maxDistance ?: Long.MAX_VALUE)

            /**
             * Has four cases: both bounds null shows filterAll, only max shows "-" plus max, only
             * min shows "+" plus min, and both show "min - max". Each value goes through
             * formatDistance for the given unit system.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                val all = context.getString(StringResources.filterAll)
                return if (minDistance == null && maxDistance == null) {
                    all
                } else if (minDistance == null) {
                    "-${maxDistance?.let { it.toDouble().formatDistance(systemUnit) }}"
                } else if (maxDistance == null) {
                    "+${minDistance.toDouble().formatDistance(systemUnit)}"
                } else {
                    "${minDistance.toDouble().formatDistance(systemUnit)} - ${maxDistance.toDouble().formatDistance(systemUnit)}"
                }
            }

            override fun toString(): String = "Distance(min=$minDistance, max=$maxDistance)"
        }

        @Parcelize
        data class ElevationGainFilter(
            val minElevationGain: Long? = null,
            val maxElevationGain: Long? = null
        ) : Filter(StringResources.elevationGain) {
            /**
             * Works the same way as DistanceFilter.toLongRange: open ends become Long.MIN_VALUE or
             * Long.MAX_VALUE.
             */
            fun toElevationRange() = (minElevationGain ?: Long.MIN_VALUE)..(maxElevationGain ?: Long.MAX_VALUE)

            /**
             * Follows the same four cases as the distance summary, but every value is formatted
             * with formatElevation and a rounding step of 10.0.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                val all = context.getString(StringResources.filterAll)
                return if (minElevationGain == null && maxElevationGain == null) {
                    all
                } else if (minElevationGain == null) {
                    "-${maxElevationGain?.let { it.toDouble().formatElevation(systemUnit, roundingStep = 10.0) }}"
                } else if (maxElevationGain == null) {
                    "+${minElevationGain.toDouble().formatElevation(systemUnit, roundingStep = 10.0)}"
                } else {
                    "${minElevationGain.toDouble().formatElevation(systemUnit, roundingStep = 10.0)} - ${
                        maxElevationGain.toDouble().formatElevation(
                            systemUnit, roundingStep = 10.0
                        )
                    }"
                }
            }

            override fun toString(): String = "ElevationGain(min=$minElevationGain, max=$maxElevationGain)"
        }

        @Parcelize
        data class StartRadiusFilter(
            val radius: Long?
        ) : Filter(StringResources.startRadius) {
            /**
             * A null radius shows an empty string; otherwise the radius is formatted as a
             * distance.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                return radius?.let { it.toDouble().formatDistance(systemUnit) }
                    ?: ""
            }

            override fun toString(): String = "StartRadius(radius=$radius)"
        }

        @Parcelize
        data class EndRadiusFilter(
            val radius: Long?
        ) : Filter(StringResources.endRadius) {
            /**
             * Works the same way as the start radius: a null radius gives an empty string,
             * otherwise a formatted distance.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                return radius?.let { it.toDouble().formatDistance(systemUnit) }
                    ?: ""
            }

            override fun toString(): String = "EndRadius(radius=$radius)"
        }

        @Parcelize
        data class PrivacyPolicyFilter(
            val privatePolicy: Boolean? = null
        ) : Filter(StringResources.privacy) {
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                // A three-state value: true shows private, false shows public, and null means no
                // restriction and shows filterAll.
                return when (privatePolicy) {
                    true -> context.getString(StringResources.privacyPrivate)
                    false -> context.getString(StringResources.privacyPublic)
                    else -> context.getString(StringResources.filterAll)
                }
            }

            override fun toString(): String = "PrivacyPolicy(private=$privatePolicy)"
        }

        @Parcelize
        data class LoopRouteFilter(
            val loop: Boolean
        ) : Filter(StringResources.loopRoute) {
            /**
             * Always returns an empty string; the state lives only in loop.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                return ""
            }

            override fun toString(): String = "LoopRoute(loop=$loop)"
        }

        @Parcelize
        data class TestedByAuthorFilter(
            val tested: Boolean
        ) : Filter(StringResources.testedByAuthor) {
            /**
             * Always returns an empty string; the state lives only in tested.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                return ""
            }

            override fun toString(): String = "TestedByAuthor(tested=$tested)"
        }

        /**
         * By default selects the first three entries of RecordingData.valuesForRouteData();
         * slice(0..2) throws if that list has fewer than three entries.
         */
        @Parcelize
        data class RouteDataFilter(
            val data: List<RecordingData> = RecordingData.valuesForRouteData().slice(0..2)
        ) : Filter(StringResources.routeData, StringResources.routeDataSubtitle) {
            /**
             * Joins the entry titles in list order with ", "; an empty list gives an empty string.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                return data.joinToString { context.getString(it.titleRes) }
            }

            override fun toString(): String = "RouteData(data=$data)"
        }

        @Parcelize
        data class DateRangeFilter(
            val period: Period = Period.All
        ) : Filter(StringResources.dateRange, StringResources.dateRangeSubtitle) {
            /**
             * Custom ranges are formatted from their bounds; every other period, including the
             * default All, shows its own label.
             */
            override fun getValue(context: Context, systemUnit: SystemUnit): String {
                return when (period) {
                    is Period.CustomRange -> {
                        // A custom range missing either bound shows an empty string rather than a
                        // half-open range.
                        if (period.start == null) {
                            ""
                        } else if (period.end == null) {
                            ""
                        } else {
                            // Builds "start - end" from the two bounds, each formatted as a medium
                            // date; String.format uses the default locale.
                            String.format(
                                "%s - %s",
                                period.start().formatMediumDate(),
                                period.end().formatMediumDate()
                            )
                        }
                    }

                    else -> {
                        // Non-custom periods supply their text through labelRes, so adding a
                        // period only needs that resource.
                        context.getString(period.labelRes)
                    }
                }
            }

            override fun toString(): String = "DateRange(period=$period)"
        }
    }
}
