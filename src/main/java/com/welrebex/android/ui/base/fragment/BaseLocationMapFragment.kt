/*
 * Adds the user's location to a map screen: it draws a location puck with an accuracy ring, asks
 * for fine location permission, and lets the user cycle the tracking mode with a button. The
 * current mode lives in the view model as myLocationType. Button taps, map gestures, compass taps
 * and recenter taps all change that mode. One observer then applies each change to the button icon
 * level, the puck bearing source, the camera viewport, the puck drawable and the recenter
 * visibility. Location settings errors from the view model start the system's resolution dialog.
 */
package com.welrebex.android.ui.base.fragment

import android.Manifest
import android.content.ActivityNotFoundException
import android.graphics.Rect
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.button.MaterialButton
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearingSource
import com.mapbox.maps.plugin.locationcomponent.createDefault2DPuck
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.viewport
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel.MyLocationType
import com.welrebex.android.ui.main.map.widget.MapAutoRecenter
import androidx.appcompat.content.res.AppCompatResources
import app.permissions.createRequest
import app.permissions.isPermissionGranted
import app.resources.DrawableIds
import app.util.showFragmentError
import app.util.showPermissionRationale
import app.util.showSettingsPrompt
import app.util.toPoint

abstract class BaseLocationMapFragment(contentId: Int) : MapRouteFragment(contentId) {

