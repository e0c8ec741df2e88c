/*
 * Builds the NavDirections objects that the app passes to the Navigation component for its global
 * actions. Each companion factory either wraps a bare id from ActionIds in ActionOnlyNavDirections
 * or constructs one of the private argument-carrying classes, so callers only ever see the
 * NavDirections interface. Each private class keeps its constructor values in read-only fields and
 * exposes a fixed actionId. Its arguments getter builds a new Bundle on every read, writing
 * object-typed values with putParcelable or putSerializable after a runtime check of the declared
 * class. equals, hashCode and toString are written by hand over the same fields, so a new argument
 * must be added in all of them and in the factory.
 */
package app.resources

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.model.ActionMenuItem
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.RecordingHistoricTrace
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.remote.RoadClasses
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget
import com.welrebex.android.ui.common.dialog.AppErrorCode
import com.welrebex.android.ui.common.dialog.EditSaveType
import com.welrebex.android.ui.common.dialog.EditTextDialog
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import com.welrebex.android.ui.common.dialog.InformationDialogType
import com.welrebex.android.ui.common.dialog.ListPickerDialog
import com.welrebex.android.ui.common.dialog.SliderDialog
import java.io.Serializable
import java.util.Arrays

/** Global navigation actions together with the arguments each destination receives. */
abstract class AppDirections {

    companion object ActionFactory {

        /**
         * This and the other factories built on ActionOnlyNavDirections carry only an id from
         * ActionIds and an empty argument Bundle, so the destination receives nothing from them.
         * Each call returns a new object; nothing is cached or shared between calls.
         */
        fun idOnlyActionOne(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionOne)

        fun idOnlyActionTwo(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionTwo)

        /**
         * The parameter is called bounds, but MapLayersDialog2 stores it in its coordinateBounds
         * field and writes it under the key "coordinateBounds". A destination that looks up
         * "bounds" would find nothing. A null bounds is accepted and ends up as a null entry under
         * that key.
         */
        fun mapLayersDialog(bounds: CoordinateBounds?, allowRoutesTab: Boolean, allowPoiTab: Boolean): NavDirections = MapLayersDialog2(bounds, allowRoutesTab, allowPoiTab)

        fun idOnlyActionThree(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionThree)

        /**
         * download is required here, while overlayDownloads may be null. The single download goes
         * through the Parcelable/Serializable check in MoreDownloadAreaFragment2. The array goes
         * straight into putParcelableArray, which compiles only because the element type of the
         * array is Parcelable.
         */
        fun moreDownloadAreaFragment(download: Download, overlayDownloads: Array<Download>?): NavDirections = MoreDownloadAreaFragment2(download, overlayDownloads)

        fun idOnlyActionFour(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionFour)

        fun idOnlyActionFive(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionFive)

        /**
         * Six positional arguments are forwarded in constructor order. currentIndex is not checked
         * against photos.size at any point here. For example, index 5 with a three-element photos
         * array reaches the destination unchanged, so any bounds rule has to live with the code
         * that reads the Bundle.
         */
        fun photoViewerFragment(routeType: RouteType, routeOrTraceId: Long, isOwner: Boolean, photos: Array<Media>, currentIndex: Int, requestCode: Int): NavDirections = PhotoViewerFragment2(routeType, routeOrTraceId, isOwner, photos, currentIndex, requestCode)

        /**
         * location is a non-null Point. requestCode goes under the key "requestCode", the same key
         * that every class in this file that takes a request code uses for it.
         */
        fun poiDialog(location: Point, requestCode: Int): NavDirections = PoiDialog2(location, requestCode)

        /**
         * email may be null. In that case putString writes a null entry, and
         * RecoverPasswordDialog2.hashCode falls back to 0 through Kotlin's null-safe hashCode.
         */
        fun recoverPasswordDialog(email: String?): NavDirections = RecoverPasswordDialog2(email)

        fun routeAddFeedBackDialog(routeId: Long): NavDirections = RouteAddFeedBackDialog2(routeId)

        /**
         * routeIds has no nullable variant. An empty LongArray is accepted and stored as an empty
         * array, which a reader can tell apart from a missing key.
         */
        fun routeAddToListDialog(routeIds: LongArray): NavDirections = RouteAddToListDialog2(routeIds)

        /**
         * Eight values are forwarded positionally to RouteEditSaveDialog2. routeId and
         * routeActivityId are both Long, and routeName and routeDescription are both String, so
         * swapping either pair here or in the constructor still compiles and silently exchanges
         * the values. routePhotos may be null, unlike the two strings.
         */
        fun routeEditSaveDialog(routeId: Long, routeName: String, routeActivityId: Long, routePrivate: Boolean, routeDescription: String, routePhotos: Array<Media>?, editSaveType: EditSaveType, requestCode: Int): NavDirections = RouteEditSaveDialog2(routeId, routeName, routeActivityId, routePrivate, routeDescription, routePhotos, editSaveType, requestCode)

        fun routeExportShareDialog(items: Array<ActionMenuItem>, requestCode: Int): NavDirections = RouteExportShareDialog2(items, requestCode)

        /**
         * Takes the same filters, defaultFilters and requestCode as searchFiltersDialog, plus
         * activitiesAllowed. A null activitiesAllowed is written as a null LongArray entry rather
         * than being omitted.
         */
        fun routeFiltersDialog(filters: Array<RouteFilter.Filter>, defaultFilters: Array<RouteFilter.Filter>, activitiesAllowed: LongArray?, requestCode: Int): NavDirections = RouteFiltersDialog2(filters, defaultFilters, activitiesAllowed, requestCode)

        /**
         * Only routeId is required. For example, routeFragment(42L) yields routeType
         * RouteType.ROUTE, routeName null and fromDownload false. All four values are still
         * written to the Bundle, so the destination sees explicit values instead of absent keys.
         * The defaults exist only in this factory, not in RouteFragment2.
         */
        fun routeFragment(routeId: Long, routeType: RouteType = RouteType.ROUTE, routeName: String? = null, fromDownload: Boolean = false): NavDirections = RouteFragment2(routeId, routeType, routeName, fromDownload)

        fun routePhotoChooserDialog(photos: Array<Media>, selectedPhotos: Array<Media>, requestCode: Int): NavDirections = RoutePhotoChooserDialog2(photos, selectedPhotos, requestCode)

        /**
         * Twenty positional parameters with no defaults. Apart from route, systemUnit and media,
         * the list matches listPickerDialog, and both write the same key names, such as
         * "checkedItems" and "saveButtonPosition". Several neighbouring parameters share a type:
         * titleRes, saveButtonRes, subtitleRes and informationRes are Int, and checkedItem and
         * defaultCheckedItem are Long. A reordering here or in the constructor therefore compiles
         * and swaps values without warning.
         */
        fun routeReportDialog(route: Route?, systemUnit: SystemUnit, media: Media?, title: String?, titleRes: Int, saveButton: String?, saveButtonRes: Int, subtitle: String?, subtitleRes: Int, information: String?, informationRes: Int, items: Array<ListPickerItem>?, checkedItems: LongArray?, defaultCheckedItems: LongArray?, checkedItem: Long, defaultCheckedItem: Long, minimumCheckedItemCount: Int, maximumCheckedItemCount: Int, saveButtonPosition: ListPickerDialog.SaveButtonPosition, requestCode: Int): NavDirections = RouteReportDialog2(route, systemUnit, media, title, titleRes, saveButton, saveButtonRes, subtitle, subtitleRes, information, informationRes, items, checkedItems, defaultCheckedItems, checkedItem, defaultCheckedItem, minimumCheckedItemCount, maximumCheckedItemCount, saveButtonPosition, requestCode)

        fun routeSettingsDialog(allowShowLaneTypeOption: Boolean): NavDirections = RouteSettingsDialog2(allowShowLaneTypeOption)

        /**
         * route must be non-null here. RouteShareSocialDialog2 throws
         * UnsupportedOperationException from its arguments getter when Route implements neither
         * Parcelable nor Serializable.
         */
        fun routeShareSocialDialog(route: Route): NavDirections = RouteShareSocialDialog2(route)

        /**
         * sortingTargetList is a plain String array written with putStringArray. The current and
         * default target, and the current and default direction, are passed as separate parameters
         * of the same two types. Passing sortingTarget in the defaultSortingTarget slot compiles
         * without complaint.
         */
        fun routeSortingDialog(sortingTargetList: Array<String>, sortingTarget: SortingTarget, sortingDirection: SortingDirection, defaultSortingTarget: SortingTarget, defaultSortingDirection: SortingDirection, requestCode: Int): NavDirections = RouteSortingDialog2(sortingTargetList, sortingTarget, sortingDirection, defaultSortingTarget, defaultSortingDirection, requestCode)

        /**
         * The parameter filter becomes RoutesFragment2's initialTabCategory field and is written
         * under the key "initialTabCategory", not "filter". Passing null writes a null entry.
         */
        fun routesFragment(filter: RouteFilter.CategoryFilter?): NavDirections = RoutesFragment2(filter)

        /**
         * trace is non-null. SaveRecordingDialog2 writes it under "trace" and throws from its
         * arguments getter if RecordingHistoricTrace implements neither Parcelable nor
         * Serializable.
         */
        fun saveRecordingDialog(trace: RecordingHistoricTrace): NavDirections = SaveRecordingDialog2(trace)

        fun idOnlyActionSix(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionSix)

        fun idOnlyActionSeven(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionSeven)

        /**
         * Same arguments as routeFiltersDialog minus activitiesAllowed. Both factories write
         * "filters" and "defaultFilters" with putParcelableArray, so those arrays have a
         * Parcelable element type.
         */
        fun searchFiltersDialog(filters: Array<RouteFilter.Filter>, defaultFilters: Array<RouteFilter.Filter>, requestCode: Int): NavDirections = SearchFiltersDialog2(filters, defaultFilters, requestCode)

        /**
         * x and y are stored as Floats. ActionMenuMoreDialog2 compares them with Float.compare, so
         * directions built from 0f and -0f are not equal, while two built from Float.NaN are.
         */
        fun actionMenuMoreDialog(x: Float, y: Float, items: Array<ActionMenuItem>, requestCode: Int): NavDirections = ActionMenuMoreDialog2(x, y, items, requestCode)

        /**
         * Every parameter has a default, so searchFragment() is a valid call. It produces a Bundle
         * in which the six nullable keys are present with null values and openSearchDialog is
         * false. The four corner values are Strings and are forwarded without parsing or range
         * checks.
         */
        fun searchFragment(searchAuthor: String? = null, searchActivities: LongArray? = null, searchNorthWestLat: String? = null, searchNorthWestLng: String? = null, searchSouthEastLat: String? = null, searchSouthEastLng: String? = null, openSearchDialog: Boolean = false): NavDirections = SearchFragment2(searchAuthor, searchActivities, searchNorthWestLat, searchNorthWestLng, searchSouthEastLat, searchSouthEastLng, openSearchDialog)

        /**
         * Takes the same parameters as listPickerDialog except items, and ActivityPickerDialog2
         * writes no "items" key. checkedItem and defaultCheckedItem default to -1L,
         * minimumCheckedItemCount to 0 and maximumCheckedItemCount to 9999. All of these are
         * copied into the Bundle exactly as given.
         */
        fun activityPickerDialog(title: String? = null, titleRes: Int = 0, saveButton: String? = null, saveButtonRes: Int = 0, subtitle: String? = null, subtitleRes: Int = 0, information: String? = null, informationRes: Int = 0, checkedItems: LongArray? = null, defaultCheckedItems: LongArray? = null, checkedItem: Long = -1L, defaultCheckedItem: Long = -1L, minimumCheckedItemCount: Int = 0, maximumCheckedItemCount: Int = 9999, saveButtonPosition: ListPickerDialog.SaveButtonPosition = ListPickerDialog.SaveButtonPosition.HEADER, requestCode: Int = 0): NavDirections = ActivityPickerDialog2(title, titleRes, saveButton, saveButtonRes, subtitle, subtitleRes, information, informationRes, checkedItems, defaultCheckedItems, checkedItem, defaultCheckedItem, minimumCheckedItemCount, maximumCheckedItemCount, saveButtonPosition, requestCode)

        /**
         * min, max, step, value and defaultValue are required and forwarded without checks. A call
         * such as sliderDialog(0f, 10f, 1f, 15f, 5f) reaches the destination with value outside
         * the range from min to max, so any clamping belongs to the reader. valueFormatter
         * defaults to SliderDialog.ValueFormatter.NONE.
         */
        fun sliderDialog(min: Float, max: Float, step: Float, value: Float, defaultValue: Float, title: String? = null, titleRes: Int = 0, saveButton: String? = null, saveButtonRes: Int = 0, subtitle: String? = null, subtitleRes: Int = 0, labelValues: Array<String>? = null, valueFormatter: SliderDialog.ValueFormatter = SliderDialog.ValueFormatter.NONE, requestCode: Int = 0): NavDirections = SliderDialog2(min, max, step, value, defaultValue, title, titleRes, saveButton, saveButtonRes, subtitle, subtitleRes, labelValues, valueFormatter, requestCode)

        /**
         * Forty-three defaulted parameters are forwarded positionally to AlertDialog, and most of
         * them are Int. The order here must therefore match the constructor exactly. The neutral
         * group lists neutralButtonColor before neutralButtonIconRes, while the positive and
         * negative groups put the icon resource first. Moving one of these in only one place still
         * compiles. The colour defaults of Int.MIN_VALUE are written unchanged under their keys.
         */
        fun alertDialog(titleRes: Int = 0, title: String? = null, messageRes: Int = 0, message: String? = null, iconRes: Int = 0, iconBitmap: Bitmap? = null, iconAttribute: Int = 0, iconColorAsTextColor: Boolean = true, iconColor: Int = Int.MIN_VALUE, iconColorRes: Int = 0, positiveButtonRes: Int = 0, positiveButton: String? = null, positiveButtonIconRes: Int = 0, positiveButtonColor: Int = Int.MIN_VALUE, positiveButtonColorRes: Int = 0, positiveButtonColorStateList: ColorStateList? = null, positiveButtonColorStateListRes: Int = 0, negativeButtonRes: Int = 0, negativeButton: String? = null, negativeButtonIconRes: Int = 0, negativeButtonColor: Int = Int.MIN_VALUE, negativeButtonColorRes: Int = 0, negativeButtonColorStateList: ColorStateList? = null, negativeButtonColorStateListRes: Int = 0, neutralButtonRes: Int = 0, neutralButton: String? = null, neutralButtonColor: Int = Int.MIN_VALUE, neutralButtonIconRes: Int = 0, neutralButtonColorRes: Int = 0, neutralButtonColorStateList: ColorStateList? = null, neutralButtonColorStateListRes: Int = 0, cancelable: Boolean = true, itemsRes: Int = 0, items: Array<String>? = null, multiChoiceItemsRes: Int = 0, multiChoiceItems: Array<String>? = null, multiChoiceCheckedItems: BooleanArray? = null, singleChoiceItemsRes: Int = 0, singleChoiceItems: Array<String>? = null, singleChoiceCheckedItem: Int = -1, customViewRes: Int = 0, extras: Bundle? = null, requestCode: Int = 0): NavDirections = AlertDialog(titleRes, title, messageRes, message, iconRes, iconBitmap, iconAttribute, iconColorAsTextColor, iconColor, iconColorRes, positiveButtonRes, positiveButton, positiveButtonIconRes, positiveButtonColor, positiveButtonColorRes, positiveButtonColorStateList, positiveButtonColorStateListRes, negativeButtonRes, negativeButton, negativeButtonIconRes, negativeButtonColor, negativeButtonColorRes, negativeButtonColorStateList, negativeButtonColorStateListRes, neutralButtonRes, neutralButton, neutralButtonColor, neutralButtonIconRes, neutralButtonColorRes, neutralButtonColorStateList, neutralButtonColorStateListRes, cancelable, itemsRes, items, multiChoiceItemsRes, multiChoiceItems, multiChoiceCheckedItems, singleChoiceItemsRes, singleChoiceItems, singleChoiceCheckedItem, customViewRes, extras, requestCode)

        fun idOnlyActionEight(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionEight)

        fun idOnlyActionNine(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionNine)

        /**
         * All four arguments are non-null. title, locality and marker are plain Strings, while
         * location goes through the Point check in StartEndMarkerDialog2, which throws if Point
         * implements neither interface.
         */
        fun startEndMarkerDialog(title: String, locality: String, location: Point, marker: String): NavDirections = StartEndMarkerDialog2(title, locality, location, marker)

        /**
         * The only argument is requestCode, which is stored under "requestCode" and also serves
         * directly as the hash code of CreateRouteDialog2.
         */
        fun createRouteDialog(requestCode: Int): NavDirections = CreateRouteDialog2(requestCode)

        fun idOnlyActionTen(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionTen)

        /**
         * gpxUri may be null. android.net.Uri implements Parcelable, so CreateRouteFragment2
         * writes it with putParcelable under "gpxUri".
         */
        fun createRouteFragment(gpxUri: Uri?): NavDirections = CreateRouteFragment2(gpxUri)

        fun idOnlyActionEleven(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionEleven)

        fun idOnlyActionTwelve(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionTwelve)

        fun idOnlyActionThirteen(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionThirteen)

        /**
         * mode is required and written under the key "mode". CreateRouteModeDialog has no throwing
         * branch, so if RouteShapeMode implemented neither interface, the "mode" key would simply
         * be missing.
         */
        fun createRouteModeDialog(mode: RouteShapeMode, requestCode: Int): NavDirections = CreateRouteModeDialog(mode, requestCode)

        fun idOnlyActionFourteen(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionFourteen)

        /**
         * Unlike moreDownloadAreaFragment, download may be null here, and so may point. zoom is a
         * required Float, which DownloadAreaDialog2 compares with Float.compare in equals.
         */
        fun downloadAreaDialog(download: Download?, overlayDownloads: Array<Download>?, point: Point?, zoom: Float): NavDirections = DownloadAreaDialog2(download, overlayDownloads, point, zoom)

        /**
         * coordinateBounds may be null and is written under "coordinateBounds", the same key that
         * mapLayersDialog uses for its bounds.
         */
        fun downloadMapTilePickerDialog(routeId: Long, coordinateBounds: CoordinateBounds?): NavDirections = DownloadMapTilePickerDialog2(routeId, coordinateBounds)

        fun downloadSummaryDialog(routeId: Long, point: Point?, zoom: Float): NavDirections = DownloadSummaryDialog2(routeId, point, zoom)

        /**
         * validator is an object argument, not a plain value. EditTextDialog2 stores it through
         * the Parcelable/Serializable check, so it must implement one of them to reach the
         * destination. allowSavingDefaultValue defaults to false and is always written.
         */
        fun editTextDialog(title: String? = null, titleRes: Int = 0, saveButton: String? = null, saveButtonRes: Int = 0, message: String? = null, messageRes: Int = 0, multiline: Boolean = false, hint: String? = null, hintRes: Int = 0, value: String? = null, validator: CharSequenceValidator? = null, saveButtonPosition: EditTextDialog.SaveButtonPosition = EditTextDialog.SaveButtonPosition.HEADER, allowSavingDefaultValue: Boolean = false, requestCode: Int = 0): NavDirections = EditTextDialog2(title, titleRes, saveButton, saveButtonRes, message, messageRes, multiline, hint, hintRes, value, validator, saveButtonPosition, allowSavingDefaultValue, requestCode)

        /**
         * No defaults, so every caller supplies all nine values. The exception travels inside the
         * Bundle: java.lang.Exception is Serializable but not Parcelable, so ErrorDialog2 writes
         * it with putSerializable, together with whatever it references, such as its cause.
         */
        fun errorDialog(exception: Exception?, title: String?, message: String?, buttonText: String?, buttonColor: Int, appErrorCode: AppErrorCode, screenName: String?, cancelable: Boolean, requestCode: Int): NavDirections = ErrorDialog2(exception, title, message, buttonText, buttonColor, appErrorCode, screenName, cancelable, requestCode)

        fun explorerDialog(feature: Feature? = null, requestCode: Int = 0): NavDirections = ExplorerDialog2(feature, requestCode)

        /**
         * currentStep is an Int forwarded as is. Nothing here checks it against steps.size, so a
         * step index of 4 with a three-element array arrives unchanged.
         */
        fun featureDiscoveryDialog(sharedPreferenceId: String, steps: Array<FeatureDiscoveryStep>, currentStep: Int): NavDirections = FeatureDiscoveryDialog2(sharedPreferenceId, steps, currentStep)

        fun idOnlyActionFifteen(): NavDirections = ActionOnlyNavDirections(ActionIds.idOnlyActionFifteen)

        /**
         * An id-only action like the idOnlyAction factories, with an empty Bundle and the id
         * ActionIds.toSaveRecordingSuccessHome.
         */
        fun toSaveRecordingSuccessHome(): NavDirections = ActionOnlyNavDirections(ActionIds.toSaveRecordingSuccessHome)

        /**
         * Eighteen defaulted parameters, with type defaulting to
         * InformationDialogType.INFORMATION. Each resource/text pair alternates Int and String, so
         * swapping the two members of one pair does not compile. Moving a whole pair past another
         * pair does compile, because the types line up again.
         */
        fun informationDialog(type: InformationDialogType = InformationDialogType.INFORMATION, titleIconRes: Int = 0, titleRes: Int = 0, title: String? = null, messageRes: Int = 0, message: String? = null, iconRes: Int = 0, iconTintable: Boolean = true, onSurfaceButtonRes: Int = 0, onSurfaceButton: String? = null, primaryButtonRes: Int = 0, primaryButton: String? = null, explorerButtonRes: Int = 0, explorerButton: String? = null, textButtonRes: Int = 0, textButton: String? = null, cancelable: Boolean = true, requestCode: Int = 0): NavDirections = InformationDialog(type, titleIconRes, titleRes, title, messageRes, message, iconRes, iconTintable, onSurfaceButtonRes, onSurfaceButton, primaryButtonRes, primaryButton, explorerButtonRes, explorerButton, textButtonRes, textButton, cancelable, requestCode)

        /**
         * roadClasses may be null, but LaneTypesLegendDialog2 still throws when the RoadClasses
         * class implements neither interface. The check looks at the type, not the value, so a
         * null argument does not avoid it.
         */
        fun laneTypesLegendDialog(roadClasses: RoadClasses?, systemUnit: SystemUnit): NavDirections = LaneTypesLegendDialog2(roadClasses, systemUnit)

        /**
         * The general list picker. items, checkedItems and defaultCheckedItems may all be null and
         * are written as null entries. The defaults are the same as in activityPickerDialog,
         * including -1L for checkedItem and 9999 for maximumCheckedItemCount.
         */
        fun listPickerDialog(title: String? = null, titleRes: Int = 0, saveButton: String? = null, saveButtonRes: Int = 0, subtitle: String? = null, subtitleRes: Int = 0, information: String? = null, informationRes: Int = 0, items: Array<ListPickerItem>? = null, checkedItems: LongArray? = null, defaultCheckedItems: LongArray? = null, checkedItem: Long = -1L, defaultCheckedItem: Long = -1L, minimumCheckedItemCount: Int = 0, maximumCheckedItemCount: Int = 9999, saveButtonPosition: ListPickerDialog.SaveButtonPosition = ListPickerDialog.SaveButtonPosition.HEADER, requestCode: Int = 0): NavDirections = ListPickerDialog2(title, titleRes, saveButton, saveButtonRes, subtitle, subtitleRes, information, informationRes, items, checkedItems, defaultCheckedItems, checkedItem, defaultCheckedItem, minimumCheckedItemCount, maximumCheckedItemCount, saveButtonPosition, requestCode)

    }

