/*
 * Turns the platform NMEA sentence stream into parsed GGA and GSA records, and derives an
 * hdop/vdop pair that falls back to NaN when readings stop changing. ggaFixes and gsaFixes share
 * one pattern: observe NMEA on a looper, keep the wanted sentence type if it parses, report
 * NmeaException to Crashlytics when an instance is given, and then optionally throttle. On an
 * emulator, both instead emit one fixed record and complete. throttledLocationWithFallback maps
 * each gsaFixes record to its hdop and vdop, with null becoming NaN. Its distinctUntilChanged runs
 * before switchMap, so only a changed pair restarts the fallback timer; boxed Double equality also
 * treats repeated NaN pairs as unchanged. The fallback timer runs on RxJava's computation
 * scheduler, so a NaN pair can arrive off the looper thread.
 */
package app.util

import android.os.Looper
import app.tokenfilter.GgaRecord
import app.tokenfilter.RecordParser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Observable
import net.samystudio.rxlocationmanager.RxLocationManager
import net.samystudio.rxlocationmanager.nmea.NmeaException
import java.util.concurrent.TimeUnit

// Every GSA pair is followed by a NaN pair when no newer one arrives within ggaFallbackMillis.
fun throttledLocationWithFallback(
    ggaFallbackMillis: Long = 10_000L,
    throttlePeriod: Long? = null,
    throttleTimeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    startWith: Pair<Double, Double> = Double.NaN to Double.NaN,
    looper: Looper? = Looper.getMainLooper(),
    crashlytics: FirebaseCrashlytics? = null,
): Observable<Pair<Double, Double>> =
    gsaFixes(throttlePeriod, throttleTimeUnit, looper, crashlytics)
        .map { recordParser ->
            (recordParser.hdop ?: Double.NaN) to
                (recordParser.vdop ?: Double.NaN)
        }.distinctUntilChanged()
        .startWithItem(startWith)
        .switchMap { startingWith ->
            Observable
                .just(startingWith)
                .mergeWith(
                    Observable
                        .timer(
                            ggaFallbackMillis,
                            TimeUnit.MILLISECONDS,
                        ).map { Double.NaN to Double.NaN },
                )
        }

/**
 * Each kept sentence is parsed twice: once in the filter to check isValid, and again in map. A
 * sentence containing SGR is dropped even if it also contains GGA. Any exception other than
 * NmeaException thrown in the filter ends the stream with onError.
 */
fun ggaFixes(
    throttlePeriod: Long? = null,
    throttleTimeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    looper: Looper? = Looper.getMainLooper(),
    crashlytics: FirebaseCrashlytics? = null,
): Observable<GgaRecord> {
    val fixes: Observable<GgaRecord> =
        if (DeviceInfo.isEmulator()) {
            // This branch ignores throttlePeriod and looper, and the stream completes right after
            // its single record.
            Observable.just(
                GgaRecord(
                    "\$GPGGA,002153.000,3342.6618,N,11751.3858,W,1,10,1.2,27.0,M,-34.2,M,,0000*5E",
                ),
            )
        } else {
            // A null looper falls back to the main looper.
            RxLocationManager
                .observeNmea(looper ?: Looper.getMainLooper())
                .distinctUntilChanged()
                .filter { nmea ->
                    nmea.message.contains("GGA", true) &&
                        nmea.message.contains("SGR", true).not() &&
                        try {
                            GgaRecord(nmea.message, false).isValid()
                        } catch (e: NmeaException) {
                            crashlytics?.recordException(e)
                            false
                        }
                }.map { nmea -> GgaRecord(nmea.message, false) }
                .let { rateLimited ->
                    throttlePeriod?.let {
                        // throttleLatest emits the first record at once, then at most one per
                        // period: the newest one seen in that window. With no throttlePeriod,
                        // every record passes.
                        rateLimited.throttleLatest(it, throttleTimeUnit)
                    } ?: rateLimited
                }
        }
    return fixes
}

/**
 * A record counts only when latitude, longitude, fix quality and hdop were all parsed.
 */
private fun GgaRecord.isValid(): Boolean =
    latitude != null &&
        longitude != null &&
        fixQuality != null &&
        hdop != null

fun gsaFixes(
    throttlePeriod: Long? = null,
    throttleTimeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    looper: Looper? = Looper.getMainLooper(),
    crashlytics: FirebaseCrashlytics? = null,
): Observable<RecordParser> {
    val fixes: Observable<RecordParser> =
        if (DeviceInfo.isEmulator()) {
            Observable.just(
                RecordParser(
                    "\$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39",
                ),
            )
        } else {
            RxLocationManager
                .observeNmea(looper ?: Looper.getMainLooper())
                .distinctUntilChanged()
                .filter { nmea ->
                    nmea.message.contains("GSA", true) &&
                        nmea.message.contains("SGR", true).not() &&
                        // A sentence is kept as long as it parses.
                        try {
                            // Only whether the constructor throws matters here; the object is
                            // discarded, and map parses again with the one-argument constructor.
                            RecordParser(nmea.message, false)
                            true
                        } catch (e: NmeaException) {
                            crashlytics?.recordException(e)
                            false
                        }
                }.map { nmea -> RecordParser(nmea.message) }
                .let { rateLimited ->
                    throttlePeriod?.let {
                        rateLimited.throttleLatest(it, throttleTimeUnit)
                    } ?: rateLimited
                }
        }
    return fixes
}
