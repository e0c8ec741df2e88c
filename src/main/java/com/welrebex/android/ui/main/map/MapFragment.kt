/*
 * Drives the main map screen: it draws the followed route and the live recorded traces as map
 * overlays, switches the buttons and the recording header between stopped, running and paused
 * recording, and sends button taps to the view model or to dialogs through navigation. Recording
 * state, settings and route status arrive as MapRecordingViewModel LiveData observed in
 * onViewCreated, and each recording state runs a fixed sequence of the private helpers ending in
 * RecordingUi. Trace updates arrive through an Rx stream held in traceSubscription. Three
 * composite disposables are tied to the view, start/stop and resume/pause lifecycles. Overlay
 * margins depend on the system insets, so updateRecordingHeaderLocation does nothing until
 * onApplyInsets has stored them.
 */
package com.welrebex.android.ui.main.map

import app.resources.AppDirections
import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.mapbox.geojson.Point
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.locationcomponent.createDefault2DPuck
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.welrebex.android.ContextProvider
import com.welrebex.android.NavGraphDirections
import com.welrebex.android.R
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.MapMyLocationOffset
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.RecordingHistoricTrace
import com.welrebex.android.data.model.RecordingTrace
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.databinding.FragmentMapBinding
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel.MyLocationType
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import com.welrebex.android.ui.common.dialog.InformationDialogType
import com.welrebex.android.ui.common.widget.CompassView
import com.welrebex.android.ui.main.map.dialog.setPoiResultListener
import com.welrebex.android.ui.main.map.widget.MapAutoRecenter
import com.welrebex.android.ui.main.map.widget.RecordingDataButton
import dev.chrisbanes.insetter.Insetter
import app.ui.map.listenForCheckedItem
import app.ui.map.setOnClickPrimaryListener
import app.ui.map.setOnClickTextListener
import app.util.navigateFromFragment
import app.util.screenCenterX
import app.util.screenCenterY
import app.util.setFragmentLightBars
import app.util.showFragmentError
import app.util.sortLayers
import app.util.stopRecordingDelay
import app.util.toProviderUri
import app.util.toGpx
import app.util.toPoint
import app.util.viewBinding
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.loadstate.dispatch
import navigation.RouteStatus
import app.map.RouteOverlay
import app.permissions.appendUselessSuffix
import app.permissions.createRequest
import app.recording.MapRecordingViewModel
import timber.log.Timber
import com.google.android.material.transition.Hold
import com.google.android.material.transition.MaterialFadeThrough
import java.io.File
import java.io.FileWriter
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlin.random.Random

class MapFragment : MapFragmentBase(R.layout.fragment_map), CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {
    /**
     * Live subscription to viewModel.traceUpdates. showRecordingUi and restoreRecordingUi dispose
     * the old one before replacing it, and disableComponents ends it on stop and on both pause
     * states.
     */
    private var traceSubscription: Disposable? = null
    /**
     * Pending timer from stopRecordingUi that unselects the record button; showRecordingUi
     * disposes it, so a recording started within the delay keeps the selected style.
     */
    private var delayedSubscription: Disposable? = null
    /**
     * Created in onResume and disposed in onPause, so the debug GPX export started on pause is
     * cancelled when the screen leaves the foreground.
     */
    private var recordingDisposables: CompositeDisposable? = null
    /**
     * Exists between onStart and onStop and holds the stop-delay timer. LiveData observers deliver
     * only while the view lifecycle is at least STARTED, so stopRecordingUi runs after this has
     * been created.
     */
    private var stopDisposables: CompositeDisposable? = null
    /**
     * Holds trace subscriptions for the lifetime of the view; created in onViewCreated and
     * disposed in onDestroyView.
     */
    private var viewDisposables: CompositeDisposable? = null
    /**
     * System bar insets from the last onApplyInsets call; null until then, which makes
     * updateRecordingHeaderLocation return early.
     */
    private var systemWindowInsets: Insets? = null
    /**
     * The long-press hint shown by onRecordClick while tracking, kept so that starting a recording
     * can dismiss it.
     */
    private var snackbar: Snackbar? = null
    /**
     * Set by the autoStartRecordingSettings fragment result, consumed once by the next onResume
     * and also cleared in onDestroyView.
     */
    private var autoStartRecording: Boolean = false

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    internal val binding by viewBinding(FragmentMapBinding::bind)

    /**
     * Registering launchers as property initialisers meets the Activity Result API rule that they
     * are registered while the fragment is being initialised; the camera result goes to
     * onPictureTaken.
     */
    internal val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { onPictureTaken(it) }
    private val deleteRequestLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { onDeleteRequestResult(it) }
    /**
     * Used only by onPhotoClick, which reports a denial through a snackbar.
     */
    private val storagePermission = createRequest(
        Manifest.permission.WRITE_EXTERNAL_STORAGE.appendUselessSuffix(28)
    )
    /**
     * Recomputes the overlay margins on each nav destination change; onPause and disableComponents
     * remove it from the NavController.
     */
    internal val navigationListener = NavController.OnDestinationChangedListener { _, _, _ ->
        updateRecordingHeaderLocation()
    }

    public override val viewModel: MapRecordingViewModel by viewModels()

    override val isMapInteractive: Boolean = true

    override val compassView: CompassView
        get() = binding.compass

    override val snapshotView: ImageView
        get() = binding.mapCapture

    override val mapView: MapView
        get() = binding.mapView

    override val recenter: MapAutoRecenter
        get() = binding.autoRecenter

    override val tileProviderButton: MaterialButton
        get() = binding.tileProviderButton

    override val zoomInButton: MaterialButton
        get() = binding.zoomInButton

    override val zoomOutButton: MaterialButton
        get() = binding.zoomOutButton

    /**
     * The compass is offered only while a recording is tracking.
     */
    override val isCompassAvailable: Boolean
        get() = viewModel.isTrackingEnabled()

    override val myLocationButton: MaterialButton
        get() = binding.myLocationButton

    /**
     * While tracking, the result is always FOLLOW_ORIENTATION. Otherwise the shared companion
     * state is returned: FOLLOW on the first call in the process and FREE after that. The reset
     * also runs while tracking, so a tracked first opening uses up the stored FOLLOW.
     */
    override val defaultLocationMode: MyLocationType get() {
        val type = if (viewModel.isTrackingEnabled()) MyLocationType.FOLLOW_ORIENTATION else myLocationTypeState
        // Only the first map opening uses the stored type, later ones start free.
        myLocationTypeState = MyLocationType.FREE
        return type
    }

    /**
     * The binding root; updateOverlayMargins measures its height.
     */
    fun getRecordingContainer(): ViewGroup = binding.root

