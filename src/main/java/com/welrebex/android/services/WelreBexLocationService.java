/*
 * Records an activity from location fixes as an Android service that clients can bind to or start.
 * While recording or in the foreground it takes fixes from the platform GPS provider. Otherwise it
 * uses the fused provider. Every fix is smoothed by two Kalman filters and passed to a map
 * LocationSource listener and to WelreBexLocationManager. While recording is active and not
 * paused, each fix also extends a UserTrace with distance, duration, speed, pace and elevation
 * statistics. NMEA GGA sentences supply satellite count, HDOP and GPS altitude. A pressure sensor,
 * registered only in the foreground, gives barometric altitude calibrated against GPS. Calls are
 * expected in the order startRecording, optional pauseRecording/resumeRecording pairs, then
 * stopRecording, with live tracking uploads posted on the event bus and rescheduled from its
 * success or failure callbacks.
 */
package com.welrebex.android.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus.NmeaListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.ui.main.MainActivity;
import com.welrebex.android.api.events.LiveRunEvent;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.RouteElevation;
import com.welrebex.android.api.models.route.RouteMedia;
import com.welrebex.android.api.models.route.RouteMediaLocation;
import com.welrebex.android.api.models.run.Event;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.api.types.LiveType;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.KalmanFilterPoint;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class WelreBexLocationService extends Service implements SensorEventListener, NmeaListener, LocationSource {

    private static final String TAG = "WelreBexLocation";

    /**
     * Intent extra key for the LocationRequest parcelable read in onStartCommand; that request is
     * used whenever the service is recording or in the foreground.
     */
    public static final String EXTRA_LOCATION_REQUEST =
            "extra_location_request";

    /**
     * Boolean intent extra; when true, onStartCommand calls goForeground.
     */
    public static final String EXTRA_FOREGROUND =
            "extra_foreground";

    private SharedPreferences sharedPreferences;

    /**
     * Platform manager used for GPS-provider fixes; NMEA listeners are registered on the separate
     * locationManager field, obtained from the same system service.
     */
    private LocationManager locationClient;
    private SensorManager sensorManager;
    private WelreBexSqliteHelper db;
    private Sensor sensor;
    /**
     * Result of registerListener in goForeground; when true, recorded elevation comes from the
     * barometer plus pressureAltitudeOffset instead of GPS altitude.
     */
    private boolean hasRegisteredSensor;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Whether the device declares a barometer feature; goForeground also requires a listed
     * pressure sensor before registering.
     */
    private boolean hasSensor;
    private boolean recording;
    private NotificationManager notificationManager;
    private Vibrator vibrator;
    /**
     * Last fix, whose latitude and longitude have already been replaced by Kalman-smoothed values.
     */
    private Location currentLocation;
    private UserTrace trace;
    private boolean pausedRecording;
    /**
     * Wall-clock start of the current segment, set on start and on resume; time is measured from
     * it.
     */
    private long startTime;
    private long time;
    private Route fromRoute;
    private boolean alert;
    private boolean foreground;
    /**
     * Meters covered in the current segment only; earlier segments are held in distanceSwap.
     */
    private double distance;
    /**
     * One filter per axis; both are reset on start and resume so a new segment does not smooth
     * toward points from before a pause.
     */
    private KalmanFilterPoint latFilter;
    private KalmanFilterPoint lngFilter;
    /**
     * Points of the current segment only, replaced on resume so the first point after a pause adds
     * no distance back to the last point before it.
     */
    private List<LatLng> currentShape;
    private List<LatLng> fromRouteShape = new ArrayList<>();
    /**
     * Time and distance of finished segments, added to on pause; reported totals are segment plus
     * swap, e.g. 600000 ms before a pause and 120000 ms after resuming give a duration of 720 s.
     */
    private long timeSwap;
    private double distanceSwap;

    /**
     * Integer.MAX_VALUE marks an unknown elevation; Integer.MIN_VALUE marks that no ascent/descent
     * reference has been taken yet.
     */
    private long currentElevation = Integer.MAX_VALUE;
    private long lastAscentDescentElevation = Integer.MIN_VALUE;
    /**
     * Altitude in meters derived from pressure against the standard atmosphere, before the GPS
     * offset is applied.
     */
    private int barometricElevation = Integer.MAX_VALUE;

    private int satelliteCount;

    /**
     * Horizontal dilution of precision from the latest GGA sentence, Float.MAX_VALUE until one is
     * parsed; GPS altitude is accepted only while it is below 5.
     */
    public float hdop = Float.MAX_VALUE;

    private boolean locationUpdatesRunning;

    /**
     * trackingIndex is the index reported by the last successful live upload and trackingBufferId
     * counts successful uploads; both are sent with each LiveRunEvent.
     */
    private int trackingIndex = 0;
    private int trackingBufferId = 0;
    private String liveTrackingUrl;
    private String liveTrackAction;
    private String liveTrackingId;
    /**
     * True when no live upload is outstanding; trackingThread only sends while it is true and
     * clears it until OnSuccess or OnFailed arrives.
     */
    private boolean lastTrackingPacketSent = true;
    private Event event;
    private boolean liveTrackingEnabled;
    /**
     * Rounded altitude from GGA field 9, Integer.MAX_VALUE until a sentence arrives while hdop is
     * below 5.
     */
    private long gpsAltitude = Integer.MAX_VALUE;

    public boolean isForeground() {
        return foreground;
    }

    /**
     * GPS altitude minus barometric altitude, fixed once at the first recorded fix where both are
     * known, e.g. GPS 350 and barometer 312 give 38, so a later barometer reading of 320 records
     * 358.
     */
    private int pressureAltitudeOffset = Integer.MAX_VALUE;

    public boolean isRecording() {
        return recording;
    }

    public boolean isLiveTrackingEnabled() {
        return liveTrackingEnabled;
    }

    public String getLiveTrackingId() {
        return liveTrackingId;
    }

    public String getLiveTrackingUrl() {
        return liveTrackingUrl;
    }

    private Handler gpggaHandler = new Handler();
    /**
     * Schedules trackingThread between live uploads.
     */
    private Handler trackingHandler = new Handler();

    /**
     * Minutes between live uploads; the success and failure callbacks multiply it by 60000 to get
     * the delay in milliseconds.
     */
    private int liveTrackInterval;

    public int getLiveTrackInterval() {
        return liveTrackInterval;
    }

    public void setLiveTrackInterval(int liveTrackInterval) {
        this.liveTrackInterval = liveTrackInterval;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Receives each HDOP value parsed by onNewNmea.
     */
    public interface HdopListener {
        void onHdop(float hdop);
    }

    /**
     * Request used with the fused provider while neither recording nor in the foreground: high
     * accuracy, every 3 s, at most every 1 s, no minimum displacement.
     */
    private LocationRequest nonRecordingLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setSmallestDisplacement(0)
            .setInterval(3000)
            .setFastestInterval(1000);

    private HdopListener hdopListener;

    public void setHdopListener(HdopListener hdopListener) {
        this.hdopListener = hdopListener;
    }

    /**
     * Returned by onBind so bound clients can call this service instance directly.
     */
    public class WelreBexLocationServiceBinder extends Binder {
        public WelreBexLocationService getService() {
            return WelreBexLocationService.this;
        }
    }

    private Handler timerHandler = new Handler();
    /**
     * Recomputes time for the current segment and stores the rounded total duration in seconds,
     * e.g. time 59600 ms with timeSwap 0 gives 60; it posts itself again only while recording.
     */
    private Runnable timerThread = new Runnable() {

        public void run() {


            time = System.currentTimeMillis() - startTime;
            if (trace != null) {
                int secs = Math.round((time + timeSwap) / 1000.0f);
                trace.setDuration(secs);
            }

            if (recording) {
                timerHandler.postDelayed(this, 0);
            }
        }

    };

    private IBinder binder = new WelreBexLocationServiceBinder();

    /**
     * Request from the last start intent; null when the intent lacked the extra or was null.
     */
    private LocationRequest locationRequest;

    /**
     * Set once a fix lies on the route path and cleared when an alert fires, so each off-route
     * alert needs the user to re-enter the path first.
     */
    private boolean enterFromRouteOnce;
    /**
     * Enabled by startRecording and cleared by stopFollowRoute; both entry detection and alerts
     * require it.
     */
    private boolean followFromRoute;

    /**
     * Acquires the system services and filters, then registers on the bus so onLiveTrackingSuccess
     * and onLiveTrackingFailed receive events; onDestroy unregisters.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        db = WelreBexSqliteHelper.getHelper(this);
        locationClient = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        hasSensor = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        latFilter = new KalmanFilterPoint();
        lngFilter = new KalmanFilterPoint();

        BusProvider.bus().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand: <<<<<<<<<<<<<<");
        // A null intent leaves locationRequest null, so updates are not (re)started below.
        locationRequest = intent != null ? (LocationRequest) intent.getParcelableExtra(EXTRA_LOCATION_REQUEST) : null;
        if (locationRequest == null) {
            Timber.w("onStartCommand: location request is null");
        }
        // Starts updates when a request is present and either nothing is running yet or the
        // service is idle, where the fixed nonRecordingLocationRequest is used.
        if (((!isRecording() && !foreground) || !locationUpdatesRunning) && locationRequest != null) {
            startListeningForUpdates();
        }

        if (intent != null && intent.getBooleanExtra(EXTRA_FOREGROUND, false)){
            goForeground();
        }
        // Asks the system to restart the service with the last intent, so the request and
        // foreground flag are delivered again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Unregisters first so listeners are never registered twice. Registration needs both fine and
     * coarse permission; otherwise nothing is registered and locationUpdatesRunning stays false.
     * Recording or foreground uses the GPS provider with the interval and smallest displacement of
     * the intent request. Idle uses the fused client with nonRecordingLocationRequest.
     */
    @SuppressLint("MissingPermission")
    private void startListeningForUpdates() {
        stopListeningForUpdates();
        // If recording or in the foreground without a request from an intent, this is null and the
        // method returns with no listener registered.
        LocationRequest locationRequest = !recording && !foreground ? nonRecordingLocationRequest : this.locationRequest;
        if (locationRequest == null) {
            return;
        }

        int fineLocationPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
            locationUpdatesRunning = true;
            if (recording || foreground) {
                locationClient.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationRequest.getInterval(), locationRequest.getSmallestDisplacement(),
                        locationListener, Looper.getMainLooper());
            } else {
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Kept in an Object-typed field that is checked with instanceof before removal.
                onNmeaMessageListener = (OnNmeaMessageListener) (message, timestamp) -> onNewNmea(timestamp, message);
                locationManager.addNmeaListener((OnNmeaMessageListener) onNmeaMessageListener);
            } else {
                try {
                    // Below API 24 the listener is added through reflection, passing this service
                    // as the NmeaListener; any failure is only logged.
                    Method addNmeaListener = LocationManager.class.getMethod("addNmeaListener", NmeaListener.class);
                    addNmeaListener.invoke(locationManager, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only when locationUpdatesRunning is set; it removes both the GPS listener and the fused
     * callback because either one may be registered.
     */
    private void stopListeningForUpdates() {
        if (locationUpdatesRunning) {
            locationUpdatesRunning = false;
            locationClient.removeUpdates(locationListener);
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (onNmeaMessageListener instanceof OnNmeaMessageListener) {
                    locationManager.removeNmeaListener((OnNmeaMessageListener) onNmeaMessageListener);
                }
            } else {
                try {
                    Method removeNmeaListener = LocationManager.class.getMethod("removeNmeaListener", NmeaListener.class);
                    removeNmeaListener.invoke(locationManager, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Handles every fix from both providers and from replayed current locations. It smooths and
     * stores the position, notifies the map listener, updates trace statistics while actively
     * recording, checks route entry and exit, and finally publishes the update to
     * WelreBexLocationManager.
     */
    private void onNewLocation(Location location) {
        if (location == null) {
            return;
        }

        // Each axis is smoothed separately, and the Location itself is overwritten so
        // currentLocation and all listeners see the smoothed values.
        LatLng coordinates = new LatLng(latFilter.update(location.getLatitude()), lngFilter.update(location.getLongitude()));

        location.setLatitude(coordinates.latitude);
        location.setLongitude(coordinates.longitude);

        // The last smoothed position is persisted as strings on every fix, whether recording or
        // not.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pref_last_location_lat", String.valueOf(coordinates.latitude));
        editor.putString("pref_last_location_lng", String.valueOf(coordinates.longitude));
        editor.apply();

        currentLocation = location;

        // Set by activate and cleared by deactivate when a map uses this service as its
        // LocationSource.
        if (oLocationChangedListener != null) {
            oLocationChangedListener.onLocationChanged(location);
        }

        // Paused fixes still update currentLocation and listeners but add nothing to the trace.
        if (recording && !pausedRecording) {

            // The calibration happens only once per service instance, at the first recorded fix
            // with both altitudes known.
            if (hasRegisteredSensor && pressureAltitudeOffset == Integer.MAX_VALUE && gpsAltitude != Integer.MAX_VALUE
                    && barometricElevation != Integer.MAX_VALUE) {
                pressureAltitudeOffset = (int) (gpsAltitude - barometricElevation);
            }

            // With a barometer, elevation keeps its previous value until the offset exists;
            // without one it takes GPS altitude, which may still be the unknown marker.
            if (hasRegisteredSensor) {
                if (pressureAltitudeOffset != Integer.MAX_VALUE) {
                    currentElevation = barometricElevation + pressureAltitudeOffset;
                }
            } else {
                currentElevation = gpsAltitude;
            }

            // The first known elevation becomes the ascent/descent reference.
            if (lastAscentDescentElevation == Integer.MIN_VALUE && currentElevation != Integer.MAX_VALUE) {
                lastAscentDescentElevation = currentElevation;
            }

            time = System.currentTimeMillis() - startTime;

            // The trace shape and time lists span the whole recording, while distance is computed
            // from currentShape so it never bridges a pause.
            trace.getShapeList().add(coordinates);
            currentShape.add(coordinates);
            List<Long> creationTimeList = trace.getTimeList();
            creationTimeList.add(System.currentTimeMillis());

            // The step is the great-circle distance in meters between the last two points of this
            // segment.
            if (currentShape.size() > 1) {
                long currentTime = creationTimeList.get(creationTimeList.size() - 1);
                long lastTime = creationTimeList.get(creationTimeList.size() - 2);
                double stepDistance = SphericalUtil.computeDistanceBetween(currentShape.get(currentShape.size() - 1),
                        currentShape.get(currentShape.size() - 2));
                trace.setCurrentSpeed(location.getSpeed());
                // Pace is seconds per meter, the inverse of the reported speed, e.g. 2.5 m/s gives
                // 0.4; it is zero when the point did not move or speed is zero.
                if (stepDistance > 0 && location.getSpeed() > 0) {
                    trace.setPaceInternal(1.f / location.getSpeed());
                }else{
                    trace.setPaceInternal(0);
                }
                distance += stepDistance;

                trace.setMaxSpeed(Math.max(trace.getMaxSpeed(), trace.getCurrentSpeed()));
                // The best pace follows the maximum speed as its inverse, or zero if no speed has
                // been seen.
                trace.setMaxPace(trace.getMaxSpeed() > 0 ? 1.0/trace.getMaxSpeed() : 0);
            } else {
                // The first point of a segment has zero speed and pace; the maxima are reset only
                // on the first point of the whole trace.
                if (trace.getShapeList().size() <= 1) {
                    trace.setMaxSpeed(0);
                    trace.setMaxPace(0);
                }
                trace.setCurrentSpeed(0);
                trace.setPaceInternal(0);
            }

            // Length is in rounded meters and duration in seconds, both covering all segments.
            trace.setLength(Math.round(distance + distanceSwap));
            trace.setDuration(Math.round((time + timeSwap) / 1000.0f));
            List<Long> dataList = trace.getElevation().getDataList();
            // An entry is appended for every point, even an unknown one, so the elevation list
            // stays aligned with the shape list.
            dataList.add(currentElevation);

            // catch strange bug with crazy elevations
            if (Math.abs(currentElevation) < 10000) {
                // replace all missing elevations recorded before with the current one
                int index = dataList.size()-2;
                // The guard above also excludes the MAX_VALUE marker. The loop walks back from the
                // entry before the new one and stops at the first known value, e.g. [MAX, MAX,
                // 120] becomes [120, 120, 120].
                if (index >= 0){
                    long elevation = dataList.get(index);
                    while (index >= 0 && elevation == Integer.MAX_VALUE) {
                        dataList.set(index, currentElevation);
                        index--;
                        if (index >= 0){
                            elevation = dataList.get(index);
                        }
                    }
                }

                // calculate ascent & descent
                if (dataList.size() > 1 && (lastAscentDescentElevation != Integer.MAX_VALUE)) {
                    // The reference moves only once a change reaches the threshold, so small noise
                    // does not pile up, e.g. threshold 3 and reference 100: 102 is ignored, 104
                    // adds 4 of ascent and becomes the reference. While the reference is still
                    // MIN_VALUE the difference exceeds 10000 and is skipped.
                    long diff = currentElevation - lastAscentDescentElevation;
                    // The threshold comes from the app config, with separate values for barometric
                    // and GPS elevation.
                    int min = trace.getElevation().isBarometric() ? ConfigUtils.getInstance(getApplicationContext())
                            .getConfig().getElevationCalculation().getThresholdInMeterForBarometricElevation() : ConfigUtils.getInstance(getApplicationContext())
                            .getConfig().getElevationCalculation().getThresholdInMeterForGPSElevation();
                    if (Math.abs(diff) >= min && Math.abs(diff) < 10000) {
                        if (diff >= 0) {
                            trace.getElevation().setAscent((int) (trace.getElevation().getAscent() + diff));
                        } else {
                            trace.getElevation().setDescent((int) (trace.getElevation().getDescent() + Math.abs(diff)));
                        }
                        lastAscentDescentElevation = currentElevation;
                    }
                }

                // calculate min + max
                trace.getElevation().setMin((int) Math.min(trace.getElevation().getMin(), currentElevation));
                // The unknown marker maps to MIN_VALUE here so it can never become the maximum.
                trace.getElevation().setMax((int) Math.max(trace.getElevation().getMax(),
                        currentElevation == Integer.MAX_VALUE ? Integer.MIN_VALUE : currentElevation));
            }


            // The guard avoids division by zero; average pace is the inverse ratio, seconds per
            // meter.
            if (trace.getDuration() > 0 && trace.getLength() > 0) {
                trace.setAvgSpeed(trace.getLength() / trace.getDuration());
                trace.setAvgPace(trace.getDuration() / trace.getLength());
            }

            // An off-route alert requires following a route that has been entered. When the point
            // is farther from the decoded path than the threshold, it sets alert, disarms entry,
            // and, depending on separate preferences, shows notification 777, vibrates for 500 ms
            // and plays the default notification sound.
            if (followFromRoute && enterFromRouteOnce && fromRoute != null) {
                if (sharedPreferences.getBoolean("pref_alerts_enabled", false)) {
                    if (!PolyUtil.isLocationOnPath(coordinates, fromRouteShape, true,
                            sharedPreferences.getInt("pref_alerts_threshold", Constants.DEFAULT_ALERT_THRESHOLD))) {
                        alert = true;
                        enterFromRouteOnce = false;
                        if (sharedPreferences.getBoolean("pref_alerts_notification_text", false)) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                                    .setContentTitle(getString(R.string.map_alert_title))
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setWhen(System.currentTimeMillis())
                                    .setContentIntent(pendingIntent);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                            }
                            notificationManager.notify(777, builder.build());
                        }
                        if (sharedPreferences.getBoolean("settings_alerts_notification_vibrate", false)) {
                            vibrator.vibrate(500);
                        }
                        if (sharedPreferences.getBoolean("pref_alerts_notification_sound", false)) {
                            try {
                                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Entry is checked on every fix, even when not recording, using the same tolerance as the
        // alert.
        if (!enterFromRouteOnce && fromRoute != null && followFromRoute && PolyUtil.isLocationOnPath(coordinates, fromRouteShape, true,
                sharedPreferences.getInt("pref_alerts_threshold", Constants.DEFAULT_ALERT_THRESHOLD))) {
            enterFromRouteOnce = true;
        }

        // The alert flag is reported with this one update and then cleared.
        WelreBexLocationManager.getInstance().newLocationUpdate(new WelreBexLocationManager.LocationUpdate(currentLocation, recording, pausedRecording, fromRoute,
                alert));
        alert = false;
    }

    /**
     * If live tracking is active, a CANCEL event is posted with battery level, last position,
     * satellite count and accuracy. Then the bus registration, timer, scheduled uploads, location
     * updates and barometer listener are all released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!TextUtils.isEmpty(liveTrackingId) && liveTrackingEnabled) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver returns the sticky battery intent without registering
            // anything; a missing level extra gives -1.
            Intent batteryStatus = getApplicationContext().registerReceiver(null, intentFilter);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            BusProvider.bus().post(new LiveRunEvent(liveTrackingId, LiveType.CANCEL.getCode(), null, 0, 0, level,
                    currentLocation != null ? new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()) : null,
                    satelliteCount, currentLocation != null ? currentLocation.getAccuracy() : 0));
        }

        try {
            BusProvider.bus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        timerHandler.removeCallbacks(timerThread);
        trackingHandler.removeCallbacks(trackingThread);
        stopListeningForUpdates();
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }

        Timber.d("onDestroy: <<<<<<<<<<<<<<");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Does nothing if already in the foreground. It posts ongoing notification 1 and registers the
     * first pressure sensor only if none is held yet. It then restarts updates so the GPS provider
     * with the intent request replaces the fused one.
     */
    public void goForeground() {
        if (foreground) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                .setContentTitle(getString(R.string.app_name))
                .setColorized(true)
                .setContentText(getApplicationContext().getString(R.string.map_recording_notification))
                .setSmallIcon(R.drawable.ic_notification)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        }

        startForeground(1, builder.build());
        foreground = true;

        List<Sensor> mList = sensorManager.getSensorList(Sensor.TYPE_PRESSURE);
        if (mList.size() > 0 && hasSensor && sensor == null) {
            sensor = mList.get(0);
            hasRegisteredSensor = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        startListeningForUpdates();

        Timber.d("goForeground: ");
    }

    /**
     * Removes the foreground notification and the barometer listener; location updates stay as
     * registered until startListeningForUpdates runs again.
     */
    public void exitForeground() {
        if (!foreground) {
            return;
        }

        Timber.d("exitForeground: ");
        stopForeground(true);
        foreground = false;
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
        sensor = null;
    }

    /**
     * Starts a recording with no route to follow.
     */
    public UserTrace startRecording(int activityType) {
        return startRecording(activityType, null);
    }

    public Route getFromRoute() {
        return fromRoute;
    }

    public UserTrace getTrace() {
        return trace;
    }

    /**
     * Returns the existing trace if already recording. Otherwise it switches to the recording
     * request, resets the filters, decodes the route polyline and creates a trace stored in the
     * database. It starts the timer, restarts live tracking for the new trace, announces the
     * start, and replays the current fix as the first point.
     */
    public UserTrace startRecording(int activityType, Route fromRoute) {
        if (recording) {
            return trace;
        }
        WelreBexApplication.allowUserRefresh = false;
        recording = true;
        startListeningForUpdates();
        latFilter.reset();
        lngFilter.reset();

        this.fromRoute = fromRoute;

        if (fromRoute != null && !TextUtils.isEmpty(fromRoute.getShape())) {
            fromRouteShape = PolyUtil.decode(fromRoute.getShape());
        } else {
            fromRouteShape = new ArrayList<>();
        }

        long now = System.currentTimeMillis();
        trace = new UserTrace();
        trace.setLocale(true);
        // Creation date is stored in seconds, rounded from milliseconds.
        trace.setCreationDate(Math.round(now / 1000.0));
        trace.setTimeZone(TimeZone.getDefault().getID());
        trace.setElevation(new RouteElevation());
        trace.setDuration(0);
        trace.setLength(0);
        trace.setAvgSpeed(0);
        trace.setCurrentSpeed(0);
        trace.setPaceInternal(0);
        trace.setAvgPace(0);
        trace.setMaxPace(0);
        trace.setActivity(activityType);
        // The database insert supplies the trace id, stored as a string.
        long id = db.addTrace(trace);
        trace.setId(String.valueOf(id));
        trace.getElevation().setBarometric(hasRegisteredSensor);
        currentShape = new ArrayList<>();

        // The last known position seeds the elevation range. Its point, time and elevation are
        // added by the call at the end of this method.
        if (currentLocation != null) {
            // An unknown elevation seeds min with Integer.MAX_VALUE and max with
            // Integer.MIN_VALUE, so the first known elevation replaces both.
            trace.getElevation().setMin((int) currentElevation);
            trace.getElevation().setMax((int) (currentElevation == Integer.MAX_VALUE ? Integer.MIN_VALUE : currentElevation));
        }

        startTime = System.currentTimeMillis();
        distance = 0;
        timeSwap = 0;
        distanceSwap = 0;
        followFromRoute = true;
        trackingIndex = 0;

        timerHandler.postDelayed(timerThread, 0);
        // The reference is reset before the replayed fix below, so that fix's elevation seeds it.
        lastAscentDescentElevation = Integer.MIN_VALUE;

        // The flag is cleared first because startLiveTracking returns at once while it is set;
        // this re-sends START for the new trace.
        if (liveTrackingEnabled) {
            liveTrackingEnabled = false;
            startLiveTracking(liveTrackingId, liveTrackingUrl, event);
        }
        Timber.d("startRecording: %s", fromRoute);

        WelreBexLocationManager.getInstance().newLocationUpdate(new WelreBexLocationManager.LocationUpdate(recording, fromRoute));

        if (currentLocation != null) {
            onNewLocation(currentLocation);
        }
        return trace;
    }

    /**
     * Idempotent while paused. It stops the timer, adds the segment's time and distance to the
     * swap totals, and cancels the scheduled upload. If live tracking is on, it sends PAUSE right
     * away, though only when no upload is outstanding.
     */
    public void pauseRecording() {
        if (pausedRecording) {
            return;
        }

        pausedRecording = true;

        timerHandler.removeCallbacks(timerThread);
        timeSwap += time;
        distanceSwap += distance;

        trackingHandler.removeCallbacks(trackingThread);

        if (liveTrackingEnabled) {
            liveTrackAction = LiveType.PAUSE.getCode();
            trackingThread.run();
        }
        Timber.d("pauseRecording: ");
    }

    public boolean isPausedRecording() {
        return pausedRecording;
    }

    /**
     * Opens a new segment with fresh filters, start time, distance and shape, restarts the timer
     * and sends START if live tracking is on.
     */
    public void resumeRecording() {
        if (!pausedRecording) {
            return;
        }
        latFilter.reset();
        lngFilter.reset();
        pausedRecording = false;
        startTime = System.currentTimeMillis();
        distance = 0;
        currentShape = new ArrayList<>();

        timerHandler.postDelayed(timerThread, 0);

        if (liveTrackingEnabled) {
            liveTrackAction = LiveType.START.getCode();
            trackingThread.run();
        }

        Timber.d("resumeRecording: ");
    }

    /**
     * Not guarded, so it also runs when not recording. It switches updates back to the idle fused
     * request and sends a live STOP with the trace, then stops the timer. The returned trace stays
     * available from getTrace.
     */
    public UserTrace stopRecording() {
        WelreBexApplication.allowUserRefresh = true;
        recording = false;
        pausedRecording = false;

        startListeningForUpdates();
        stopLiveTracking(true);

        Timber.d("stopRecording: ");

        fromRoute = null;

        timerHandler.removeCallbacks(timerThread);

        satelliteCount = 0;

        // startListeningForUpdates above added the NMEA listener again; removing it here stops
        // satellite and HDOP parsing while idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (onNmeaMessageListener instanceof OnNmeaMessageListener) {
                locationManager.removeNmeaListener((OnNmeaMessageListener) onNmeaMessageListener);
            }
        } else {
            try {
                Method removeNmeaListener = LocationManager.class.getMethod("removeNmeaListener", NmeaListener.class);
                removeNmeaListener.invoke(locationManager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return trace;
    }

    /**
     * Disables both route entry detection and off-route alerts until the next startRecording.
     */
    public void stopFollowRoute() {
        followFromRoute = false;
    }

    /**
     * The id, URL and event are stored even when the id is null, but then nothing is sent. The
     * first START goes out immediately. If trace or currentLocation is missing, trackingThread
     * posts nothing, so no callback arrives and no upload is rescheduled.
     */
    public void startLiveTracking(String liveTrackingId, String liveTrackingUrl, Event event) {
        if (liveTrackingEnabled) {
            return;
        }
        this.liveTrackingId = liveTrackingId;
        this.liveTrackingUrl = liveTrackingUrl;
        this.event = event;

        if (liveTrackingId == null) {
            return;
        }


        liveTrackAction = LiveType.START.getCode();
        liveTrackingEnabled = true;
        lastTrackingPacketSent = true;

        trackingThread.run();
    }

    /**
     * With upload true it posts STOP carrying the trace, otherwise CANCEL; it posts even while an
     * earlier upload is outstanding, then cancels any scheduled upload.
     */
    public void stopLiveTracking(boolean upload) {
        if (!liveTrackingEnabled) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getApplicationContext().registerReceiver(null, intentFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        BusProvider.bus().post(new LiveRunEvent(liveTrackingId, upload ? LiveType.STOP.getCode() : LiveType.CANCEL.getCode(), trace, trackingBufferId, trackingIndex
                , level, currentLocation != null ? new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()) : null,
                satelliteCount, currentLocation != null ? currentLocation.getAccuracy() : 0));
        liveTrackingEnabled = false;
        event = null;
        trackingHandler.removeCallbacks(trackingThread);
    }

    /**
     * Stores the index the server reports as sent, bumps the buffer id and resets the action to
     * START after a PAUSE. The next upload is scheduled only while actively recording, e.g. an
     * interval of 2 gives 120000 ms.
     */
    @Subscribe
    public void onLiveTrackingSuccess(LiveRunEvent.OnSuccess success) {
        lastTrackingPacketSent = true;
        trackingIndex = success.getIndexSent();
        trackingBufferId++;
        liveTrackAction = LiveType.START.getCode();
        if (recording && !pausedRecording) {
            trackingHandler.postDelayed(trackingThread, liveTrackInterval*60*1000);
        }
    }

    /**
     * Reschedules without advancing trackingIndex, so the next packet starts from the same index.
     */
    @Subscribe
    public void onLiveTrackingFailed(LiveRunEvent.OnFailed failed) {
        lastTrackingPacketSent = true;
        if (recording && !pausedRecording) {
            trackingHandler.postDelayed(trackingThread, liveTrackInterval*60*1000);
        }
    }

    /**
     * Posts one live upload with the current action, trace, counters, battery level, position,
     * satellites and accuracy; it returns early without sending while an upload is outstanding or
     * no trace or position exists.
     */
    private Runnable trackingThread = new Runnable() {

        public void run() {
            if (!lastTrackingPacketSent
                    || trace == null
                    || trace.getShapeList() == null
                    || currentLocation == null) {
                return;
            }
            lastTrackingPacketSent = false;

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = getApplicationContext().registerReceiver(null, intentFilter);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            BusProvider.bus().post(new LiveRunEvent(liveTrackingId, liveTrackAction, trace, trackingBufferId, trackingIndex, level, new LatLng(currentLocation.getLatitude()
                    , currentLocation.getLongitude()),
                    satelliteCount, currentLocation.getAccuracy()));
        }

    };

    /**
     * values[0] is pressure in hPa, converted against the standard sea-level pressure and rounded
     * to whole meters.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Get the Altitude based on the Sensor Event
        barometricElevation = Math.round(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]));

    }

    /**
     * Dereferences trace, so startRecording must have run; unlike addPhoto it does not write the
     * trace to the database.
     */
    public void addRoutePoi(Poi poi) {
        if (trace.getPois() == null) {
            trace.setPois(new ArrayList<>());
        }
        trace.getPois().add(poi);
    }

    /**
     * Appends a media entry with the file path and the given position, then writes the whole trace
     * to the database under its numeric id.
     */
    public void addPhoto(File file, Location location) {
        if (trace.getPhotos() == null) {
            trace.setPhotos(new ArrayList<>());
        }
        trace.getPhotos().add(new RouteMedia(null, null, null, file.getPath(), null,
                new RouteMediaLocation(location.getLatitude(), location.getLongitude())));
        db.updateTrace(Long.parseLong(trace.getId()), trace, 0);
    }

    /**
     * Holds the API 24+ NMEA listener so it can be removed later.
     */
    private Object onNmeaMessageListener;
    private LocationManager locationManager;

    /**
     * Legacy NmeaListener callback, used below API 24 through the reflective registration.
     */
    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        onNewNmea(timestamp, nmea);
    }

    /**
     * Only GGA sentences from any talker are parsed, and only if at least ten fields exist. Field
     * 7 gives the satellite count, field 8 HDOP and field 9 altitude. Empty or malformed fields
     * leave the previous value. Altitude uses the HDOP just parsed, or the previous one if field 8
     * was empty.
     */
    private void onNewNmea(long timestamp, String nmea) {
        if (nmea.startsWith("$")) {
            String[] parts = nmea.split(",");
            if (parts[0].endsWith("GGA") && parts.length > 9) {

                if (!parts[7].isEmpty()) {
                    try {
                        satelliteCount = (int) Math.round(Double.parseDouble(parts[7]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (!parts[8].isEmpty()) {
                    try {
                        hdop = Float.parseFloat(parts[8]);
                        if (hdopListener != null) {
                            hdopListener.onHdop(hdop);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (!parts[9].isEmpty() && hdop < 5) {
                    try {
                        gpsAltitude = Math.round(Double.parseDouble(parts[9]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private OnLocationChangedListener oLocationChangedListener;

    /**
     * Called by a map using this service as its LocationSource; the last fix is pushed at once so
     * the map need not wait for the next one.
     */
    @Override
    public void activate(@NonNull OnLocationChangedListener onLocationChangedListener) {
        oLocationChangedListener = onLocationChangedListener;
        if (currentLocation != null) {
            onLocationChangedListener.onLocationChanged(currentLocation);
        }
    }

    /**
     * Stops onNewLocation from forwarding fixes to the map.
     */
    @Override
    public void deactivate() {
        oLocationChangedListener = null;
    }

    /**
     * Fused-provider callback; only the last location of each batch is processed.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (locationResult.getLastLocation() != null) {
                onNewLocation(locationResult.getLastLocation());
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }
    };

    /**
     * GPS-provider listener used while recording or in the foreground; provider status changes are
     * ignored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                onNewLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
}