    /**
     * The launcher is registered while the fragment is being constructed, because the Activity
     * Result API rejects registration once the fragment has reached STARTED.
     */
    private val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        onLocationResult(it)
    }

    private val permissionHelper = createRequest(Manifest.permission.ACCESS_FINE_LOCATION)

    protected open val defaultLocationMode: MyLocationType = MyLocationType.FREE

    /**
     * When false, the mode observer leaves the recenter widget's visibility untouched.
     */
    protected var trackingEnabled = true

    /**
     * Subclasses must supply a viewModel of this type, or every access throws ClassCastException.
     */
    protected val locationViewModel: BaseLocationMapViewModel
        get() = viewModel as BaseLocationMapViewModel

    protected abstract val recenter: MapAutoRecenter?
    protected abstract val myLocationButton: MaterialButton?
    protected abstract val isCompassAvailable: Boolean

    override fun setupMap() {
        super.setupMap()
        // Installs the default puck first, and updateLocationPuck later swaps it whenever the
        // tracking mode changes.
        mapView.location.updateSettings {
            locationPuck = mapView.location.createDefault2DPuck(requireContext(), true)
        }
        // accuracy ring
        mapView.location2.updateSettings2 {
            showAccuracyRing = true
        }
    }

    protected open fun updateLocationProvider() {
        mapView.location2.setLocationProvider(locationViewModel.mapLocationManager)
    }

    protected open fun updateLocationPuck() {
        // Only FOLLOW_ORIENTATION uses the custom drawable, and every other mode, including null
        // before the LiveData has a value, gets the default puck.
        val puck = when (locationViewModel.myLocationTypeLiveData.value) {
            MyLocationType.FOLLOW_ORIENTATION -> LocationPuck2D(AppCompatResources.getDrawable(requireContext(), DrawableIds.puck))
            else -> mapView.location.createDefault2DPuck(requireContext(), true)
        }
        if (mapView.location.locationPuck != puck) {
            mapView.location.updateSettings {
                locationPuck = puck
            }
        }
    }

    override fun onMapGestureStart() {
        super.onMapGestureStart()
        // Any pan or zoom by the user drops tracking to FREE, so the observer idles the viewport
        // and shows the recenter widget.
        locationViewModel.myLocationType = MyLocationType.FREE
    }

    override fun updateOverlayMargins(rect: Rect) {
        super.updateOverlayMargins(rect)
        // Follow-puck padding is built from contentPadding, so the viewport is rebuilt whenever
        // the overlay margins change.
        updateLocationViewport()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        compassView?.setOnButtonClickListener(this::onCompassClicked)
        myLocationButton?.setOnClickListener(this::onLocationButtonClicked)

        recenter?.setOnRecenterListener {
            // Restores whatever mode was active before a gesture forced FREE, rather than always
            // returning to FOLLOW.
            locationViewModel.myLocationType = locationViewModel.previousLocationType
        }

        // Runs before the observers are attached, so the initial mode set here is delivered to
        // them once they start observing.
        refreshLocationComponent()

        locationViewModel.errorSinkLiveData.observe(viewLifecycleOwner) { error ->
            when (error) {
                is ResolvableApiException -> when (error.statusCode) {
                    // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        val resolution = error.resolution
                        // The outcome arrives in onLocationResult; an ActivityNotFoundException is
                        // shown as a fragment error instead.
                        locationPermissionLauncher.launch(IntentSenderRequest.Builder(resolution).build())
                    } catch (sendIntentException: ActivityNotFoundException) {
                        showFragmentError(sendIntentException)
                    }
                }
            }
        }

        // Without a location button this observer is never attached, so the puck, viewport and
        // recenter widget never follow mode changes.
        if (myLocationButton != null) {
            locationViewModel.myLocationTypeLiveData.observe(viewLifecycleOwner) {
                (myLocationButton?.icon as? LevelListDrawable)?.level = it.level
                locationViewModel.updatePuckBearing(if (it == MyLocationType.FOLLOW_ORIENTATION) {
                    PuckBearingSource.COURSE
                } else {
                    PuckBearingSource.HEADING
                })
                updateLocationViewport()
                updateLocationPuck()

                // update recenter buttons visibility
                if (trackingEnabled) {
                    // Shows recenter only in FREE, the one state a user can return from.
                    if (it == MyLocationType.FREE) {
                        recenter?.show()
                    } else {
                        recenter?.hide()
                    }
                }
            }
        }
    }

    private fun onLocationResult(result: ActivityResult) {
    }

    private fun onCompassClicked(view: View) {
        if (locationViewModel.myLocationType == MyLocationType.FOLLOW_ORIENTATION) {
            locationViewModel.myLocationType = MyLocationType.FOLLOW
        }
        // In FOLLOW_ORIENTATION the camera bearing follows the puck, so the mode drops to FOLLOW
        // first, and that keeps the camera bearing fixed at 0 instead of rotating it back.
        moveTo(bearing = 0.0)
    }

    private fun onLocationButtonClicked(view: View) {
        // The value is read before the permission prompt. On the first grant it is still false, so
        // that tap only refreshes the component and does not cycle the mode.
        val isLevelListDrawable = isLevelListDrawable()
        requestLocationPermission {
            if (isLevelListDrawable) {
                switchLocationType()
            }
        }
    }

    // FREE -> FOLLOW -> FOLLOW_ORIENTATION (only with compass) -> FOLLOW
    private fun switchLocationType() {
        // Without a compass, FOLLOW maps back to FOLLOW, so repeated taps stay in FOLLOW. Without
        // permission or a level-list icon, every tap yields FREE.
        locationViewModel.myLocationType = if (!isLevelListDrawable()) {
            MyLocationType.FREE
        } else if (locationViewModel.myLocationType != MyLocationType.FREE) {
            if (locationViewModel.myLocationType == MyLocationType.FOLLOW_ORIENTATION || !isCompassAvailable) {
                MyLocationType.FOLLOW
            } else {
                MyLocationType.FOLLOW_ORIENTATION
            }
        } else {
            MyLocationType.FOLLOW
        }
    }

    protected fun requestLocationPermission(success: () -> Unit) {
        // Captured before launch. If permission was missing, the granted callback refreshes the
        // component, which then applies defaultLocationMode.
        val isLevelListDrawable = isLevelListDrawable()
        permissionHelper.launch(
            rationaleCallback = { _, rationalePermissionLauncher -> showPermissionRationale(rationalePermissionLauncher) },
            deniedCallback = { _, shouldShow ->
                refreshLocationComponent()
                if (shouldShow) {
                    // shouldShow asks the user to open settings, for example after the permission
                    // was permanently denied.
                    showSettingsPrompt()
                }
            },
            grantedCallback = {
                if (!isLevelListDrawable) {
                    refreshLocationComponent()
                }
                success.invoke()
            }
        )
    }

    private fun refreshLocationComponent() {
        mapView.location2.updateSettings {
            // The component is enabled only when permission is granted and a location button
            // exists.
            enabled = hasLocationPermission()
        }

        if (hasLocationPermission()) {
            updateLocationProvider()
        }

        // With a level-list button the mode is reset to defaultLocationMode. Otherwise the camera
        // stops following and jumps once to the last known location, if there is one.
        if (isLevelListDrawable()) {
            locationViewModel.myLocationType = defaultLocationMode
        } else {
            mapView.viewport.idle()
            if (hasLocationPermission()) {
                locationViewModel.getLastLocation()?.let { location ->
                    location.toPoint()?.let {
                        moveTo(point = it)
                    }
                }
            }
        }
    }

    private fun isLevelListDrawable(): Boolean {
        return hasLocationPermission() && myLocationButton?.icon is LevelListDrawable
    }

    private fun hasLocationPermission(): Boolean {
        // A fragment without a location button is treated as lacking permission everywhere in this
        // class.
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) && myLocationButton != null
    }

    private fun updateLocationViewport() {
        // In FREE the viewport goes idle so that gestures keep control of the camera.
        if (locationViewModel.myLocationType != MyLocationType.FREE) {
            mapView.viewport.transitionTo(
                targetState = mapView.viewport.makeFollowPuckViewportState(
                    options = FollowPuckViewportStateOptions.Builder()
                        .padding(EdgeInsets(
                            contentPadding.top.toDouble(),
                            contentPadding.left.toDouble(),
                            contentPadding.bottom.toDouble(),
                            contentPadding.right.toDouble()
                        ))
                        .zoom(defaultZoom.takeIf { mapView.getMapboxMap().cameraState.zoom < 12.0 })
                        .bearing(when (locationViewModel.myLocationType) {
                            MyLocationType.FOLLOW_ORIENTATION -> FollowPuckViewportStateBearing.SyncWithLocationPuck
                            MyLocationType.FOLLOW -> FollowPuckViewportStateBearing.Constant(0.0)
                            else -> FollowPuckViewportStateBearing.Constant(0.0) // only executes if locationViewModel.myLocationType == MyLocationType.FREE, which cannot happen since we only use the transition in the above code branch
                        })
                        .pitch(0.0)
                        .build(),
                )
            ) {
                // The transition can finish after the fragment's view is destroyed, so the tile
                // check is enabled only while a view still exists.
                if (view != null) {
                    setTileCheckEnabled(true)
                }
            }
        } else {
            mapView.viewport.idle()
        }
    }
}