    override fun onStyleReady(style: Style) {
        super.onStyleReady(style)
        // Each emission rebuilds the followed route from scratch. The old overlay is removed
        // first, and a new one is built only if a route is set and its polyline is not empty.
        // Colour and width fall back to -1 and 0.5f while their LiveData has no value.
        viewModel.followingRouteLiveData.observe(viewLifecycleOwner) {
            binding.recordingHeader.followingRoute = viewModel.followingRoute
            binding.settingsButton.isVisible =
                viewModel.isTrackingEnabled() || viewModel.followingRoute != null
            removeRoute("followingRouteId")
            val route = viewModel.followingRoute ?: return@observe
            val polyline = route.polyline
            if (polyline.isNotEmpty()) {
                val overlay = RouteOverlay(
                    requireContext(),
                    "followingRouteId",
                    polyline.toList(),
                    viewModel.colorLiveData.value ?: -1,
                    viewModel.widthLiveData.value ?: 0.5f,
                    true,
                    true,
                    true,
                    pois = route.poiList,
                    poiFontPath = viewModel.lastTileProviderId,
                    startName = route.startLocation?.name,
                    endName = route.endLocation?.name,
                    systemUnit = viewModel.unitLiveData.value.getOrDefault(),
                )
                addRoute(overlay)
                // Keeps the recorded traces, whose ids start with routeId, drawn above the
                // followed route; sortLayers then reorders the style layers.
                for (trace in routes) {
                    if (trace.id.startsWith("routeId")) {
                        overlay.moveBelow(trace.id)
                    }
                }
                mapView.getMapboxMap().getStyle { it.sortLayers() }
                // Without a recording, the location mode switches to FREE. Then, once the view is
                // about to draw and so has a size, the camera fits the whole polyline with zero
                // padding.
                if (!viewModel.isTrackingEnabled()) {
                    viewModel.myLocationType = MyLocationType.FREE
                    requireView().doOnPreDraw {
                        val mapboxMap = mapView.getMapboxMap()
                        mapboxMap.setCamera(
                            mapboxMap.cameraForCoordinates(polyline, EdgeInsets(0.0, 0.0, 0.0, 0.0), null, null)
                        )
                    }
                }
            }
        }
    }

    /**
     * While tracking, the recording's location manager feeds the puck when it exists, and the
     * map's own manager feeds it otherwise; without tracking the map manager is used.
     */
    override fun updateLocationProvider() {
        val locationComponent = mapView.location2
        val manager = if (viewModel.isTrackingEnabled()) {
            viewModel.locationManager ?: viewModel.mapLocationManager
        } else {
            viewModel.mapLocationManager
        }
        locationComponent.setLocationProvider(manager)
    }

    /**
     * In FOLLOW_ORIENTATION the puck is a direction arrow, replaced by the alert arrow while
     * navigation reports OutOfRoute or Reverse; any other mode uses the default 2D puck. The
     * statusLiveData observer calls this again when the alert state flips.
     */
    override fun updateLocationPuck() {
        mapView.location.updateSettings {
            val locationType = locationViewModel.myLocationTypeLiveData.value
            if (locationType == MyLocationType.FOLLOW_ORIENTATION) {
                val status = viewModel.statusLiveData.value?.second
                val iconRes = if (viewModel.isNavigationEnabled() &&
                    (status is RouteStatus.OutOfRoute || status is RouteStatus.Reverse)
                ) {
                    R.drawable.ic_gps_direction_alert
                } else {
                    R.drawable.ic_gps_direction
                }
                val drawable: Drawable? = AppCompatResources.getDrawable(requireContext(), iconRes)
                locationPuck = LocationPuck2D(drawable)
            } else {
                locationPuck = mapView.location.createDefault2DPuck(requireContext(), true)
            }
        }
    }

    /**
     * Disposes the view-scoped trace subscriptions and removes all overlays. A pending auto start
     * does not carry over into a new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewDisposables?.dispose()
        clearRoutes()
        autoStartRecording = false
    }

    /**
     * Recording-scoped disposables end here. onResume creates a fresh CompositeDisposable, because
     * a disposed one disposes anything added to it at once.
     */
    override fun onPause() {
        super.onPause()
        recordingDisposables?.dispose()
        findNavController().removeOnDestinationChangedListener(navigationListener)
    }

    /**
     * The auto-start flag takes precedence over onboarding. With the flag set, location permission
     * is requested and, once granted, the auto-start action is navigated; the flag is cleared
     * right after the request, whatever the permission outcome. Onboarding is shown only when not
     * tracking, and it waits for pre-draw so the button positions are measured.
     */
    override fun onResume() {
        super.onResume()
        recordingDisposables = CompositeDisposable()
        if (autoStartRecording) {
            requestLocationPermission {
                navigateFromFragment(MapFragmentDirections.actionAutoStartRecording())
            }
            autoStartRecording = false
        } else if (viewModel.shouldShowMapOnboarding() && !viewModel.isTrackingEnabled()) {
            requireView().doOnPreDraw { showFeatureDiscoverySteps() }
        }
        // The battery hint is shown only while tracking and while the view model still wants it
        // shown.
        binding.batteryButton.isVisible =
            viewModel.isTrackingEnabled() && viewModel.isBatteryOptimizationShown()
        setFragmentLightBars(true)
    }

    override fun onStart() {
        super.onStart()
        stopDisposables = CompositeDisposable()
    }

    override fun onStop() {
        super.onStop()
        stopDisposables?.dispose()
    }

    /**
     * rect holds the free map area as insets, with top and bottom being the space used by the
     * header and the bottom bar. Only while tracking in FOLLOW_ORIENTATION is the top moved down.
     * Example: root height 2000, rect.top 200 and rect.bottom 300 give height 1500; THIRD makes y
     * 200 + 500 = 700, and QUARTER makes y 200 + 750 = 950.
     */
    override fun updateOverlayMargins(rect: Rect) {
        val height = getRecordingContainer().height - rect.top - rect.bottom
        var y = rect.top
        if (viewModel.offsetLiveData.value == MapMyLocationOffset.THIRD &&
            viewModel.myLocationType == MyLocationType.FOLLOW_ORIENTATION &&
            viewModel.isTrackingEnabled()
        ) {
            y += height / 3
        } else if (viewModel.offsetLiveData.value == MapMyLocationOffset.QUARTER &&
            viewModel.myLocationType == MyLocationType.FOLLOW_ORIENTATION &&
            viewModel.isTrackingEnabled()
        ) {
            y += height / 2
        }
        // A copy is passed, so the caller's Rect keeps its own top. The logo, attribution and
        // scale bar take the shifted top and the unchanged bottom.
        super.updateOverlayMargins(rect = Rect(rect).apply { top = y })
        mapView.logo.updateSettings {
            marginTop = y.toFloat()
            marginBottom = rect.bottom.toFloat()
        }
        mapView.attribution.updateSettings {
            marginTop = y.toFloat()
            marginBottom = rect.bottom.toFloat()
        }
        mapView.scalebar.updateSettings {
            marginTop = y.toFloat()
            marginBottom = rect.bottom.toFloat()
        }
    }