    /**
     * Carries the map-layers arguments. Being private, it is created only through mapLayersDialog.
     * Its fields are read-only, and arguments is computed, so each read returns a new Bundle with
     * the same contents. Changes a caller makes to one returned Bundle never reach the next one or
     * this object.
     */
    private class MapLayersDialog2(private val coordinateBounds: CoordinateBounds?, private val allowRoutesTab: Boolean, private val allowPoiTab: Boolean) : NavDirections {

        /**
         * Set once per instance from ActionIds. When this object is passed to
         * NavController.navigate, the controller looks up the action by this id and hands the
         * Bundle from arguments to the destination.
         */
        override val actionId: Int = ActionIds.mapLayersDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            // The test asks whether the declared CoordinateBounds class implements Parcelable, not
            // the runtime value. It gives the same answer on every call and for a null
            // coordinateBounds too. Parcelable is tested first, so a type implementing both
            // interfaces is written with putParcelable. A Kotlin enum passes the second test
            // because java.lang.Enum implements Serializable.
            if (Parcelable::class.java.isAssignableFrom(CoordinateBounds::class.java)) {
                result.putParcelable("coordinateBounds", coordinateBounds as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(CoordinateBounds::class.java)) {
                result.putSerializable("coordinateBounds", coordinateBounds as Serializable?)
            } else {
                // Thrown from the arguments getter, not from the constructor. mapLayersDialog(...)
                // itself succeeds, and the failure only surfaces when something reads arguments,
                // which normally happens during navigation.
                throw UnsupportedOperationException(CoordinateBounds::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Both flags are written even when false, so the destination always finds an explicit
            // Boolean under "allowRoutesTab" and "allowPoiTab".
            result.putBoolean("allowRoutesTab", allowRoutesTab)
            result.putBoolean("allowPoiTab", allowPoiTab)
            return result
        }

        /**
         * Identity is checked first, then the type with !is. Another NavDirections implementation
         * with the same id and Bundle is therefore never equal. After that, fields are compared in
         * constructor order, and the first difference returns false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MapLayersDialog2) return false
            if (coordinateBounds != other.coordinateBounds) return false
            if (allowRoutesTab != other.allowRoutesTab) return false
            if (allowPoiTab != other.allowPoiTab) return false
            return true
        }

        /**
         * Each field folds in as 31 * result + hash. With coordinateBounds null (hash 0),
         * allowRoutesTab true (1231) and allowPoiTab false (1237), the result is 0, then 31*0+1231
         * = 1231, then 31*1231+1237 = 39398. Changing the field order changes the hash.
         */
        override fun hashCode(): Int {
            var result = coordinateBounds.hashCode()
            result = 31 * result + allowRoutesTab.hashCode()
            result = 31 * result + allowPoiTab.hashCode()
            return result
        }

        /**
         * The label starts with ActionGlobal and omits the 2 suffix of the class name. A search of
         * logs for this object should use that label, not the class name.
         */
        override fun toString(): String = "ActionGlobalMapLayersDialog(coordinateBounds=$coordinateBounds, allowRoutesTab=$allowRoutesTab, allowPoiTab=$allowPoiTab)"
    }

    /**
     * Carries one required download plus an optional array of overlay downloads. It is created
     * only by moreDownloadAreaFragment.
     */
    private class MoreDownloadAreaFragment2(private val download: Download, private val overlayDownloads: Array<Download>?) : NavDirections {

        override val actionId: Int = ActionIds.moreDownloadAreaFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The Download check runs before the array is written. If Download implemented neither
            // interface, the getter would throw here and no Bundle would be returned at all.
            if (Parcelable::class.java.isAssignableFrom(Download::class.java)) {
                result.putParcelable("download", download as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Download::class.java)) {
                result.putSerializable("download", download as Serializable)
            } else {
                throw UnsupportedOperationException(Download::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A null overlayDownloads is stored as a null entry under "overlayDownloads". An empty
            // array is stored as an empty array, so readers can tell the two apart.
            result.putParcelableArray("overlayDownloads", overlayDownloads)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MoreDownloadAreaFragment2) return false
            if (download != other.download) return false
            if (overlayDownloads != other.overlayDownloads) return false
            return true
        }

        override fun hashCode(): Int {
            var result = download.hashCode()
            // Arrays.hashCode returns 0 for a null array and 1 for an empty one. Otherwise it
            // combines element hashes in order, so the same elements in another order give a
            // different hash.
            result = 31 * result + Arrays.hashCode(overlayDownloads)
            return result
        }

        /**
         * Arrays.toString prints the elements, as in "[a, b]", or "null" for a null array, instead
         * of the array's identity string that plain interpolation would produce.
         */
        override fun toString(): String = "ActionGlobalMoreDownloadAreaFragment(download=$download, overlayDownloads=${Arrays.toString(overlayDownloads)})"
    }

    /**
     * Carries the photo viewer arguments. routeType must implement Parcelable or Serializable, or
     * the getter throws. routeOrTraceId, isOwner, currentIndex and requestCode are written as
     * primitives.
     */
    private class PhotoViewerFragment2(private val routeType: RouteType, private val routeOrTraceId: Long, private val isOwner: Boolean, private val photos: Array<Media>, private val currentIndex: Int, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.photoViewerFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(RouteType::class.java)) {
                result.putParcelable("routeType", routeType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                result.putSerializable("routeType", routeType as Serializable)
            } else {
                throw UnsupportedOperationException(RouteType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putLong("routeOrTraceId", routeOrTraceId)
            result.putBoolean("isOwner", isOwner)
            // photos is non-null here, but an empty array is accepted and stored as is.
            // currentIndex, written two lines below, is not checked against it.
            result.putParcelableArray("photos", photos)
            result.putInt("currentIndex", currentIndex)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PhotoViewerFragment2) return false
            if (routeType != other.routeType) return false
            if (routeOrTraceId != other.routeOrTraceId) return false
            if (isOwner != other.isOwner) return false
            if (photos != other.photos) return false
            if (currentIndex != other.currentIndex) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = routeType.hashCode()
            // Long.hashCode XORs the upper and lower 32 bits. A routeOrTraceId of 5 hashes to 5,
            // and 4294967296 (one in the upper half) hashes to 1.
            result = 31 * result + routeOrTraceId.hashCode()
            result = 31 * result + isOwner.hashCode()
            result = 31 * result + Arrays.hashCode(photos)
            // An Int is its own hash, so currentIndex and requestCode are added directly. For
            // example, 31 * result + 3 for index 3.
            result = 31 * result + currentIndex
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalPhotoViewerFragment(routeType=$routeType, routeOrTraceId=$routeOrTraceId, isOwner=$isOwner, photos=${Arrays.toString(photos)}, currentIndex=$currentIndex, requestCode=$requestCode)"
    }

    /**
     * Carries a required Point and a request code for the point-of-interest destination. The Point
     * check throws from the getter when Point implements neither interface.
     */
    private class PoiDialog2(private val location: Point, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.poiDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Point::class.java)) {
                result.putParcelable("location", location as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Point::class.java)) {
                result.putSerializable("location", location as Serializable)
            } else {
                throw UnsupportedOperationException(Point::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PoiDialog2) return false
            if (location != other.location) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // location is non-null, so its own hashCode is used directly. With a hash h and
            // requestCode 7, the result is 31*h + 7.
            var result = location.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalPoiDialog(location=$location, requestCode=$requestCode)"
    }

    /**
     * Carries one optional email string. It is the smallest object-free direction besides
     * CreateRouteDialog2.
     */
    private class RecoverPasswordDialog2(private val email: String?) : NavDirections {

        override val actionId: Int = ActionIds.recoverPasswordDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("email", email)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecoverPasswordDialog2) return false
            if (email != other.email) return false
            return true
        }