    /**
     * Shows or hides the trace of the toggled location provider.
     */
    override fun onCheckedChanged(
        compoundButton: CompoundButton?,
        checked: Boolean,
    ) {
        // The checkbox tag is the location source id set in updateLocationProviders; with the
        // routeId prefix it names that source's trace overlay. If no overlay matches, nothing
        // changes.
        findRoute("routeId" + compoundButton?.tag)?.isVisible = checked
    }

    /**
     * The fields the buttons' picker offers, in its item order (an item's id is its index here):
     * test-only fields only with the debug settings on.
     */
    private fun pickableRecordingData() = RecordingData.valuesButEstimatedDuration()
        .filter { it.testingOnly == false || ContextProvider.isDebugSettingEnabled() }

    /**
     * Only the three recording data buttons are handled. The picker allows exactly one choice. The
     * button's tag, one of the random ids from the companion, becomes the request code, so the
     * answer reaches the matching listenForCheckedItem in onViewCreated.
     */
    override fun onClick(v: View) {
        if (v is RecordingDataButton) {
            val fields = pickableRecordingData()
                .mapIndexed<RecordingData, ListPickerItem> { index, data ->
                    ListPickerItemImpl(
                        id = index.toLong(),
                        nameCharSequence = data.getTitle(requireContext()),
                    )
                }.toTypedArray()
            // The same list as the items above, so the index matches a picker item id. If the
            // button's current data is filtered out, indexOf gives -1 and no item is pre-checked.
            val index = pickableRecordingData().indexOf(v.recordingData).toLong()
            navigateFromFragment(
                AppDirections.listPickerDialog(
                    titleRes = R.string.menu_title,
                    items = fields,
                    checkedItem = index,
                    minimumCheckedItemCount = 1,
                    maximumCheckedItemCount = 1,
                    requestCode = v.tag as Int
                )
            )
        }
    }

    /**
     * While the elevation profile is open, a tap only closes it and returns false, without the
     * base class's click handling; otherwise the base class decides. With no view the tap is
     * ignored.
     */
    override fun onMapClick(point: Point): Boolean {
        val view = view ?: return false
        var result = false
        val visible = binding.recordingHeader.binding.elevationProfileContainer.isVisible
        if (visible) {
            binding.recordingHeader.setElevationProfileVisible(false)
        } else {
            result = super.onMapClick(point)
        }
        return result
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The transitions are set before postponing, and the enter transition starts on the first
        // pre-draw, once the layout is ready.
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialFadeThrough()
        reenterTransition = Hold()
        postponeEnterTransition()
        requireView().doOnPreDraw { startPostponedEnterTransition() }
        viewDisposables = CompositeDisposable()

        // The battery dialog opened by onOptimizationClick answers with settingsRequestId. The
        // primary button opens this app's system details screen on API 23 and later, and does
        // nothing below that; the text button hides the battery button and calls
        // hideBatteryOptimization.
        val id = settingsRequestId
        setOnClickPrimaryListener(id) {
            firebaseAnalytics.logEvent("app_optimization_access_settings") {}
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireActivity().packageName, null)
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    // If no activity handles the settings intent, the error is shown instead of
                    // being thrown.
                    showFragmentError(e)
                }
            }
        }
        setOnClickTextListener(id) {
            firebaseAnalytics.logEvent("app_optimization_stop_showing") {}
            binding.batteryButton.isVisible = false
            viewModel.hideBatteryOptimization()
        }

        val id1 = firstRecordingButtonId
        // Picker answer for the first button; the item id is an index into pickableRecordingData.
        // A field may sit on only one button, so a button already showing the chosen field takes
        // the first button's old field. Example: with distance A, speed B and heart rate C,
        // picking B leaves speed A and distance B.
        listenForCheckedItem(id1) { checkedItemId ->
            val recordingData = pickableRecordingData()[checkedItemId.toInt()]
            if (binding.recordingHeader.binding.speedButton.recordingData == recordingData) {
                binding.recordingHeader.binding.speedButton.recordingData =
                    binding.recordingHeader.binding.distanceButton.recordingData
            }
            if (binding.recordingHeader.binding.heartRateButton.recordingData == recordingData) {
                binding.recordingHeader.binding.heartRateButton.recordingData =
                    binding.recordingHeader.binding.distanceButton.recordingData
            }
            binding.recordingHeader.binding.distanceButton.recordingData = recordingData
            // The list is persisted in the order distanceButton, speedButton, heartRateButton, matching indexes 0, 1 and
            // 2 read back in onViewCreated. The !! relies on all three buttons having been filled
            // there.
            viewModel.setRecordingDataFields(
                listOf(
                    binding.recordingHeader.binding.distanceButton.recordingData!!,
                    binding.recordingHeader.binding.speedButton.recordingData!!,
                    binding.recordingHeader.binding.heartRateButton.recordingData!!
                )
            )
        }

        val id2 = secondRecordingButtonId
        // Same rule for the second button: a button already holding the choice takes speedButton's
        // old field. Example: with distance A, speed B and heart rate C, picking C leaves heart
        // rate B and speed C.
        listenForCheckedItem(id2) { checkedItemId ->
            val recordingData = pickableRecordingData()[checkedItemId.toInt()]
            if (binding.recordingHeader.binding.distanceButton.recordingData == recordingData) {
                binding.recordingHeader.binding.distanceButton.recordingData =
                    binding.recordingHeader.binding.speedButton.recordingData
            }
            if (binding.recordingHeader.binding.heartRateButton.recordingData == recordingData) {
                binding.recordingHeader.binding.heartRateButton.recordingData =
                    binding.recordingHeader.binding.speedButton.recordingData
            }
            binding.recordingHeader.binding.speedButton.recordingData = recordingData
            viewModel.setRecordingDataFields(
                listOf(
                    binding.recordingHeader.binding.distanceButton.recordingData!!,
                    binding.recordingHeader.binding.speedButton.recordingData!!,
                    binding.recordingHeader.binding.heartRateButton.recordingData!!
                )
            )
        }

        val id3 = thirdRecordingButtonId
        // Same swap rule as the first button, with heartRateButton's old field as the replacement.
        listenForCheckedItem(id3) { checkedItemId ->
            val recordingData = pickableRecordingData()[checkedItemId.toInt()]
            if (binding.recordingHeader.binding.distanceButton.recordingData == recordingData) {
                binding.recordingHeader.binding.distanceButton.recordingData =
                    binding.recordingHeader.binding.heartRateButton.recordingData
            }
            if (binding.recordingHeader.binding.speedButton.recordingData == recordingData) {
                binding.recordingHeader.binding.speedButton.recordingData =
                    binding.recordingHeader.binding.heartRateButton.recordingData
            }
            binding.recordingHeader.binding.heartRateButton.recordingData = recordingData
            viewModel.setRecordingDataFields(
                listOf(
                    binding.recordingHeader.binding.distanceButton.recordingData!!,
                    binding.recordingHeader.binding.speedButton.recordingData!!,
                    binding.recordingHeader.binding.heartRateButton.recordingData!!
                )
            )
        }

        // Only POI results with a symbol are saved; a null symbol leaves the listener without any
        // change.
        setPoiResultListener(poiDialogRequestId) { poiConfig ->
            if (poiConfig.symbol == null) return@setPoiResultListener
            viewModel.addPoi(poiConfig)
            activitySnackbarManager.showSnackbarFromRes(R.string.snackbar_poi_changed)
        }
        // Dialogs requested through fragment results open on the next pre-draw rather than inside
        // the result callback, with the received bundle as their arguments.
        setFragmentResultListener("needSuccessConfirmation") { _, bundle ->
            requireView().doOnPreDraw {
                findNavController().navigate(R.id.successConfirmationDialog, bundle)
            }
        }
        setFragmentResultListener("needFeedback") { _, bundle ->
            requireView().doOnPreDraw {
                findNavController().navigate(R.id.feedbackDialog, bundle)
            }
        }
        setFragmentResultListener("autoStartRecordingSettings") { _, _ ->
            autoStartRecording = true
        }
        // Insets go to onApplyInsets rather than being applied as padding on the root.
        Insetter.builder()
            .setOnApplyInsetsListener { _, insets, _ -> onApplyInsets(insets) }
            .applyToView(binding.root)
        binding.batteryButton.setOnClickListener { onOptimizationClick(it) }
        binding.settingsButton.isVisible =
            viewModel.isTrackingEnabled() || viewModel.followingRoute != null
        binding.settingsButton.setOnClickListener { onSettingsClick(it) }
        binding.downloadButton.setOnClickListener { onDownloadClick(it) }
        binding.sosButton.setOnClickListener { onSosClick(it) }
        binding.poiButton.setOnClickListener { onPoiClick(it) }
        binding.simulateCrashButton.setOnClickListener { onSimulateCrashClick(it) }
        binding.photoButton.setOnClickListener { onPhotoClick(it) }
        binding.recordPauseButton.setOnClickListener { onRecordClick(it) }
        binding.recordPauseButton.setOnLongClickListener { onRecordLongClick(it) }
        binding.recordingResumeButton.setOnClickListener { onResumeClick(it) }
        binding.recordingFinishButton.setOnClickListener { onStopClick(it) }
        binding.bottomNavigation.setUpWithNavController(findNavController())
        // The provider checkboxes are rebuilt by updateLocationProviders when a recording starts
        // or is restored; until then the container is empty and hidden.
        binding.locationProvidersContainer.removeAllViews()
        binding.locationProvidersContainer.isVisible = false

        // Each header button gets its picker request id as its tag and its stored field.
        // recordingDataFields needs at least three entries, read in the order distance, speed,
        // heart rate, which is the order the listeners write back.
        val recordingDataFields = viewModel.recordingDataFields
        with(binding.recordingHeader.binding.distanceButton) {
            tag = id1
            recordingData = recordingDataFields[0]
            setOnClickListener(this@MapFragment)
        }
        with(binding.recordingHeader.binding.speedButton) {
            tag = id2
            recordingData = recordingDataFields[1]
            setOnClickListener(this@MapFragment)
        }
        with(binding.recordingHeader.binding.heartRateButton) {
            tag = id3
            recordingData = recordingDataFields[2]
            setOnClickListener(this@MapFragment)
        }
        // After the elevation profile is toggled, the margins are recomputed at the next pre-draw,
        // when the header has its new layout.
        binding.recordingHeader.setElevationProfileToggleListener {
            this@MapFragment.view?.doOnPreDraw { updateRecordingHeaderLocation() }
        }
        // Unit changes reach the followed route, the elevation profile and all three data buttons.
        viewModel.unitLiveData.observe(viewLifecycleOwner) {
            findRoute("followingRouteId")?.setSystemUnit(it)
            binding.recordingHeader.binding.elevationProfile.systemUnit = it
            binding.recordingHeader.binding.distanceButton.systemUnit = it
            binding.recordingHeader.binding.speedButton.systemUnit = it
            binding.recordingHeader.binding.heartRateButton.systemUnit = it
        }
        // Any emission of locationState, whatever its value, switches the mode to
        // FOLLOW_ORIENTATION.
        viewModel.locationState.observe(viewLifecycleOwner) {
            viewModel.myLocationType = MyLocationType.FOLLOW_ORIENTATION
        }
        // START sets tracking, subscribes to trace updates and shows the controls. RESUME does the
        // same after restoring the running buttons. STOP resets the stopped layout and ends the
        // trace subscription. PAUSE and RESTORING_PAUSE run the same steps: disableComponents ends
        // the live subscription, and restoreRecordingUi subscribes again until the stored traces
        // are drawn. Other states leave the UI unchanged.
        viewModel.recordingStateLiveData.observe(viewLifecycleOwner) {
            when (it) {
                RecordingManager.State.START -> {
                    startRecordingUi()
                    showRecordingUi()
                    showRecordingControls()
                }
                RecordingManager.State.STOP -> {
                    stopRecordingUi()
                    disableComponents()
                }
                RecordingManager.State.RESUME -> {
                    resumeRecordingUi()
                    showRecordingUi()
                    showRecordingControls()
                }
                RecordingManager.State.PAUSE -> {
                    pauseRecordingUi()
                    disableComponents()
                    restoreRecordingUi()
                    showRecordingControls()
                }
                RecordingManager.State.RESTORING_PAUSE -> {
                    pauseRecordingUi()
                    disableComponents()
                    restoreRecordingUi()
                    showRecordingControls()
                }
                else -> Unit
            }
        }
        // Each trace emission refreshes the header figures with the current recording config.
        viewModel.traceLiveData.observe(viewLifecycleOwner) {
            binding.recordingHeader.bindRecording(it, viewModel.recordingConfig())
        }
        // The empty observer keeps this LiveData active for the view's lifetime; onDownloadClick
        // reads its value.
        viewModel.offlineDownloadsLiveData.observe(viewLifecycleOwner) {}
        // The SOS, POI and photo buttons need both their setting and an active recording.
        viewModel.sosLiveData.observe(viewLifecycleOwner) {
            binding.sosButton.isVisible = it && viewModel.isTrackingEnabled()
        }
        viewModel.poiLiveData.observe(viewLifecycleOwner) {
            binding.poiButton.isVisible = it && viewModel.isTrackingEnabled()
        }
        viewModel.photoLiveData.observe(viewLifecycleOwner) {
            binding.photoButton.isVisible = it && viewModel.isTrackingEnabled()
        }
        // The zoom buttons are always shown without tracking; while tracking they follow the
        // setting.
        viewModel.zoomLiveData.observe(viewLifecycleOwner) {
            binding.zoomGroup.isVisible = it || !viewModel.isTrackingEnabled()
        }
        // Both the location mode and the offset change the top margin computed in
        // updateOverlayMargins.
        viewModel.myLocationTypeLiveData.observe(viewLifecycleOwner) {
            updateRecordingHeaderLocation()
        }
        viewModel.offsetLiveData.observe(viewLifecycleOwner) {
            updateRecordingHeaderLocation()
        }
        // The width and colour settings for recorded traces skip the followed route, which has its
        // own widthLiveData and colorLiveData below.
        viewModel.lineWidthLiveData.observe(viewLifecycleOwner) { width ->
            for (route in routes) {
                if (route.id != "followingRouteId") {
                    route.setWidth(width)
                }
            }
        }
        // A source with its own colour keeps it; only the overlays and checkboxes of uncoloured
        // sources take the setting. An overlay whose id matches no source is left alone.
        viewModel.lineColorLiveData.observe(viewLifecycleOwner) { color ->
            for (route in routes) {
                if (route.id != "followingRouteId") {
                    val source = viewModel.locationSources.firstOrNull { "routeId" + it.id == route.id }
                    if (source != null && source.color == null) {
                        route.setLineColor(color)
                    }
                }
            }
            for (source in viewModel.locationSources) {
                val checkbox = binding.locationProvidersContainer.findViewWithTag<CheckBox>(source.id)
                if (checkbox != null && source.color == null) {
                    checkbox.setTextColor(color)
                }
            }
        }
        viewModel.widthLiveData.observe(viewLifecycleOwner) {
            findRoute("followingRouteId")?.setWidth(it)
        }
        viewModel.colorLiveData.observe(viewLifecycleOwner) {
            findRoute("followingRouteId")?.setLineColor(it)
        }
        // Highlighting applies to recorded traces only.
        viewModel.routeColorLiveData.observe(viewLifecycleOwner) { enabled ->
            for (route in routes) {
                if (route.id.startsWith("routeId")) {
                    route.setHighlighted(enabled)
                }
            }
        }
        // The flag is set on the activity window, not on this view.
        viewModel.keepScreenOnLiveData.observe(viewLifecycleOwner) {
            val window = requireActivity().window
            if (it) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        // A failed state shows the error. A complete state opens the save dialog with the trace,
        // which must be a RecordingHistoricTrace for the cast to succeed.
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            it.dispatch(
                failed = { error -> showFragmentError(error) },
                complete = { trace -> navigateFromFragment(AppDirections.saveRecordingDialog(trace as RecordingHistoricTrace)) }
            )
        }
        // Fullscreen hides the bottom navigation, hence the negation.
        viewModel.fullscreenLiveData.observe(viewLifecycleOwner) {
            updateBottomNavigationLayout(!it)
        }
        // The value is a pair of the previous and the current route status. The elevation profile
        // shows the travelled distance, or null when the current status has no progress.
        viewModel.statusLiveData.observe(viewLifecycleOwner) {
            val (old, new) = it
            if (viewModel.isNavigationEnabled()) {
                binding.recordingHeader.binding.elevationProfile.progress = new.progress?.distanceTraveled
                // The precedence is: localized alerts first, then raw status names only when
                // ContextProvider.isDebugSettingEnabled(), otherwise an empty string.
                binding.recordingHeader.binding.status.text = when {
                    new is RouteStatus.OutOfRoute -> getString(R.string.route_status_out_of_route)
                    new is RouteStatus.Reverse -> getString(R.string.route_status_reverse)
                    ContextProvider.isDebugSettingEnabled() -> when (new) {
                        is RouteStatus.Entering -> "Entering"
                        is RouteStatus.Forward -> "Forward"
                        is RouteStatus.Maneuvring -> "Maneuvring"
                        is RouteStatus.SuspectedOutOfRoute -> "SuspectedOutOfRoute"
                        is RouteStatus.SuspectedReverse -> "SuspectedReverse"
                        else -> ""
                    }
                    else -> ""
                }
                // The puck is rebuilt only when the alert state flips. Example: Forward to
                // OutOfRoute, or OutOfRoute to Forward, rebuilds it; OutOfRoute to Reverse does
                // not, because both use the alert icon.
                val oldAlert = old is RouteStatus.OutOfRoute || old is RouteStatus.Reverse
                val newAlert = new is RouteStatus.OutOfRoute || new is RouteStatus.Reverse
                if (!oldAlert && newAlert || oldAlert && !newAlert) {
                    updateLocationPuck()
                }
            } else {
                binding.recordingHeader.binding.elevationProfile.progress = null
                binding.recordingHeader.binding.status.text = ""
            }
            // The alert banner shows whenever navigation is on and the status text is not blank,
            // so with debug settings the non-alert status names show it too.
            binding.recordingHeader.setNavigationAlertVisible(
                viewModel.isNavigationEnabled() &&
                    !binding.recordingHeader.binding.status.text.isNullOrBlank()
            )
            // The matched position and path are drawn only when ContextProvider.isDebugSettingEnabled().
            if (ContextProvider.isDebugSettingEnabled()) {
                new.progress?.let { progress ->
                    val location = progress.currentCoordinate.location
                    val point = Point.fromLngLat(location.longitude, location.latitude)
                    findRoute("followingRouteId")?.setUserPosition(point)
                }
            }
        }
        // Debug only: draws the matched path on the followed route.
        viewModel.routeLiveData.observe(viewLifecycleOwner) { points ->
            if (ContextProvider.isDebugSettingEnabled()) {
                findRoute("followingRouteId")?.setMatchedPath(
                    points.map { Point.fromLngLat(it.location.longitude, it.location.latitude) }
                )
            }
        }
    }

    /**
     * Recorded traces take the paused flag as their visibility; null is returned for any other
     * overlay.
     */
    override fun routeVisibility(route: RouteOverlay): Boolean? {
        return viewModel.isPaused().takeIf { route.id.startsWith("routeId") }
    }

    /**
     * Checkboxes appear only when there is more than one location source. Each one starts checked,
     * is tagged with its source id and is coloured like its trace when the source has a colour;
     * onCheckedChanged toggles the matching trace.
     */
    private fun updateLocationProviders() {
        binding.locationProvidersContainer.removeAllViews()
        if (viewModel.locationSources.size > 1) {
            for (source in viewModel.locationSources) {
                val container = binding.locationProvidersContainer
                val checkBox = CheckBox(requireContext())
                checkBox.tag = source.id
                checkBox.text = source.title
                checkBox.isChecked = true
                checkBox.typeface = Typeface.DEFAULT_BOLD
                source.color?.let { checkBox.setTextColor(it) }
                checkBox.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK)
                checkBox.setOnCheckedChangeListener(this)
                container.addView(checkBox)
            }
        }
    }

    /**
     * Each source has one overlay, named routeId plus the source id. An existing overlay gets the
     * new path, POIs and photos. Otherwise a new one is created, coloured by the source, then by
     * the line colour setting, then -1.
     */
    private fun updateRouteTrace(pair: Pair<RecordingTrace, List<Point>>) {
        val (trace, points) = pair
        val id = "routeId" + trace.locationSource.id
        val existing = findRoute(id)
        if (existing != null) {
            existing.setPath(points)
            existing.setPoiList(trace.poiList)
            existing.setMediaList(trace.photos)
        } else {
            val overlay = RouteOverlay(
                requireContext(),
                id,
                points,
                trace.locationSource.color ?: viewModel.lineColorLiveData.value ?: -1,
                viewModel.lineWidthLiveData.value ?: 0.5f,
                pois = trace.poiList,
                poiFontPath = viewModel.lastTileProviderId,
                media = trace.photos,
            )
            // With exactly one source the trace is always visible. With several, it follows its
            // checkbox, and a source with no checkbox starts hidden.
            var checked = true
            if (viewModel.locationSources.size != 1) {
                val button = binding.locationProvidersContainer.findViewWithTag<CompoundButton>(trace.locationSource.id)
                if (button == null || !button.isChecked) {
                    checked = false
                }
            }
            overlay.isVisible = checked
            addRoute(overlay)
            // New traces go above the followed route, and then the style layers are reordered.
            overlay.moveAbove("followingRouteId")
            mapView.getMapboxMap().getStyle { it.sortLayers() }
        }
    }

    private fun onDeleteRequestResult(result: ActivityResult) {}

    /**
     * Swaps the pause button for resume and finish, and hides the zoom and location controls and
     * the recenter widget.
     */
    private fun pauseRecordingUi() {
        Timber.d("onPauseRecording: ")
        binding.recordingResumeButton.isVisible = true
        binding.recordingFinishButton.isVisible = true
        binding.recordPauseButton.isVisible = false
        binding.zoomGroup.isVisible = false
        binding.myLocationButton.isVisible = false
        trackingEnabled = false
        recenter.hide()
        // The GPX export runs only when ContextProvider.isDebugSettingEnabled() and isDebugExportEnabled() are
        // both true.
        if (ContextProvider.isDebugSettingEnabled() && isDebugExportEnabled()) {
            // The file suffix records the location request. Example: intervalMillis 5000 and
            // minUpdateDistanceMeters 9.6 give "_INT_5_MIN_10". Without a recording location
            // manager the suffix is empty.
            val request = viewModel.locationManager?.locationRequest
            val suffix = if (request != null) {
                String.format(
                    "_INT_%s_MIN_%s",
                    request.intervalMillis / 1000,
                    request.minUpdateDistanceMeters.roundToInt()
                )
            } else {
                ""
            }
            // The GPX is built on the io scheduler, written to a timestamped file in the cache
            // directory and shared through a chooser using a provider Uri; errors are only logged.
            // The subscription belongs to recordingDisposables.
            val disposable = viewModel.recordingTraces.toGpx(suffix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { gpx ->
                    val file = File(
                        requireContext().cacheDir,
                        String.format("%s_%s.gpx", "trackbook", System.currentTimeMillis())
                    )
                    gpx.write(FileWriter(file)).`as`(RxJavaBridge.toV3Single())
                        .flatMap { Single.just(file) }
                }
                .subscribe({ file ->
                    ShareCompat.IntentBuilder(requireContext())
                        .setStream(file.toProviderUri())
                        .startChooser()
                }, { Timber.e(it) })
            recordingDisposables?.add(disposable)
        }
    }

    /**
     * Ends the live trace subscription and removes the destination listener; called on stop and on
     * both pause states.
     */
    private fun disableComponents() {
        traceSubscription?.dispose()
        findNavController().removeOnDestinationChangedListener(navigationListener)
    }

    /**
     * Shows the header and the provider checkboxes, and sets the SOS, POI, photo and zoom buttons
     * from their current LiveData values, treating a missing value as false. The record button's
     * first compound drawable gets level 1, which stopRecordingUi sets back to 0. The location
     * provider is chosen again for the current tracking state.
     */
    private fun showRecordingControls() {
        binding.recordingHeader.isVisible = true
        val drawable: Drawable? = binding.recordPauseButton.compoundDrawables[0]
        drawable?.level = 1
        binding.locationProvidersContainer.isVisible = true
        binding.batteryButton.isVisible = viewModel.isBatteryOptimizationShown()
        binding.sosButton.isVisible = viewModel.sosLiveData.value == true
        binding.poiButton.isVisible = viewModel.poiLiveData.value == true
        binding.photoButton.isVisible = viewModel.photoLiveData.value == true
        binding.zoomGroup.isVisible = viewModel.zoomLiveData.value == true
        binding.downloadButton.isVisible = false
        binding.simulateCrashButton.isVisible = ContextProvider.isDebugSettingEnabled()
        updateLocationProvider()
        setRecordingStyle(true)
    }

    /**
     * Used on pause: it subscribes to trace updates to redraw the stored traces, and the
     * subscription disposes itself once routeCount reaches the number of stored traces. Example:
     * with two stored traces it stays subscribed until routeCount is at least 2.
     */
    private fun restoreRecordingUi() {
        traceSubscription?.dispose()
        val disposable = viewModel.traceUpdates
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateRouteTrace(it)
                // Every stored trace is on the map, no further updates needed.
                if (routeCount >= viewModel.recordingTraces.size) {
                    traceSubscription?.dispose()
                }
            }
        viewDisposables?.add(disposable)
        traceSubscription = disposable
        binding.settingsButton.isVisible =
            viewModel.isTrackingEnabled() || viewModel.followingRoute != null
        updateLocationProviders()
    }

    /**
     * Undoes the button changes of pauseRecordingUi: the pause button returns, zoom follows the
     * setting, the location button shows again and tracking is turned back on.
     */
    private fun resumeRecordingUi() {
        Timber.d("onResumeRecording: ")
        binding.recordingResumeButton.isVisible = false
        binding.recordingFinishButton.isVisible = false
        binding.recordPauseButton.isVisible = true
        binding.zoomGroup.isVisible = viewModel.zoomLiveData.value == true
        binding.myLocationButton.isVisible = true
        trackingEnabled = true
    }

    /**
     * Rebuilds the provider checkboxes for the sources of the new recording.
     */
    private fun startRecordingUi() {
        Timber.d("onStartRecording")
        trackingEnabled = true
        binding.settingsButton.isVisible =
            viewModel.isTrackingEnabled() || viewModel.followingRoute != null
        updateLocationProviders()
    }

    /**
     * Cancels a pending stop-delay timer and any older trace subscription, then follows trace
     * updates with no end condition.
     */
    private fun showRecordingUi() {
        delayedSubscription?.dispose()
        traceSubscription?.dispose()
        val disposable = viewModel.traceUpdates
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateRouteTrace(it) }
        viewDisposables?.add(disposable)
        traceSubscription = disposable
    }

    /**
     * Returns the controls to the stopped layout and clears the header. FOLLOW_ORIENTATION is
     * downgraded to FOLLOW, and all overlays except the followed route are removed. The record
     * button stays selected until stopRecordingDelay milliseconds pass; the timer lives in
     * stopDisposables, so onStop cancels it.
     */
    private fun stopRecordingUi() {
        Timber.d("onStopRecording")
        binding.batteryButton.isVisible = false
        binding.sosButton.isVisible = false
        binding.poiButton.isVisible = false
        binding.downloadButton.isVisible = true
        binding.simulateCrashButton.isVisible = false
        binding.recordingResumeButton.isVisible = false
        binding.recordingFinishButton.isVisible = false
        binding.recordPauseButton.isVisible = true
        binding.myLocationButton.isVisible = true
        binding.zoomGroup.isVisible = true
        binding.photoButton.isVisible = false
        binding.settingsButton.isVisible =
            viewModel.isTrackingEnabled() || viewModel.followingRoute != null
        val drawable: Drawable? = binding.recordPauseButton.compoundDrawables[0]
        drawable?.level = 0
        binding.recordingHeader.isVisible = false
        binding.recordingHeader.clear()
        binding.locationProvidersContainer.isVisible = false
        trackingEnabled = false
        recenter.hide()
        if (viewModel.myLocationType == MyLocationType.FOLLOW_ORIENTATION) {
            viewModel.myLocationType = MyLocationType.FOLLOW
        }
        updateLocationProvider()
        removeRoutesExcept("followingRouteId")
        val disposable = Completable.timer(stopRecordingDelay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { setRecordingStyle(false) }
        delayedSubscription = disposable
        stopDisposables?.add(disposable)
    }

    /**
     * The placeholder views behind the status and navigation bars are sized to the system bar
     * insets; for example, a top inset of 63 px gives the status bar view a height of 63. The
     * insets are stored for updateRecordingHeaderLocation, which runs at the next pre-draw.
     */
    private fun onApplyInsets(insets: WindowInsetsCompat) {
        systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val statusBar = binding.systemStatusBar
        val statusBarParams = statusBar.layoutParams as ViewGroup.MarginLayoutParams
        systemWindowInsets?.let { statusBarParams.height = it.top }
        statusBar.layoutParams = statusBarParams
        val navigationBar = binding.systemNavigationBar
        val navigationBarParams = navigationBar.layoutParams as ViewGroup.MarginLayoutParams
        systemWindowInsets?.let { navigationBarParams.height = it.bottom }
        navigationBar.layoutParams = navigationBarParams
        requireView().doOnPreDraw { updateRecordingHeaderLocation() }
    }

    /**
     * The brand is lowercased for analytics and capitalised for the message. Example: Build.BRAND
     * "XYZ" becomes "xyz" in the event and "Xyz" in place of {x}. The dialog is not cancelable and
     * answers with settingsRequestId, which is handled in onViewCreated.
     */
    private fun onOptimizationClick(view: View) {
        firebaseAnalytics.logEvent("app_optimization_open") {
            param("brand", Build.BRAND.lowercase(Locale.ROOT))
        }
        val brand = Build.BRAND.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }
        val message = getString(R.string.app_optimization_message).replace("{x}", brand)
        navigateFromFragment(
            AppDirections.informationDialog(
                type = InformationDialogType.ALERT,
                message = message,
                primaryButtonRes = R.string.app_optimization_open_settings,
                iconRes = R.drawable.ic_battery_alert,
                cancelable = false,
                textButtonRes = R.string.app_optimization_stop_showing,
                onSurfaceButtonRes = R.string.close,
                requestCode = settingsRequestId
            )
        )
    }

    private fun onSettingsClick(view: View) {
        navigateFromFragment(NavGraphDirections.actionGlobalMapSettings())
    }

    /**
     * Opens the area download dialog at the current camera centre and zoom. When no offline areas
     * are known, it also navigates to the download summary for route 0 with requireTag false.
     */
    private fun onDownloadClick(view: View) {
        firebaseAnalytics.logEvent("area_map_launch_download") {}
        navigateFromFragment(
            AppDirections.downloadAreaDialog(
                download = null,
                overlayDownloads = null,
                point = mapView.getMapboxMap().cameraState.center,
                zoom = mapView.getMapboxMap().cameraState.zoom.toFloat()
            )
        )
        val areas = viewModel.offlineDownloadsLiveData.value
        if (areas == null || areas.isEmpty()) {
            navigateFromFragment(
                AppDirections.downloadSummaryDialog(
                    routeId = 0,
                    point = mapView.getMapboxMap().cameraState.center,
                    zoom = mapView.getMapboxMap().cameraState.zoom.toFloat()
                ),
                requireTag = false
            )
        }
    }

    private fun onSosClick(view: View) {
        navigateFromFragment(NavGraphDirections.actionGlobalSos())
    }

    /**
     * If the recording manager has no last known location, the tap does nothing.
     */
    private fun onPoiClick(view: View) {
        val location = viewModel.locationManager?.getLastKnownLocation() ?: return
        navigateFromFragment(AppDirections.poiDialog(location.toPoint(), poiDialogRequestId))
    }

    /**
     * Throws on purpose. During recording the button is visible only when
     * ContextProvider.isDebugSettingEnabled().
     */
    private fun onSimulateCrashClick(view: View) {
        throw RuntimeException("Simulate recording crash")
    }

    /**
     * When permission is granted, the camera opens with a Uri from the view model; nothing happens
     * if no Uri is created. When it is denied, the snackbar text depends on whether the user chose
     * never ask again.
     */
    private fun onPhotoClick(view: View) {
        storagePermission.launch(
            grantedCallback = {
                viewModel.createPhotoUri()?.let { takePictureLauncher.launch(it) }
            },
            deniedCallback = { _, neverAskAgain ->
                activitySnackbarManager.showSnackbarFromRes(
                    if (neverAskAgain) R.string.permission_storage_never_ask_again else R.string.permission_storage_denied
                )
            }
        )
    }

    /**
     * While tracking, a short tap does not pause. It shows a hint whose action pauses, and the
     * snackbar is kept so it can be dismissed later. Otherwise any old hint is dismissed, and
     * recording starts once location permission is granted.
     */
    private fun onRecordClick(view: View) {
        if (viewModel.isTrackingEnabled()) {
            snackbar = activitySnackbarManager.showSnackbarFromRes(R.string.snackbar_long_press_to_pause) {
                setAction(R.string.pause_button) { viewModel.pauseRecording() }
            }
        } else {
            firebaseAnalytics.logEvent("activity_record_launch") {}
            snackbar?.dismiss()
            snackbar = null
            requestLocationPermission { viewModel.startRecording() }
        }
    }

    /**
     * A long press pauses only while tracking, and it always consumes the event, so no click
     * follows.
     */
    private fun onRecordLongClick(view: View): Boolean {
        if (viewModel.isTrackingEnabled()) {
            firebaseAnalytics.logEvent("activity_record_pause") {}
            viewModel.pauseRecording()
        }
        return true
    }

    private fun onResumeClick(view: View) {
        firebaseAnalytics.logEvent("activity_record_resume") {}
        requestLocationPermission { viewModel.resumeRecording() }
    }

    private fun onStopClick(view: View) {
        firebaseAnalytics.logEvent("activity_record_stop") {}
        viewModel.refresh()
    }

    /**
     * Four steps in a fixed order, each anchored at the screen centre of its button, so this must
     * run after layout; onResume calls it at pre-draw. The icon of the location step matches the
     * current mode. The dialog starts at step 0 and receives the preference key string as its
     * first argument.
     */
    internal fun showFeatureDiscoverySteps() {
        val steps = listOfNotNull(
            FeatureDiscoveryStep(
                featureButtonIcon = R.drawable.ic_record,
                screenX = binding.recordPauseButton.screenCenterX(),
                screenY = binding.recordPauseButton.screenCenterY(),
                titleRes = R.string.map_on_boarding_record_title,
                messageRes = R.string.map_on_boarding_record_message
            ),
            FeatureDiscoveryStep(
                featureButtonIcon = R.drawable.ic_download,
                screenX = binding.downloadButton.screenCenterX(),
                screenY = binding.downloadButton.screenCenterY(),
                titleRes = R.string.map_on_boarding_download_title,
                messageRes = R.string.map_on_boarding_download_message
            ),
            FeatureDiscoveryStep(
                featureButtonIcon = R.drawable.ic_tile_provider_settings,
                screenX = binding.tileProviderButton.screenCenterX(),
                screenY = binding.tileProviderButton.screenCenterY(),
                titleRes = R.string.map_on_boarding_tile_provider_title,
                messageRes = R.string.map_on_boarding_tile_provider_message
            ),
            FeatureDiscoveryStep(
                featureButtonIcon = when (locationViewModel.myLocationTypeLiveData.value) {
                    MyLocationType.FOLLOW_ORIENTATION -> R.drawable.ic_my_location_orientation
                    MyLocationType.FOLLOW -> R.drawable.ic_my_location_follow
                    else -> R.drawable.ic_my_location
                },
                screenX = binding.myLocationButton.screenCenterX(),
                screenY = binding.myLocationButton.screenCenterY(),
                titleRes = R.string.map_on_boarding_location_title,
                messageRes = R.string.map_on_boarding_location_message
            )
        ).toTypedArray()
        navigateFromFragment(
            AppDirections.featureDiscoveryDialog(
                "SharedPreferencesHelper:mapOnBoardingSeen",
                steps,
                0
            )
        )
    }

    /**
     * On success the photo is attached at the last known location, or dropped if there is none. On
     * failure the view model may return a sender for a delete request, which is launched through
     * deleteRequestLauncher.
     */
    private fun onPictureTaken(success: Boolean) {
        if (success) {
            val location = viewModel.locationManager?.getLastKnownLocation() ?: return
            viewModel.addPhoto(location.toPoint())
        } else {
            val sender = viewModel.photoDeleteRequest() ?: return
            try {
                deleteRequestLauncher.launch(IntentSenderRequest.Builder(sender).build())
            } catch (e: ActivityNotFoundException) {
                showFragmentError(e)
            }
        }
    }

    /**
     * Hiding attaches the bar's top to the parent's bottom and frees its bottom; showing restores
     * the bottom-to-bottom constraint. The margins are then recomputed once layout has run.
     */
    private fun updateBottomNavigationLayout(visible: Boolean) {
        val layoutParams = binding.bottomNavigation.layoutParams as ConstraintLayout.LayoutParams
        if (visible.not()) {
            // Pushes the navigation below the bottom edge of the screen.
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
        }
        binding.bottomNavigation.layoutParams = layoutParams
        requireView().doOnPreDraw { updateRecordingHeaderLocation() }
    }

    /**
     * Builds the free map area as insets: left and right come from the system bars, top sits at
     * the top barrier, and bottom is the distance from the bottom barrier to the map's bottom.
     * Example: a mapView height of 2000 and a bottomBarrier.y of 1800.4 give a bottom of 200.
     */
    internal fun updateRecordingHeaderLocation() {
        val insets = systemWindowInsets ?: return
        updateOverlayMargins(
            Rect(
                insets.left,
                binding.topBarrier.y.roundToInt(),
                insets.right,
                (mapView.height - binding.bottomBarrier.y).roundToInt()
            )
        )
    }

    /** The debug export of the recorded tracks also needs the testing features. */
    private fun isDebugExportEnabled() = mapSettings.isTestingFeatures

    /** The record button shows whether a recording runs (selected) until the stop delay ends. */
    private fun setRecordingStyle(recording: Boolean) {
        binding.recordPauseButton.isSelected = recording
    }

    companion object {
        /**
         * These request ids are drawn once per process, so they are the same across instances but
         * change between launches. They tag the data buttons and route dialog results back to this
         * fragment.
         */
        private val firstRecordingButtonId = Random.nextInt()

        private val secondRecordingButtonId = Random.nextInt()

        private val thirdRecordingButtonId = Random.nextInt()

        private val poiDialogRequestId = Random.nextInt()

        private val settingsRequestId = Random.nextInt()

        /**
         * Shared by all instances in the process; defaultLocationMode reads FOLLOW once and then
         * sets it to FREE.
         */
        private var myLocationTypeState = MyLocationType.FOLLOW
    }
}