        override fun hashCode(): Int {
            // Kotlin's hashCode on a nullable receiver returns 0 for null. An email of null hashes
            // to 0, and "ab" hashes to 97*31+98 = 3105.
            return email.hashCode()
        }

        override fun toString(): String = "ActionGlobalRecoverPasswordDialog(email=$email)"
    }

    /**
     * Carries only a route id. Equality and hashing depend on that single Long.
     */
    private class RouteAddFeedBackDialog2(private val routeId: Long) : NavDirections {

        override val actionId: Int = ActionIds.routeAddFeedBackDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("routeId", routeId)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteAddFeedBackDialog2) return false
            if (routeId != other.routeId) return false
            return true
        }

        override fun hashCode(): Int {
            // For example, routeId 42 hashes to 42 because its upper 32 bits are zero.
            return routeId.hashCode()
        }

        override fun toString(): String = "ActionGlobalRouteAddFeedBackDialog(routeId=$routeId)"
    }

    /**
     * Carries the ids of the routes to be added, written with putLongArray.
     */
    private class RouteAddToListDialog2(private val routeIds: LongArray) : NavDirections {

        override val actionId: Int = ActionIds.routeAddToListDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLongArray("routeIds", routeIds)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteAddToListDialog2) return false
            if (routeIds != other.routeIds) return false
            return true
        }

        override fun hashCode(): Int {
            // Arrays.hashCode on a LongArray starts at 1 and folds each element's Long hash. [1,
            // 2] gives 31*1+1 = 32, then 31*32+2 = 994, while [2, 1] gives a different value.
            return Arrays.hashCode(routeIds)
        }

        override fun toString(): String = "ActionGlobalRouteAddToListDialog(routeIds=${Arrays.toString(routeIds)})"
    }

    /**
     * Carries the editable fields of a route plus the edit/save mode and a request code.
     * editSaveType is the only object argument that goes through the interface check.
     */
    private class RouteEditSaveDialog2(private val routeId: Long, private val routeName: String, private val routeActivityId: Long, private val routePrivate: Boolean, private val routeDescription: String, private val routePhotos: Array<Media>?, private val editSaveType: EditSaveType, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.routeEditSaveDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("routeId", routeId)
            result.putString("routeName", routeName)
            result.putLong("routeActivityId", routeActivityId)
            result.putBoolean("routePrivate", routePrivate)
            result.putString("routeDescription", routeDescription)
            // A null routePhotos becomes a null entry under "routePhotos". The putParcelableArray
            // call requires Media to be Parcelable.
            result.putParcelableArray("routePhotos", routePhotos)
            // This check runs after the primitive and array values are already in the Bundle. If
            // it throws, that partly filled Bundle is discarded, because the exception leaves the
            // getter.
            if (Parcelable::class.java.isAssignableFrom(EditSaveType::class.java)) {
                result.putParcelable("editSaveType", editSaveType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(EditSaveType::class.java)) {
                result.putSerializable("editSaveType", editSaveType as Serializable)
            } else {
                throw UnsupportedOperationException(EditSaveType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteEditSaveDialog2) return false
            if (routeId != other.routeId) return false
            if (routeName != other.routeName) return false
            if (routeActivityId != other.routeActivityId) return false
            if (routePrivate != other.routePrivate) return false
            if (routeDescription != other.routeDescription) return false
            if (routePhotos != other.routePhotos) return false
            if (editSaveType != other.editSaveType) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = routeId.hashCode()
            result = 31 * result + routeName.hashCode()
            result = 31 * result + routeActivityId.hashCode()
            result = 31 * result + routePrivate.hashCode()
            result = 31 * result + routeDescription.hashCode()
            // The null-safe form yields 0 for a null routePhotos, the same value
            // Arrays.hashCode(null) gives in the other classes.
            result = 31 * result + (routePhotos?.let { Arrays.hashCode(it) } ?: 0)
            result = 31 * result + editSaveType.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalRouteEditSaveDialog(routeId=$routeId, routeName=$routeName, routeActivityId=$routeActivityId, routePrivate=$routePrivate, routeDescription=$routeDescription, routePhotos=${Arrays.toString(routePhotos)}, editSaveType=$editSaveType, requestCode=$requestCode)"
    }

    /**
     * Carries a non-null array of menu items and a request code. Items are written with
     * putParcelableArray, so ActionMenuItem is Parcelable.
     */
    private class RouteExportShareDialog2(private val items: Array<ActionMenuItem>, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.routeExportShareDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putParcelableArray("items", items)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteExportShareDialog2) return false
            if (items != other.items) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // The hash starts from the items array contents. For an empty items array and
            // requestCode 2, the result is 31*1+2 = 33.
            var result = Arrays.hashCode(items)
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalRouteExportShareDialog(items=${Arrays.toString(items)}, requestCode=$requestCode)"
    }

    /**
     * Carries the current filters, the defaults they can be reset to, an optional list of allowed
     * activity ids, and a request code.
     */
    private class RouteFiltersDialog2(private val filters: Array<RouteFilter.Filter>, private val defaultFilters: Array<RouteFilter.Filter>, private val activitiesAllowed: LongArray?, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.routeFiltersDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putParcelableArray("filters", filters)
            result.putParcelableArray("defaultFilters", defaultFilters)
            result.putLongArray("activitiesAllowed", activitiesAllowed)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteFiltersDialog2) return false
            if (filters != other.filters) return false
            if (defaultFilters != other.defaultFilters) return false
            if (activitiesAllowed != other.activitiesAllowed) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = Arrays.hashCode(filters)
            result = 31 * result + Arrays.hashCode(defaultFilters)
            // Arrays.hashCode(null) is 0, so a null activitiesAllowed contributes 0, while an
            // empty one contributes 1.
            result = 31 * result + Arrays.hashCode(activitiesAllowed)
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalRouteFiltersDialog(filters=${Arrays.toString(filters)}, defaultFilters=${Arrays.toString(defaultFilters)}, activitiesAllowed=${Arrays.toString(activitiesAllowed)}, requestCode=$requestCode)"
    }

    /**
     * Carries the route screen arguments. The defaults for routeType, routeName and fromDownload
     * are applied in routeFragment, not here.
     */
    private class RouteFragment2(private val routeId: Long, private val routeType: RouteType, private val routeName: String?, private val fromDownload: Boolean) : NavDirections {

        override val actionId: Int = ActionIds.routeFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("routeId", routeId)
            // There is no throwing else here. If RouteType implemented neither interface, no
            // "routeType" entry would be written and the Bundle would still be returned.
            if (Parcelable::class.java.isAssignableFrom(RouteType::class.java)) {
                result.putParcelable("routeType", routeType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                result.putSerializable("routeType", routeType as Serializable)
            }
            result.putString("routeName", routeName)
            result.putBoolean("fromDownload", fromDownload)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteFragment2) return false
            if (routeId != other.routeId) return false
            if (routeType != other.routeType) return false
            if (routeName != other.routeName) return false
            if (fromDownload != other.fromDownload) return false
            return true
        }

        override fun hashCode(): Int {
            var result = routeId.hashCode()
            result = 31 * result + routeType.hashCode()
            // routeName may be null, and Kotlin's null-safe hashCode gives 0 for it. For example,
            // a route with no name contributes 31 * result + 0 at this step.
            result = 31 * result + routeName.hashCode()
            result = 31 * result + fromDownload.hashCode()
            return result
        }

        override fun toString(): String = "ActionGlobalRouteFragment(routeId=$routeId, routeType=$routeType, routeName=$routeName, fromDownload=$fromDownload)"
    }

    /**
     * Carries all candidate photos and the currently selected ones as two independent arrays.
     * Nothing here checks that selectedPhotos is contained in photos.
     */
    private class RoutePhotoChooserDialog2(private val photos: Array<Media>, private val selectedPhotos: Array<Media>, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.routePhotoChooserDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putParcelableArray("photos", photos)
            result.putParcelableArray("selectedPhotos", selectedPhotos)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RoutePhotoChooserDialog2) return false
            if (photos != other.photos) return false
            if (selectedPhotos != other.selectedPhotos) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = Arrays.hashCode(photos)
            // Both arrays are hashed by contents, photos first. Swapping which array is passed as
            // photos and which as selectedPhotos changes the hash.
            result = 31 * result + Arrays.hashCode(selectedPhotos)
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalRoutePhotoChooserDialog(photos=${Arrays.toString(photos)}, selectedPhotos=${Arrays.toString(selectedPhotos)}, requestCode=$requestCode)"
    }

    /**
     * Combines a route, unit system and optional media item with the full set of list-picker
     * arguments. The object checks for route, systemUnit, media and saveButtonPosition have no
     * throwing branch.
     */
    private class RouteReportDialog2(private val route: Route?, private val systemUnit: SystemUnit, private val media: Media?, private val title: String?, private val titleRes: Int, private val saveButton: String?, private val saveButtonRes: Int, private val subtitle: String?, private val subtitleRes: Int, private val information: String?, private val informationRes: Int, private val items: Array<ListPickerItem>?, private val checkedItems: LongArray?, private val defaultCheckedItems: LongArray?, private val checkedItem: Long, private val defaultCheckedItem: Long, private val minimumCheckedItemCount: Int, private val maximumCheckedItemCount: Int, private val saveButtonPosition: ListPickerDialog.SaveButtonPosition, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.routeReportDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            // route may be null. The cast to Parcelable? or Serializable? passes null through, so
            // a null route is written as a null entry under "route".
            if (Parcelable::class.java.isAssignableFrom(Route::class.java)) {
                result.putParcelable("route", route as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Route::class.java)) {
                result.putSerializable("route", route as Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(SystemUnit::class.java)) {
                result.putParcelable("systemUnit", systemUnit as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SystemUnit::class.java)) {
                result.putSerializable("systemUnit", systemUnit as Serializable)
            }
            if (Parcelable::class.java.isAssignableFrom(Media::class.java)) {
                result.putParcelable("media", media as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Media::class.java)) {
                result.putSerializable("media", media as Serializable?)
            }
            result.putString("title", title)
            result.putInt("titleRes", titleRes)
            result.putString("saveButton", saveButton)
            result.putInt("saveButtonRes", saveButtonRes)
            result.putString("subtitle", subtitle)
            result.putInt("subtitleRes", subtitleRes)
            result.putString("information", information)
            result.putInt("informationRes", informationRes)
            // The picker items go in with putParcelableArray, and a null items array is stored as
            // a null entry. The two LongArrays follow with the same null handling.
            result.putParcelableArray("items", items)
            result.putLongArray("checkedItems", checkedItems)
            result.putLongArray("defaultCheckedItems", defaultCheckedItems)
            result.putLong("checkedItem", checkedItem)
            result.putLong("defaultCheckedItem", defaultCheckedItem)
            result.putInt("minimumCheckedItemCount", minimumCheckedItemCount)
            result.putInt("maximumCheckedItemCount", maximumCheckedItemCount)
            if (Parcelable::class.java.isAssignableFrom(ListPickerDialog.SaveButtonPosition::class.java)) {
                result.putParcelable("saveButtonPosition", saveButtonPosition as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ListPickerDialog.SaveButtonPosition::class.java)) {
                result.putSerializable("saveButtonPosition", saveButtonPosition as Serializable)
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteReportDialog2) return false
            if (route != other.route) return false
            if (systemUnit != other.systemUnit) return false
            if (media != other.media) return false
            if (title != other.title) return false
            if (titleRes != other.titleRes) return false
            if (saveButton != other.saveButton) return false
            if (saveButtonRes != other.saveButtonRes) return false
            if (subtitle != other.subtitle) return false
            if (subtitleRes != other.subtitleRes) return false
            if (information != other.information) return false
            if (informationRes != other.informationRes) return false
            if (items != other.items) return false
            if (checkedItems != other.checkedItems) return false
            if (defaultCheckedItems != other.defaultCheckedItems) return false
            if (checkedItem != other.checkedItem) return false
            if (defaultCheckedItem != other.defaultCheckedItem) return false
            if (minimumCheckedItemCount != other.minimumCheckedItemCount) return false
            if (maximumCheckedItemCount != other.maximumCheckedItemCount) return false
            if (saveButtonPosition != other.saveButtonPosition) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // Twenty fields are folded in. The repeated 31 * result overflows Int and wraps
            // around, which Kotlin does silently, so large or negative hashes here are expected.
            // Null route, media and strings each contribute 0.
            var result = route.hashCode()
            result = 31 * result + systemUnit.hashCode()
            result = 31 * result + media.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + titleRes
            result = 31 * result + saveButton.hashCode()
            result = 31 * result + saveButtonRes
            result = 31 * result + subtitle.hashCode()
            result = 31 * result + subtitleRes
            result = 31 * result + information.hashCode()
            result = 31 * result + informationRes
            result = 31 * result + Arrays.hashCode(items)
            result = 31 * result + Arrays.hashCode(checkedItems)
            result = 31 * result + Arrays.hashCode(defaultCheckedItems)
            result = 31 * result + checkedItem.hashCode()
            result = 31 * result + defaultCheckedItem.hashCode()
            result = 31 * result + minimumCheckedItemCount
            result = 31 * result + maximumCheckedItemCount
            result = 31 * result + saveButtonPosition.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalRouteReportDialog(route=$route, systemUnit=$systemUnit, media=$media, title=$title, titleRes=$titleRes, saveButton=$saveButton, saveButtonRes=$saveButtonRes, subtitle=$subtitle, subtitleRes=$subtitleRes, information=$information, informationRes=$informationRes, items=${Arrays.toString(items)}, checkedItems=${Arrays.toString(checkedItems)}, defaultCheckedItems=${Arrays.toString(defaultCheckedItems)}, checkedItem=$checkedItem, defaultCheckedItem=$defaultCheckedItem, minimumCheckedItemCount=$minimumCheckedItemCount, maximumCheckedItemCount=$maximumCheckedItemCount, saveButtonPosition=$saveButtonPosition, requestCode=$requestCode)"
    }

    /**
     * Carries one Boolean flag. It is the simplest argument-carrying class apart from the
     * single-id and single-code ones.
     */
    private class RouteSettingsDialog2(private val allowShowLaneTypeOption: Boolean) : NavDirections {

        override val actionId: Int = ActionIds.routeSettingsDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("allowShowLaneTypeOption", allowShowLaneTypeOption)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteSettingsDialog2) return false
            if (allowShowLaneTypeOption != other.allowShowLaneTypeOption) return false
            return true
        }

        override fun hashCode(): Int {
            // Boolean.hashCode gives 1231 for true and 1237 for false, so this class has only
            // those two hash values.
            return allowShowLaneTypeOption.hashCode()
        }

        override fun toString(): String = "ActionGlobalRouteSettingsDialog(allowShowLaneTypeOption=$allowShowLaneTypeOption)"
    }

    /**
     * Carries one required Route. The getter throws if Route implements neither Parcelable nor
     * Serializable.
     */
    private class RouteShareSocialDialog2(private val route: Route) : NavDirections {

        override val actionId: Int = ActionIds.routeShareSocialDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Route::class.java)) {
                result.putParcelable("route", route as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Route::class.java)) {
                result.putSerializable("route", route as Serializable)
            } else {
                throw UnsupportedOperationException(Route::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteShareSocialDialog2) return false
            if (route != other.route) return false
            return true
        }

        override fun hashCode(): Int {
            return route.hashCode()
        }

        override fun toString(): String = "ActionGlobalRouteShareSocialDialog(route=$route)"
    }

    /**
     * Carries the list of sort target labels plus the current and default choices of target and
     * direction. Each object goes through its own check, and each check throws when the type
     * implements neither interface.
     */
    private class RouteSortingDialog2(private val sortingTargetList: Array<String>, private val sortingTarget: SortingTarget, private val sortingDirection: SortingDirection, private val defaultSortingTarget: SortingTarget, private val defaultSortingDirection: SortingDirection, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.routeSortingDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putStringArray("sortingTargetList", sortingTargetList)
            // The four checks run in key order: sortingTarget, sortingDirection,
            // defaultSortingTarget, then defaultSortingDirection. An unsupported SortingTarget
            // therefore fails on the first one, before any direction is examined.
            if (Parcelable::class.java.isAssignableFrom(SortingTarget::class.java)) {
                result.putParcelable("sortingTarget", sortingTarget as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SortingTarget::class.java)) {
                result.putSerializable("sortingTarget", sortingTarget as Serializable)
            } else {
                throw UnsupportedOperationException(SortingTarget::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(SortingDirection::class.java)) {
                result.putParcelable("sortingDirection", sortingDirection as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SortingDirection::class.java)) {
                result.putSerializable("sortingDirection", sortingDirection as Serializable)
            } else {
                throw UnsupportedOperationException(SortingDirection::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(SortingTarget::class.java)) {
                result.putParcelable("defaultSortingTarget", defaultSortingTarget as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SortingTarget::class.java)) {
                result.putSerializable("defaultSortingTarget", defaultSortingTarget as Serializable)
            } else {
                throw UnsupportedOperationException(SortingTarget::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(SortingDirection::class.java)) {
                result.putParcelable("defaultSortingDirection", defaultSortingDirection as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SortingDirection::class.java)) {
                result.putSerializable("defaultSortingDirection", defaultSortingDirection as Serializable)
            } else {
                throw UnsupportedOperationException(SortingDirection::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RouteSortingDialog2) return false
            if (sortingTargetList != other.sortingTargetList) return false
            if (sortingTarget != other.sortingTarget) return false
            if (sortingDirection != other.sortingDirection) return false
            if (defaultSortingTarget != other.defaultSortingTarget) return false
            if (defaultSortingDirection != other.defaultSortingDirection) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // The label array is hashed by contents, so two String arrays with the same labels in
            // the same order give the same starting value.
            var result = Arrays.hashCode(sortingTargetList)
            result = 31 * result + sortingTarget.hashCode()
            result = 31 * result + sortingDirection.hashCode()
            result = 31 * result + defaultSortingTarget.hashCode()
            result = 31 * result + defaultSortingDirection.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalRouteSortingDialog(sortingTargetList=${Arrays.toString(sortingTargetList)}, sortingTarget=$sortingTarget, sortingDirection=$sortingDirection, defaultSortingTarget=$defaultSortingTarget, defaultSortingDirection=$defaultSortingDirection, requestCode=$requestCode)"
    }

    /**
     * Carries one optional category, written under "initialTabCategory". The field is named after
     * the key, while the factory calls the parameter filter.
     */
    private class RoutesFragment2(private val initialTabCategory: RouteFilter.CategoryFilter?) : NavDirections {

        override val actionId: Int = ActionIds.routesFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(RouteFilter.CategoryFilter::class.java)) {
                result.putParcelable("initialTabCategory", initialTabCategory)
            } else if (Serializable::class.java.isAssignableFrom(RouteFilter.CategoryFilter::class.java)) {
                result.putSerializable("initialTabCategory", initialTabCategory as Serializable?)
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RoutesFragment2) return false
            if (initialTabCategory != other.initialTabCategory) return false
            return true
        }

        override fun hashCode(): Int {
            // A null category contributes 0 through Kotlin's null-safe hashCode.
            return initialTabCategory.hashCode()
        }

        override fun toString(): String = "ActionGlobalRoutesFragment(initialTabCategory=$initialTabCategory)"
    }

    /**
     * Carries one required recording trace under "trace". The getter throws if its class
     * implements neither interface.
     */
    private class SaveRecordingDialog2(private val trace: RecordingHistoricTrace) : NavDirections {

        override val actionId: Int = ActionIds.saveRecordingDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(RecordingHistoricTrace::class.java)) {
                result.putParcelable("trace", trace as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(RecordingHistoricTrace::class.java)) {
                result.putSerializable("trace", trace as Serializable)
            } else {
                throw UnsupportedOperationException(RecordingHistoricTrace::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SaveRecordingDialog2) return false
            if (trace != other.trace) return false
            return true
        }

        override fun hashCode(): Int {
            return trace.hashCode()
        }

        override fun toString(): String = "ActionGlobalSaveRecordingDialog(trace=$trace)"
    }

    /**
     * Carries the search filters and their defaults. It is the same as RouteFiltersDialog2 without
     * activitiesAllowed.
     */
    private class SearchFiltersDialog2(private val filters: Array<RouteFilter.Filter>, private val defaultFilters: Array<RouteFilter.Filter>, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.searchFiltersDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putParcelableArray("filters", filters)
            result.putParcelableArray("defaultFilters", defaultFilters)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SearchFiltersDialog2) return false
            if (filters != other.filters) return false
            if (defaultFilters != other.defaultFilters) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = Arrays.hashCode(filters)
            result = 31 * result + Arrays.hashCode(defaultFilters)
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalSearchFiltersDialog(filters=${Arrays.toString(filters)}, defaultFilters=${Arrays.toString(defaultFilters)}, requestCode=$requestCode)"
    }

    /**
     * Carries a screen position, the menu items and a request code. x and y are written with
     * putFloat.
     */
    private class ActionMenuMoreDialog2(private val x: Float, private val y: Float, private val items: Array<ActionMenuItem>, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.actionMenuMoreDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putFloat("x", x)
            result.putFloat("y", y)
            result.putParcelableArray("items", items)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionMenuMoreDialog2) return false
            // Float.compare treats NaN as equal to itself and orders -0f below 0f. Equality here
            // follows those rules instead of ==, so 0f and -0f count as different.
            if (java.lang.Float.compare(x, other.x) != 0) return false
            if (java.lang.Float.compare(y, other.y) != 0) return false
            if (items != other.items) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        /**
         * Float.hashCode uses the float's bit pattern. 0f gives 0, and -0f gives Int.MIN_VALUE.
         * With x=0f, y=0f, an empty items array and requestCode 3, the result is 0, then 0, then
         * 31*0+1 = 1, then 31*1+3 = 34.
         */
        override fun hashCode(): Int {
            var result = x.hashCode()
            result = 31 * result + y.hashCode()
            result = 31 * result + Arrays.hashCode(items)
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalActionMenuMoreDialog(x=$x, y=$y, items=${Arrays.toString(items)}, requestCode=$requestCode)"
    }

    /**
     * Carries optional search criteria. The author, activity ids and four box corners are stored
     * as given, and the corners stay Strings in the Bundle.
     */
    private class SearchFragment2(private val searchAuthor: String?, private val searchActivities: LongArray?, private val searchNorthWestLat: String?, private val searchNorthWestLng: String?, private val searchSouthEastLat: String?, private val searchSouthEastLng: String?, private val openSearchDialog: Boolean) : NavDirections {

        override val actionId: Int = ActionIds.searchFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("searchAuthor", searchAuthor)
            // A null searchActivities is written as a null LongArray entry, so getLongArray on the
            // reading side returns null rather than an empty array.
            result.putLongArray("searchActivities", searchActivities)
            result.putString("searchNorthWestLat", searchNorthWestLat)
            result.putString("searchNorthWestLng", searchNorthWestLng)
            result.putString("searchSouthEastLat", searchSouthEastLat)
            result.putString("searchSouthEastLng", searchSouthEastLng)
            result.putBoolean("openSearchDialog", openSearchDialog)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SearchFragment2) return false
            if (searchAuthor != other.searchAuthor) return false
            if (searchActivities != other.searchActivities) return false
            if (searchNorthWestLat != other.searchNorthWestLat) return false
            if (searchNorthWestLng != other.searchNorthWestLng) return false
            if (searchSouthEastLat != other.searchSouthEastLat) return false
            if (searchSouthEastLng != other.searchSouthEastLng) return false
            if (openSearchDialog != other.openSearchDialog) return false
            return true
        }

        override fun hashCode(): Int {
            // Each nullable String contributes 0 when null. Calling searchFragment() with all
            // defaults therefore hashes only through Arrays.hashCode(null) = 0 and
            // openSearchDialog false = 1237, giving 1237.
            var result = searchAuthor.hashCode()
            result = 31 * result + Arrays.hashCode(searchActivities)
            result = 31 * result + searchNorthWestLat.hashCode()
            result = 31 * result + searchNorthWestLng.hashCode()
            result = 31 * result + searchSouthEastLat.hashCode()
            result = 31 * result + searchSouthEastLng.hashCode()
            result = 31 * result + openSearchDialog.hashCode()
            return result
        }

        override fun toString(): String = "ActionGlobalSearchFragment(searchAuthor=$searchAuthor, searchActivities=${Arrays.toString(searchActivities)}, searchNorthWestLat=$searchNorthWestLat, searchNorthWestLng=$searchNorthWestLng, searchSouthEastLat=$searchSouthEastLat, searchSouthEastLng=$searchSouthEastLng, openSearchDialog=$openSearchDialog)"
    }

    /**
     * Carries list-picker arguments without an items array. Keys and value handling match
     * ListPickerDialog2 for every field they share.
     */
    private class ActivityPickerDialog2(private val title: String?, private val titleRes: Int, private val saveButton: String?, private val saveButtonRes: Int, private val subtitle: String?, private val subtitleRes: Int, private val information: String?, private val informationRes: Int, private val checkedItems: LongArray?, private val defaultCheckedItems: LongArray?, private val checkedItem: Long, private val defaultCheckedItem: Long, private val minimumCheckedItemCount: Int, private val maximumCheckedItemCount: Int, private val saveButtonPosition: ListPickerDialog.SaveButtonPosition, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.activityPickerDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("title", title)
            result.putInt("titleRes", titleRes)
            result.putString("saveButton", saveButton)
            result.putInt("saveButtonRes", saveButtonRes)
            result.putString("subtitle", subtitle)
            result.putInt("subtitleRes", subtitleRes)
            result.putString("information", information)
            result.putInt("informationRes", informationRes)
            result.putLongArray("checkedItems", checkedItems)
            result.putLongArray("defaultCheckedItems", defaultCheckedItems)
            result.putLong("checkedItem", checkedItem)
            result.putLong("defaultCheckedItem", defaultCheckedItem)
            result.putInt("minimumCheckedItemCount", minimumCheckedItemCount)
            result.putInt("maximumCheckedItemCount", maximumCheckedItemCount)
            // saveButtonPosition has no throwing branch. A type implementing neither interface
            // would leave "saveButtonPosition" out of the Bundle.
            if (Parcelable::class.java.isAssignableFrom(ListPickerDialog.SaveButtonPosition::class.java)) {
                result.putParcelable("saveButtonPosition", saveButtonPosition as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ListPickerDialog.SaveButtonPosition::class.java)) {
                result.putSerializable("saveButtonPosition", saveButtonPosition as Serializable)
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActivityPickerDialog2) return false
            if (title != other.title) return false
            if (titleRes != other.titleRes) return false
            if (saveButton != other.saveButton) return false
            if (saveButtonRes != other.saveButtonRes) return false
            if (subtitle != other.subtitle) return false
            if (subtitleRes != other.subtitleRes) return false
            if (information != other.information) return false
            if (informationRes != other.informationRes) return false
            if (checkedItems != other.checkedItems) return false
            if (defaultCheckedItems != other.defaultCheckedItems) return false
            if (checkedItem != other.checkedItem) return false
            if (defaultCheckedItem != other.defaultCheckedItem) return false
            if (minimumCheckedItemCount != other.minimumCheckedItemCount) return false
            if (maximumCheckedItemCount != other.maximumCheckedItemCount) return false
            if (saveButtonPosition != other.saveButtonPosition) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + titleRes
            result = 31 * result + saveButton.hashCode()
            result = 31 * result + saveButtonRes
            result = 31 * result + subtitle.hashCode()
            result = 31 * result + subtitleRes
            result = 31 * result + information.hashCode()
            result = 31 * result + informationRes
            result = 31 * result + Arrays.hashCode(checkedItems)
            result = 31 * result + Arrays.hashCode(defaultCheckedItems)
            result = 31 * result + checkedItem.hashCode()
            result = 31 * result + defaultCheckedItem.hashCode()
            result = 31 * result + minimumCheckedItemCount
            result = 31 * result + maximumCheckedItemCount
            result = 31 * result + saveButtonPosition.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalActivityPickerDialog(title=$title, titleRes=$titleRes, saveButton=$saveButton, saveButtonRes=$saveButtonRes, subtitle=$subtitle, subtitleRes=$subtitleRes, information=$information, informationRes=$informationRes, checkedItems=${Arrays.toString(checkedItems)}, defaultCheckedItems=${Arrays.toString(defaultCheckedItems)}, checkedItem=$checkedItem, defaultCheckedItem=$defaultCheckedItem, minimumCheckedItemCount=$minimumCheckedItemCount, maximumCheckedItemCount=$maximumCheckedItemCount, saveButtonPosition=$saveButtonPosition, requestCode=$requestCode)"
    }

    /**
     * Carries the slider range, step, current and default value, texts, optional labels, formatter
     * and request code.
     */
    private class SliderDialog2(private val min: Float, private val max: Float, private val step: Float, private val value: Float, private val defaultValue: Float, private val title: String?, private val titleRes: Int, private val saveButton: String?, private val saveButtonRes: Int, private val subtitle: String?, private val subtitleRes: Int, private val labelValues: Array<String>?, private val valueFormatter: SliderDialog.ValueFormatter, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.sliderDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            // The texts are written before the numbers, unlike the constructor order. Bundle
            // entries are looked up by key, so the write order has no effect on readers.
            result.putString("title", title)
            result.putInt("titleRes", titleRes)
            result.putString("saveButton", saveButton)
            result.putInt("saveButtonRes", saveButtonRes)
            result.putString("subtitle", subtitle)
            result.putInt("subtitleRes", subtitleRes)
            result.putFloat("min", min)
            result.putFloat("max", max)
            result.putFloat("step", step)
            result.putFloat("value", value)
            result.putFloat("defaultValue", defaultValue)
            // A null labelValues is written as a null String array entry. Its length is not
            // compared with the number of slider steps here.
            result.putStringArray("labelValues", labelValues)
            if (Parcelable::class.java.isAssignableFrom(SliderDialog.ValueFormatter::class.java)) {
                result.putParcelable("valueFormatter", valueFormatter as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SliderDialog.ValueFormatter::class.java)) {
                result.putSerializable("valueFormatter", valueFormatter as Serializable)
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SliderDialog2) return false
            // All five Floats use Float.compare, so a value of NaN equals NaN, and a min of 0f is
            // not equal to a min of -0f.
            if (java.lang.Float.compare(min, other.min) != 0) return false
            if (java.lang.Float.compare(max, other.max) != 0) return false
            if (java.lang.Float.compare(step, other.step) != 0) return false
            if (java.lang.Float.compare(value, other.value) != 0) return false
            if (java.lang.Float.compare(defaultValue, other.defaultValue) != 0) return false
            if (title != other.title) return false
            if (titleRes != other.titleRes) return false
            if (saveButton != other.saveButton) return false
            if (saveButtonRes != other.saveButtonRes) return false
            if (subtitle != other.subtitle) return false
            if (subtitleRes != other.subtitleRes) return false
            if (labelValues != other.labelValues) return false
            if (valueFormatter != other.valueFormatter) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // Each Float contributes its bit-pattern hash. For example, 1f contributes 1065353216
            // before the multiplications wrap around.
            var result = min.hashCode()
            result = 31 * result + max.hashCode()
            result = 31 * result + step.hashCode()
            result = 31 * result + value.hashCode()
            result = 31 * result + defaultValue.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + titleRes
            result = 31 * result + saveButton.hashCode()
            result = 31 * result + saveButtonRes
            result = 31 * result + subtitle.hashCode()
            result = 31 * result + subtitleRes
            result = 31 * result + Arrays.hashCode(labelValues)
            result = 31 * result + valueFormatter.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalSliderDialog(min=$min, max=$max, step=$step, value=$value, defaultValue=$defaultValue, title=$title, titleRes=$titleRes, saveButton=$saveButton, saveButtonRes=$saveButtonRes, subtitle=$subtitle, subtitleRes=$subtitleRes, labelValues=${Arrays.toString(labelValues)}, valueFormatter=$valueFormatter, requestCode=$requestCode)"
    }

    /**
     * Carries every option of the generic alert dialog: texts and resources, icon settings, three
     * button groups, list item variants, a custom view resource, extras and a request code. Only
     * iconBitmap, the three ColorStateLists and extras go through the interface checks.
     */
    private class AlertDialog(private val titleRes: Int, private val title: String?, private val messageRes: Int, private val message: String?, private val iconRes: Int, private val iconBitmap: Bitmap?, private val iconAttribute: Int, private val iconColorAsTextColor: Boolean, private val iconColor: Int, private val iconColorRes: Int, private val positiveButtonRes: Int, private val positiveButton: String?, private val positiveButtonIconRes: Int, private val positiveButtonColor: Int, private val positiveButtonColorRes: Int, private val positiveButtonColorStateList: ColorStateList?, private val positiveButtonColorStateListRes: Int, private val negativeButtonRes: Int, private val negativeButton: String?, private val negativeButtonIconRes: Int, private val negativeButtonColor: Int, private val negativeButtonColorRes: Int, private val negativeButtonColorStateList: ColorStateList?, private val negativeButtonColorStateListRes: Int, private val neutralButtonRes: Int, private val neutralButton: String?, private val neutralButtonColor: Int, private val neutralButtonIconRes: Int, private val neutralButtonColorRes: Int, private val neutralButtonColorStateList: ColorStateList?, private val neutralButtonColorStateListRes: Int, private val cancelable: Boolean, private val itemsRes: Int, private val items: Array<String>?, private val multiChoiceItemsRes: Int, private val multiChoiceItems: Array<String>?, private val multiChoiceCheckedItems: BooleanArray?, private val singleChoiceItemsRes: Int, private val singleChoiceItems: Array<String>?, private val singleChoiceCheckedItem: Int, private val customViewRes: Int, private val extras: Bundle?, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.alertDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putInt("titleRes", titleRes)
            result.putString("title", title)
            result.putInt("messageRes", messageRes)
            result.putString("message", message)
            result.putInt("iconRes", iconRes)
            // android.graphics.Bitmap implements Parcelable, so the bitmap object is stored in the
            // Bundle with putParcelable. A null iconBitmap becomes a null entry.
            if (Parcelable::class.java.isAssignableFrom(Bitmap::class.java)) {
                result.putParcelable("iconBitmap", iconBitmap as Bitmap?)
            } else if (Serializable::class.java.isAssignableFrom(Bitmap::class.java)) {
                result.putSerializable("iconBitmap", iconBitmap as Serializable?)
            }
            result.putInt("iconAttribute", iconAttribute)
            result.putBoolean("iconColorAsTextColor", iconColorAsTextColor)
            // The colour ints are written as given, including the Int.MIN_VALUE default from
            // alertDialog. No resolution between iconColor and iconColorRes happens here.
            result.putInt("iconColor", iconColor)
            result.putInt("iconColorRes", iconColorRes)
            result.putInt("positiveButtonRes", positiveButtonRes)
            result.putString("positiveButton", positiveButton)
            result.putInt("positiveButtonIconRes", positiveButtonIconRes)
            result.putInt("positiveButtonColor", positiveButtonColor)
            result.putInt("positiveButtonColorRes", positiveButtonColorRes)
            // ColorStateList implements Parcelable, so each button's state list goes in with
            // putParcelable, right before its resource id.
            if (Parcelable::class.java.isAssignableFrom(ColorStateList::class.java)) {
                result.putParcelable("positiveButtonColorStateList", positiveButtonColorStateList as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ColorStateList::class.java)) {
                result.putSerializable("positiveButtonColorStateList", positiveButtonColorStateList as Serializable?)
            }
            result.putInt("positiveButtonColorStateListRes", positiveButtonColorStateListRes)
            result.putInt("negativeButtonRes", negativeButtonRes)
            result.putString("negativeButton", negativeButton)
            result.putInt("negativeButtonIconRes", negativeButtonIconRes)
            result.putInt("negativeButtonColor", negativeButtonColor)
            result.putInt("negativeButtonColorRes", negativeButtonColorRes)
            if (Parcelable::class.java.isAssignableFrom(ColorStateList::class.java)) {
                result.putParcelable("negativeButtonColorStateList", negativeButtonColorStateList as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ColorStateList::class.java)) {
                result.putSerializable("negativeButtonColorStateList", negativeButtonColorStateList as Serializable?)
            }
            result.putInt("negativeButtonColorStateListRes", negativeButtonColorStateListRes)
            result.putInt("neutralButtonRes", neutralButtonRes)
            result.putString("neutralButton", neutralButton)
            result.putInt("neutralButtonColor", neutralButtonColor)
            result.putInt("neutralButtonIconRes", neutralButtonIconRes)
            result.putInt("neutralButtonColorRes", neutralButtonColorRes)
            if (Parcelable::class.java.isAssignableFrom(ColorStateList::class.java)) {
                result.putParcelable("neutralButtonColorStateList", neutralButtonColorStateList as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ColorStateList::class.java)) {
                result.putSerializable("neutralButtonColorStateList", neutralButtonColorStateList as Serializable?)
            }
            result.putInt("neutralButtonColorStateListRes", neutralButtonColorStateListRes)
            result.putBoolean("cancelable", cancelable)
            result.putInt("itemsRes", itemsRes)
            result.putStringArray("items", items)
            result.putInt("multiChoiceItemsRes", multiChoiceItemsRes)
            result.putStringArray("multiChoiceItems", multiChoiceItems)
            // multiChoiceCheckedItems is written independently of multiChoiceItems. Nothing here
            // requires the two arrays to have the same length.
            result.putBooleanArray("multiChoiceCheckedItems", multiChoiceCheckedItems)
            result.putInt("singleChoiceItemsRes", singleChoiceItemsRes)
            result.putStringArray("singleChoiceItems", singleChoiceItems)
            result.putInt("singleChoiceCheckedItem", singleChoiceCheckedItem)
            result.putInt("customViewRes", customViewRes)
            // Bundle itself is Parcelable, so extras is nested as one entry under "extras" instead
            // of being merged into the top-level Bundle. A reader has to fetch it as a Bundle and
            // look inside.
            if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                result.putParcelable("extras", extras as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                result.putSerializable("extras", extras as Serializable?)
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AlertDialog) return false
            if (titleRes != other.titleRes) return false
            if (title != other.title) return false
            if (messageRes != other.messageRes) return false
            if (message != other.message) return false
            if (iconRes != other.iconRes) return false
            if (iconBitmap != other.iconBitmap) return false
            if (iconAttribute != other.iconAttribute) return false
            if (iconColorAsTextColor != other.iconColorAsTextColor) return false
            if (iconColor != other.iconColor) return false
            if (iconColorRes != other.iconColorRes) return false
            if (positiveButtonRes != other.positiveButtonRes) return false
            if (positiveButton != other.positiveButton) return false
            if (positiveButtonIconRes != other.positiveButtonIconRes) return false
            if (positiveButtonColor != other.positiveButtonColor) return false
            if (positiveButtonColorRes != other.positiveButtonColorRes) return false
            if (positiveButtonColorStateList != other.positiveButtonColorStateList) return false
            if (positiveButtonColorStateListRes != other.positiveButtonColorStateListRes) return false
            if (negativeButtonRes != other.negativeButtonRes) return false
            if (negativeButton != other.negativeButton) return false
            if (negativeButtonIconRes != other.negativeButtonIconRes) return false
            if (negativeButtonColor != other.negativeButtonColor) return false
            if (negativeButtonColorRes != other.negativeButtonColorRes) return false
            if (negativeButtonColorStateList != other.negativeButtonColorStateList) return false
            if (negativeButtonColorStateListRes != other.negativeButtonColorStateListRes) return false
            if (neutralButtonRes != other.neutralButtonRes) return false
            if (neutralButton != other.neutralButton) return false
            if (neutralButtonColor != other.neutralButtonColor) return false
            if (neutralButtonIconRes != other.neutralButtonIconRes) return false
            if (neutralButtonColorRes != other.neutralButtonColorRes) return false
            if (neutralButtonColorStateList != other.neutralButtonColorStateList) return false
            if (neutralButtonColorStateListRes != other.neutralButtonColorStateListRes) return false
            if (cancelable != other.cancelable) return false
            if (itemsRes != other.itemsRes) return false
            if (items != other.items) return false
            if (multiChoiceItemsRes != other.multiChoiceItemsRes) return false
            if (multiChoiceItems != other.multiChoiceItems) return false
            if (multiChoiceCheckedItems != other.multiChoiceCheckedItems) return false
            if (singleChoiceItemsRes != other.singleChoiceItemsRes) return false
            if (singleChoiceItems != other.singleChoiceItems) return false
            if (singleChoiceCheckedItem != other.singleChoiceCheckedItem) return false
            if (customViewRes != other.customViewRes) return false
            if (extras != other.extras) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // The hash starts from titleRes itself. For example, titleRes 0 and title "a" give
            // 31*0+97 = 97, and messageRes 0 then gives 31*97+0 = 3007.
            var result = titleRes
            result = 31 * result + title.hashCode()
            result = 31 * result + messageRes
            result = 31 * result + message.hashCode()
            result = 31 * result + iconRes
            result = 31 * result + iconBitmap.hashCode()
            result = 31 * result + iconAttribute
            result = 31 * result + iconColorAsTextColor.hashCode()
            result = 31 * result + iconColor
            result = 31 * result + iconColorRes
            result = 31 * result + positiveButtonRes
            result = 31 * result + positiveButton.hashCode()
            result = 31 * result + positiveButtonIconRes
            result = 31 * result + positiveButtonColor
            result = 31 * result + positiveButtonColorRes
            result = 31 * result + positiveButtonColorStateList.hashCode()
            result = 31 * result + positiveButtonColorStateListRes
            result = 31 * result + negativeButtonRes
            result = 31 * result + negativeButton.hashCode()
            result = 31 * result + negativeButtonIconRes
            result = 31 * result + negativeButtonColor
            result = 31 * result + negativeButtonColorRes
            result = 31 * result + negativeButtonColorStateList.hashCode()
            result = 31 * result + negativeButtonColorStateListRes
            result = 31 * result + neutralButtonRes
            result = 31 * result + neutralButton.hashCode()
            result = 31 * result + neutralButtonColor
            result = 31 * result + neutralButtonIconRes
            result = 31 * result + neutralButtonColorRes
            result = 31 * result + neutralButtonColorStateList.hashCode()
            result = 31 * result + neutralButtonColorStateListRes
            result = 31 * result + cancelable.hashCode()
            result = 31 * result + itemsRes
            result = 31 * result + Arrays.hashCode(items)
            result = 31 * result + multiChoiceItemsRes
            result = 31 * result + Arrays.hashCode(multiChoiceItems)
            result = 31 * result + Arrays.hashCode(multiChoiceCheckedItems)
            result = 31 * result + singleChoiceItemsRes
            result = 31 * result + Arrays.hashCode(singleChoiceItems)
            result = 31 * result + singleChoiceCheckedItem
            result = 31 * result + customViewRes
            // extras may be null and then contributes 0. A non-null Bundle contributes its own
            // hashCode.
            result = 31 * result + extras.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalAlertDialog(titleRes=$titleRes, title=$title, messageRes=$messageRes, message=$message, iconRes=$iconRes, iconBitmap=$iconBitmap, iconAttribute=$iconAttribute, iconColorAsTextColor=$iconColorAsTextColor, iconColor=$iconColor, iconColorRes=$iconColorRes, positiveButtonRes=$positiveButtonRes, positiveButton=$positiveButton, positiveButtonIconRes=$positiveButtonIconRes, positiveButtonColor=$positiveButtonColor, positiveButtonColorRes=$positiveButtonColorRes, positiveButtonColorStateList=$positiveButtonColorStateList, positiveButtonColorStateListRes=$positiveButtonColorStateListRes, negativeButtonRes=$negativeButtonRes, negativeButton=$negativeButton, negativeButtonIconRes=$negativeButtonIconRes, negativeButtonColor=$negativeButtonColor, negativeButtonColorRes=$negativeButtonColorRes, negativeButtonColorStateList=$negativeButtonColorStateList, negativeButtonColorStateListRes=$negativeButtonColorStateListRes, neutralButtonRes=$neutralButtonRes, neutralButton=$neutralButton, neutralButtonColor=$neutralButtonColor, neutralButtonIconRes=$neutralButtonIconRes, neutralButtonColorRes=$neutralButtonColorRes, neutralButtonColorStateList=$neutralButtonColorStateList, neutralButtonColorStateListRes=$neutralButtonColorStateListRes, cancelable=$cancelable, itemsRes=$itemsRes, items=${Arrays.toString(items)}, multiChoiceItemsRes=$multiChoiceItemsRes, multiChoiceItems=${Arrays.toString(multiChoiceItems)}, multiChoiceCheckedItems=${Arrays.toString(multiChoiceCheckedItems)}, singleChoiceItemsRes=$singleChoiceItemsRes, singleChoiceItems=${Arrays.toString(singleChoiceItems)}, singleChoiceCheckedItem=$singleChoiceCheckedItem, customViewRes=$customViewRes, extras=$extras, requestCode=$requestCode)"
    }

    /**
     * Carries a title, locality, location and marker string. All four are non-null, and only
     * location goes through an interface check, which throws on failure.
     */
    private class StartEndMarkerDialog2(private val title: String, private val locality: String, private val location: Point, private val marker: String) : NavDirections {

        override val actionId: Int = ActionIds.startEndMarkerDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("title", title)
            result.putString("locality", locality)
            if (Parcelable::class.java.isAssignableFrom(Point::class.java)) {
                result.putParcelable("location", location as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Point::class.java)) {
                result.putSerializable("location", location as Serializable)
            } else {
                throw UnsupportedOperationException(Point::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putString("marker", marker)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartEndMarkerDialog2) return false
            if (title != other.title) return false
            if (locality != other.locality) return false
            if (location != other.location) return false
            if (marker != other.marker) return false
            return true
        }

        override fun hashCode(): Int {
            // Every field is non-null, so each hashCode is called directly with no null fallback.
            var result = title.hashCode()
            result = 31 * result + locality.hashCode()
            result = 31 * result + location.hashCode()
            result = 31 * result + marker.hashCode()
            return result
        }

        override fun toString(): String = "ActionGlobalStartEndMarkerDialog(title=$title, locality=$locality, location=$location, marker=$marker)"
    }

    /**
     * Carries only a request code under "requestCode".
     */
    private class CreateRouteDialog2(private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.createRouteDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CreateRouteDialog2) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // The hash is the request code itself. For example, 42 hashes to 42, so two objects
            // with the same code collide by design.
            return requestCode
        }

        override fun toString(): String = "ActionGlobalCreateRouteDialog(requestCode=$requestCode)"
    }

    /**
     * Carries one optional Uri. Because Uri is Parcelable, the first branch writes it, and null
     * becomes a null entry.
     */
    private class CreateRouteFragment2(private val gpxUri: Uri?) : NavDirections {

        override val actionId: Int = ActionIds.createRouteFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                result.putParcelable("gpxUri", gpxUri as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                result.putSerializable("gpxUri", gpxUri as Serializable?)
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CreateRouteFragment2) return false
            if (gpxUri != other.gpxUri) return false
            return true
        }

        override fun hashCode(): Int {
            return gpxUri.hashCode()
        }

        override fun toString(): String = "ActionGlobalCreateRouteFragment(gpxUri=$gpxUri)"
    }

    /**
     * Carries a shape mode and a request code. The mode check has no throwing branch.
     */
    private class CreateRouteModeDialog(private val mode: RouteShapeMode, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.createRouteModeDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(RouteShapeMode::class.java)) {
                result.putParcelable("mode", mode as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(RouteShapeMode::class.java)) {
                result.putSerializable("mode", mode as Serializable)
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CreateRouteModeDialog) return false
            if (mode != other.mode) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // mode is non-null, so its own hash starts the fold. A request code of 1 then gives
            // 31*h + 1.
            var result = mode.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalCreateRouteModeDialog(mode=$mode, requestCode=$requestCode)"
    }

    /**
     * Carries an optional download, optional overlay downloads, an optional point and a zoom
     * level. Neither object check here throws.
     */
    private class DownloadAreaDialog2(private val download: Download?, private val overlayDownloads: Array<Download>?, private val point: Point?, private val zoom: Float) : NavDirections {

        override val actionId: Int = ActionIds.downloadAreaDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Download::class.java)) {
                result.putParcelable("download", download as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Download::class.java)) {
                result.putSerializable("download", download as Serializable?)
            }
            result.putParcelableArray("overlayDownloads", overlayDownloads)
            if (Parcelable::class.java.isAssignableFrom(Point::class.java)) {
                result.putParcelable("point", point as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Point::class.java)) {
                result.putSerializable("point", point as Serializable?)
            }
            result.putFloat("zoom", zoom)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DownloadAreaDialog2) return false
            if (download != other.download) return false
            if (overlayDownloads != other.overlayDownloads) return false
            if (point != other.point) return false
            // zoom is compared with Float.compare, so NaN zooms are equal to each other and 0f
            // differs from -0f.
            if (java.lang.Float.compare(zoom, other.zoom) != 0) return false
            return true
        }

        override fun hashCode(): Int {
            var result = download.hashCode()
            result = 31 * result + Arrays.hashCode(overlayDownloads)
            // A null point contributes 0 through Kotlin's null-safe hashCode.
            result = 31 * result + point.hashCode()
            result = 31 * result + zoom.hashCode()
            return result
        }

        override fun toString(): String = "ActionGlobalDownloadAreaDialog(download=$download, overlayDownloads=${Arrays.toString(overlayDownloads)}, point=$point, zoom=$zoom)"
    }

    /**
     * Carries a route id and optional bounds. The CoordinateBounds check matches MapLayersDialog2
     * but has no throwing else.
     */
    private class DownloadMapTilePickerDialog2(private val routeId: Long, private val coordinateBounds: CoordinateBounds?) : NavDirections {

        override val actionId: Int = ActionIds.downloadMapTilePickerDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("routeId", routeId)
            if (Parcelable::class.java.isAssignableFrom(CoordinateBounds::class.java)) {
                result.putParcelable("coordinateBounds", coordinateBounds as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(CoordinateBounds::class.java)) {
                result.putSerializable("coordinateBounds", coordinateBounds as Serializable?)
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DownloadMapTilePickerDialog2) return false
            if (routeId != other.routeId) return false
            if (coordinateBounds != other.coordinateBounds) return false
            return true
        }

        override fun hashCode(): Int {
            var result = routeId.hashCode()
            // A null coordinateBounds contributes 0. For routeId 7 with null bounds, the result is
            // 31*7 + 0 = 217.
            result = 31 * result + coordinateBounds.hashCode()
            return result
        }

        override fun toString(): String = "ActionGlobalDownloadMapTilePickerDialog(routeId=$routeId, coordinateBounds=$coordinateBounds)"
    }

    /**
     * Carries a route id, an optional point and a zoom level.
     */
    private class DownloadSummaryDialog2(private val routeId: Long, private val point: Point?, private val zoom: Float) : NavDirections {

        override val actionId: Int = ActionIds.downloadSummaryDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("routeId", routeId)
            if (Parcelable::class.java.isAssignableFrom(Point::class.java)) {
                result.putParcelable("point", point as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Point::class.java)) {
                result.putSerializable("point", point as Serializable?)
            }
            result.putFloat("zoom", zoom)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DownloadSummaryDialog2) return false
            if (routeId != other.routeId) return false
            if (point != other.point) return false
            if (java.lang.Float.compare(zoom, other.zoom) != 0) return false
            return true
        }

        override fun hashCode(): Int {
            var result = routeId.hashCode()
            result = 31 * result + point.hashCode()
            // zoom adds its bit-pattern hash. For example, 0f adds 0, so routeId 1 with null point
            // and zoom 0f gives 31*(31*1+0)+0 = 961.
            result = 31 * result + zoom.hashCode()
            return result
        }

        override fun toString(): String = "ActionGlobalDownloadSummaryDialog(routeId=$routeId, point=$point, zoom=$zoom)"
    }

    /**
     * Carries the text-input dialog arguments, including an optional validator object. The key set
     * overlaps the list pickers but adds multiline, hint, hintRes, value and
     * allowSavingDefaultValue.
     */
    private class EditTextDialog2(private val title: String?, private val titleRes: Int, private val saveButton: String?, private val saveButtonRes: Int, private val message: String?, private val messageRes: Int, private val multiline: Boolean, private val hint: String?, private val hintRes: Int, private val value: String?, private val validator: CharSequenceValidator?, private val saveButtonPosition: EditTextDialog.SaveButtonPosition, private val allowSavingDefaultValue: Boolean, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.editTextDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("title", title)
            result.putInt("titleRes", titleRes)
            result.putString("saveButton", saveButton)
            result.putInt("saveButtonRes", saveButtonRes)
            result.putString("message", message)
            result.putInt("messageRes", messageRes)
            result.putBoolean("multiline", multiline)
            result.putString("hint", hint)
            result.putInt("hintRes", hintRes)
            result.putString("value", value)
            // The validator is stored only if CharSequenceValidator implements Parcelable or
            // Serializable. With neither, no "validator" entry appears and no exception is thrown.
            if (Parcelable::class.java.isAssignableFrom(CharSequenceValidator::class.java)) {
                result.putParcelable("validator", validator as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(CharSequenceValidator::class.java)) {
                result.putSerializable("validator", validator as Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(EditTextDialog.SaveButtonPosition::class.java)) {
                result.putParcelable("saveButtonPosition", saveButtonPosition as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(EditTextDialog.SaveButtonPosition::class.java)) {
                result.putSerializable("saveButtonPosition", saveButtonPosition as Serializable)
            }
            result.putBoolean("allowSavingDefaultValue", allowSavingDefaultValue)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EditTextDialog2) return false
            if (title != other.title) return false
            if (titleRes != other.titleRes) return false
            if (saveButton != other.saveButton) return false
            if (saveButtonRes != other.saveButtonRes) return false
            if (message != other.message) return false
            if (messageRes != other.messageRes) return false
            if (multiline != other.multiline) return false
            if (hint != other.hint) return false
            if (hintRes != other.hintRes) return false
            if (value != other.value) return false
            if (validator != other.validator) return false
            if (saveButtonPosition != other.saveButtonPosition) return false
            if (allowSavingDefaultValue != other.allowSavingDefaultValue) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + titleRes
            result = 31 * result + saveButton.hashCode()
            result = 31 * result + saveButtonRes
            result = 31 * result + message.hashCode()
            result = 31 * result + messageRes
            result = 31 * result + multiline.hashCode()
            result = 31 * result + hint.hashCode()
            result = 31 * result + hintRes
            result = 31 * result + value.hashCode()
            // A null validator contributes 0. A non-null one contributes its own hashCode, so
            // equality of two directions depends on how that class defines equals.
            result = 31 * result + validator.hashCode()
            result = 31 * result + saveButtonPosition.hashCode()
            result = 31 * result + allowSavingDefaultValue.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalEditTextDialog(title=$title, titleRes=$titleRes, saveButton=$saveButton, saveButtonRes=$saveButtonRes, message=$message, messageRes=$messageRes, multiline=$multiline, hint=$hint, hintRes=$hintRes, value=$value, validator=$validator, saveButtonPosition=$saveButtonPosition, allowSavingDefaultValue=$allowSavingDefaultValue, requestCode=$requestCode)"
    }

    /**
     * Carries an optional exception, texts, a button colour, an error code, a screen name, the
     * cancelable flag and a request code.
     */
    private class ErrorDialog2(private val exception: Exception?, private val title: String?, private val message: String?, private val buttonText: String?, private val buttonColor: Int, private val appErrorCode: AppErrorCode, private val screenName: String?, private val cancelable: Boolean, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.errorDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            // java.lang.Exception is not Parcelable, so the second branch runs and putSerializable
            // stores the exception together with the objects it references.
            if (Parcelable::class.java.isAssignableFrom(Exception::class.java)) {
                result.putParcelable("exception", exception as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Exception::class.java)) {
                result.putSerializable("exception", exception as Serializable?)
            }
            result.putString("title", title)
            result.putString("message", message)
            result.putString("buttonText", buttonText)
            result.putInt("buttonColor", buttonColor)
            if (Parcelable::class.java.isAssignableFrom(AppErrorCode::class.java)) {
                result.putParcelable("appErrorCode", appErrorCode as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(AppErrorCode::class.java)) {
                result.putSerializable("appErrorCode", appErrorCode as Serializable)
            }
            result.putString("screenName", screenName)
            result.putBoolean("cancelable", cancelable)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorDialog2) return false
            if (exception != other.exception) return false
            if (title != other.title) return false
            if (message != other.message) return false
            if (buttonText != other.buttonText) return false
            if (buttonColor != other.buttonColor) return false
            if (appErrorCode != other.appErrorCode) return false
            if (screenName != other.screenName) return false
            if (cancelable != other.cancelable) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // java.lang.Throwable does not override hashCode or equals. Unless a subclass does,
            // two ErrorDialog2 objects match only when they hold the very same exception instance.
            var result = exception.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + message.hashCode()
            result = 31 * result + buttonText.hashCode()
            result = 31 * result + buttonColor
            result = 31 * result + appErrorCode.hashCode()
            result = 31 * result + screenName.hashCode()
            result = 31 * result + cancelable.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalErrorDialog(exception=$exception, title=$title, message=$message, buttonText=$buttonText, buttonColor=$buttonColor, appErrorCode=$appErrorCode, screenName=$screenName, cancelable=$cancelable, requestCode=$requestCode)"
    }

    /**
     * Carries an optional feature and a request code. The feature check has no throwing branch.
     */
    private class ExplorerDialog2(private val feature: Feature?, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.explorerDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Feature::class.java)) {
                result.putParcelable("feature", feature as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Feature::class.java)) {
                result.putSerializable("feature", feature as Serializable?)
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExplorerDialog2) return false
            if (feature != other.feature) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = feature.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalExplorerDialog(feature=$feature, requestCode=$requestCode)"
    }

    /**
     * Carries a preference id, the steps and the index of the step to show. The steps are written
     * with putParcelableArray.
     */
    private class FeatureDiscoveryDialog2(private val sharedPreferenceId: String, private val steps: Array<FeatureDiscoveryStep>, private val currentStep: Int) : NavDirections {

        override val actionId: Int = ActionIds.featureDiscoveryDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("sharedPreferenceId", sharedPreferenceId)
            result.putParcelableArray("steps", steps)
            result.putInt("currentStep", currentStep)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FeatureDiscoveryDialog2) return false
            if (sharedPreferenceId != other.sharedPreferenceId) return false
            if (steps != other.steps) return false
            if (currentStep != other.currentStep) return false
            return true
        }

        override fun hashCode(): Int {
            var result = sharedPreferenceId.hashCode()
            result = 31 * result + Arrays.hashCode(steps)
            // currentStep is added as its own hash. For example, step 2 adds 2 after multiplying
            // the running result by 31.
            result = 31 * result + currentStep
            return result
        }

        override fun toString(): String = "ActionGlobalFeatureDiscoveryDialog(sharedPreferenceId=$sharedPreferenceId, steps=${Arrays.toString(steps)}, currentStep=$currentStep)"
    }

    /**
     * Carries the information dialog type, title and message texts, an icon with a tint flag, four
     * button texts, the cancelable flag and a request code.
     */
    private class InformationDialog(private val type: InformationDialogType, private val titleIconRes: Int, private val titleRes: Int, private val title: String?, private val messageRes: Int, private val message: String?, private val iconRes: Int, private val iconTintable: Boolean, private val onSurfaceButtonRes: Int, private val onSurfaceButton: String?, private val primaryButtonRes: Int, private val primaryButton: String?, private val explorerButtonRes: Int, private val explorerButton: String?, private val textButtonRes: Int, private val textButton: String?, private val cancelable: Boolean, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.informationDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            // type is non-null and its check has no throwing branch, so an unsupported type would
            // leave "type" absent while every other key is still written.
            if (Parcelable::class.java.isAssignableFrom(InformationDialogType::class.java)) {
                result.putParcelable("type", type as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(InformationDialogType::class.java)) {
                result.putSerializable("type", type as Serializable)
            }
            result.putInt("titleIconRes", titleIconRes)
            result.putInt("titleRes", titleRes)
            result.putString("title", title)
            result.putInt("messageRes", messageRes)
            result.putString("message", message)
            result.putInt("iconRes", iconRes)
            result.putBoolean("iconTintable", iconTintable)
            result.putInt("onSurfaceButtonRes", onSurfaceButtonRes)
            result.putString("onSurfaceButton", onSurfaceButton)
            result.putInt("primaryButtonRes", primaryButtonRes)
            result.putString("primaryButton", primaryButton)
            result.putInt("explorerButtonRes", explorerButtonRes)
            result.putString("explorerButton", explorerButton)
            result.putInt("textButtonRes", textButtonRes)
            result.putString("textButton", textButton)
            result.putBoolean("cancelable", cancelable)
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InformationDialog) return false
            if (type != other.type) return false
            if (titleIconRes != other.titleIconRes) return false
            if (titleRes != other.titleRes) return false
            if (title != other.title) return false
            if (messageRes != other.messageRes) return false
            if (message != other.message) return false
            if (iconRes != other.iconRes) return false
            if (iconTintable != other.iconTintable) return false
            if (onSurfaceButtonRes != other.onSurfaceButtonRes) return false
            if (onSurfaceButton != other.onSurfaceButton) return false
            if (primaryButtonRes != other.primaryButtonRes) return false
            if (primaryButton != other.primaryButton) return false
            if (explorerButtonRes != other.explorerButtonRes) return false
            if (explorerButton != other.explorerButton) return false
            if (textButtonRes != other.textButtonRes) return false
            if (textButton != other.textButton) return false
            if (cancelable != other.cancelable) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            // The fold starts from type's hash, and each nullable String adds 0 when null. With
            // every default except type, the result depends only on type, the tint flag 1231 and
            // cancelable 1231.
            var result = type.hashCode()
            result = 31 * result + titleIconRes
            result = 31 * result + titleRes
            result = 31 * result + title.hashCode()
            result = 31 * result + messageRes
            result = 31 * result + message.hashCode()
            result = 31 * result + iconRes
            result = 31 * result + iconTintable.hashCode()
            result = 31 * result + onSurfaceButtonRes
            result = 31 * result + onSurfaceButton.hashCode()
            result = 31 * result + primaryButtonRes
            result = 31 * result + primaryButton.hashCode()
            result = 31 * result + explorerButtonRes
            result = 31 * result + explorerButton.hashCode()
            result = 31 * result + textButtonRes
            result = 31 * result + textButton.hashCode()
            result = 31 * result + cancelable.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalInformationDialog(type=$type, titleIconRes=$titleIconRes, titleRes=$titleRes, title=$title, messageRes=$messageRes, message=$message, iconRes=$iconRes, iconTintable=$iconTintable, onSurfaceButtonRes=$onSurfaceButtonRes, onSurfaceButton=$onSurfaceButton, primaryButtonRes=$primaryButtonRes, primaryButton=$primaryButton, explorerButtonRes=$explorerButtonRes, explorerButton=$explorerButton, textButtonRes=$textButtonRes, textButton=$textButton, cancelable=$cancelable, requestCode=$requestCode)"
    }

    /**
     * Carries optional road classes and a required unit system. Both checks throw when the class
     * implements neither interface.
     */
    private class LaneTypesLegendDialog2(private val roadClasses: RoadClasses?, private val systemUnit: SystemUnit) : NavDirections {

        override val actionId: Int = ActionIds.laneTypesLegendDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            // The check is on the class, so a null roadClasses is written as a null entry only if
            // RoadClasses itself qualifies. Otherwise the getter throws even for null.
            if (Parcelable::class.java.isAssignableFrom(RoadClasses::class.java)) {
                result.putParcelable("roadClasses", roadClasses as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(RoadClasses::class.java)) {
                result.putSerializable("roadClasses", roadClasses as Serializable?)
            } else {
                throw UnsupportedOperationException(RoadClasses::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(SystemUnit::class.java)) {
                result.putParcelable("systemUnit", systemUnit as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SystemUnit::class.java)) {
                result.putSerializable("systemUnit", systemUnit as Serializable)
            } else {
                throw UnsupportedOperationException(SystemUnit::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LaneTypesLegendDialog2) return false
            if (roadClasses != other.roadClasses) return false
            if (systemUnit != other.systemUnit) return false
            return true
        }

        override fun hashCode(): Int {
            var result = roadClasses.hashCode()
            result = 31 * result + systemUnit.hashCode()
            return result
        }

        override fun toString(): String = "ActionGlobalLaneTypesLegendDialog(roadClasses=$roadClasses, systemUnit=$systemUnit)"
    }

    /**
     * Carries the general list-picker arguments, including the optional items array that
     * ActivityPickerDialog2 lacks.
     */
    private class ListPickerDialog2(private val title: String?, private val titleRes: Int, private val saveButton: String?, private val saveButtonRes: Int, private val subtitle: String?, private val subtitleRes: Int, private val information: String?, private val informationRes: Int, private val items: Array<ListPickerItem>?, private val checkedItems: LongArray?, private val defaultCheckedItems: LongArray?, private val checkedItem: Long, private val defaultCheckedItem: Long, private val minimumCheckedItemCount: Int, private val maximumCheckedItemCount: Int, private val saveButtonPosition: ListPickerDialog.SaveButtonPosition, private val requestCode: Int) : NavDirections {

        override val actionId: Int = ActionIds.listPickerDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("title", title)
            result.putInt("titleRes", titleRes)
            result.putString("saveButton", saveButton)
            result.putInt("saveButtonRes", saveButtonRes)
            result.putString("subtitle", subtitle)
            result.putInt("subtitleRes", subtitleRes)
            result.putString("information", information)
            result.putInt("informationRes", informationRes)
            // items, checkedItems and defaultCheckedItems are written with array puts, each
            // storing null as a null entry. The single-choice checkedItem and defaultCheckedItem
            // follow as Longs.
            result.putParcelableArray("items", items)
            result.putLongArray("checkedItems", checkedItems)
            result.putLongArray("defaultCheckedItems", defaultCheckedItems)
            result.putLong("checkedItem", checkedItem)
            result.putLong("defaultCheckedItem", defaultCheckedItem)
            result.putInt("minimumCheckedItemCount", minimumCheckedItemCount)
            result.putInt("maximumCheckedItemCount", maximumCheckedItemCount)
            if (Parcelable::class.java.isAssignableFrom(ListPickerDialog.SaveButtonPosition::class.java)) {
                result.putParcelable("saveButtonPosition", saveButtonPosition as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ListPickerDialog.SaveButtonPosition::class.java)) {
                result.putSerializable("saveButtonPosition", saveButtonPosition as Serializable)
            }
            result.putInt("requestCode", requestCode)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ListPickerDialog2) return false
            if (title != other.title) return false
            if (titleRes != other.titleRes) return false
            if (saveButton != other.saveButton) return false
            if (saveButtonRes != other.saveButtonRes) return false
            if (subtitle != other.subtitle) return false
            if (subtitleRes != other.subtitleRes) return false
            if (information != other.information) return false
            if (informationRes != other.informationRes) return false
            if (items != other.items) return false
            if (checkedItems != other.checkedItems) return false
            if (defaultCheckedItems != other.defaultCheckedItems) return false
            if (checkedItem != other.checkedItem) return false
            if (defaultCheckedItem != other.defaultCheckedItem) return false
            if (minimumCheckedItemCount != other.minimumCheckedItemCount) return false
            if (maximumCheckedItemCount != other.maximumCheckedItemCount) return false
            if (saveButtonPosition != other.saveButtonPosition) return false
            if (requestCode != other.requestCode) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + titleRes
            result = 31 * result + saveButton.hashCode()
            result = 31 * result + saveButtonRes
            result = 31 * result + subtitle.hashCode()
            result = 31 * result + subtitleRes
            result = 31 * result + information.hashCode()
            result = 31 * result + informationRes
            // The three arrays are hashed by contents in the order items, checkedItems,
            // defaultCheckedItems. A null array adds 0 and an empty one adds 1.
            result = 31 * result + Arrays.hashCode(items)
            result = 31 * result + Arrays.hashCode(checkedItems)
            result = 31 * result + Arrays.hashCode(defaultCheckedItems)
            result = 31 * result + checkedItem.hashCode()
            result = 31 * result + defaultCheckedItem.hashCode()
            result = 31 * result + minimumCheckedItemCount
            result = 31 * result + maximumCheckedItemCount
            result = 31 * result + saveButtonPosition.hashCode()
            result = 31 * result + requestCode
            return result
        }

        override fun toString(): String = "ActionGlobalListPickerDialog(title=$title, titleRes=$titleRes, saveButton=$saveButton, saveButtonRes=$saveButtonRes, subtitle=$subtitle, subtitleRes=$subtitleRes, information=$information, informationRes=$informationRes, items=${Arrays.toString(items)}, checkedItems=${Arrays.toString(checkedItems)}, defaultCheckedItems=${Arrays.toString(defaultCheckedItems)}, checkedItem=$checkedItem, defaultCheckedItem=$defaultCheckedItem, minimumCheckedItemCount=$minimumCheckedItemCount, maximumCheckedItemCount=$maximumCheckedItemCount, saveButtonPosition=$saveButtonPosition, requestCode=$requestCode)"
    }
}
