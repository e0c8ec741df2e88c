package app.util

import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import java.util.TimeZone

/**
 * Format a [LocalDate] according to the [dateStyle] template
 */
fun LocalDate.formatLocalDate(dateStyle: FormatStyle): String = this.format(DateTimeFormatter.ofLocalizedDate(dateStyle))

/**
 * A null timeStyle reuses dateStyle for the time part.
 */
fun ZonedDateTime.formatZonedDateTime(
    dateStyle: FormatStyle,
    timeStyle: FormatStyle?,
): String = this.format(DateTimeFormatter.ofLocalizedDateTime(dateStyle, timeStyle ?: dateStyle))

/**
 * Format UTC milliseconds with the best localized pattern for [pattern]
 */
@Suppress("SimpleDateFormat")
fun Long.formatWithPattern(pattern: String): String =
    SimpleDateFormat(
        DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern),
        Locale.getDefault(),
    ).apply {
        // UTC keeps the input millis as wall-clock values, matching the output of toLocalMillis().
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(this)

/**
 * Format an [Instant]
 */
fun Instant.formatInstant(
    dateStyle: FormatStyle,
    zoneId: ZoneId = ZoneId.systemDefault(),
) = ZonedDateTime.ofInstant(this, zoneId).toLocalDate().formatLocalDate(dateStyle)

fun Instant.formatInstantLong(zoneId: ZoneId = ZoneId.systemDefault()) = formatInstant(FormatStyle.LONG, zoneId)

fun Instant.formatInstantShort(zoneId: ZoneId = ZoneId.systemDefault()) = formatInstant(FormatStyle.SHORT, zoneId)

/**
 * Format an [Instant]
 */
fun Instant.formatInstantDateTime(
    dateStyle: FormatStyle,
    timeStyle: FormatStyle? = null,
    zoneId: ZoneId = ZoneId.systemDefault(),
) = ZonedDateTime.ofInstant(this, zoneId).formatZonedDateTime(dateStyle, timeStyle ?: dateStyle)

/**
 * MEDIUM applies to both the date and the time part.
 */
fun Instant.formatInstantMedium(zoneId: ZoneId = ZoneId.systemDefault()) =
    formatInstantDateTime(FormatStyle.MEDIUM, zoneId = zoneId)

/**
 * Format duration
 * @param showAlways Show hours always
 * @param totalMinutes Show total minutes (vs. decomposed hours and minutes)
 */
fun Long.formatDuration(
    showAlways: Boolean = true,
    totalMinutes: Boolean = false,
): String {
    // Example: 3_725_000 ms gives h=1, m=2, s=5, so "01:02:05", or "62:05" with totalMinutes.
    val duration = Duration.ofMillis(this)
    val h = duration.seconds / 3600
    val m = (duration.seconds % 3600 / 60) + if (totalMinutes) h * 60 else 0L
    val s = duration.seconds % 60
    // && binds before ||, so totalMinutes alone forces mm:ss, while the hour is dropped only below
    // an hour with showAlways false.
    return if (h <= 0 && !showAlways || totalMinutes) {
        "%02d:%02d".format(Locale("en", "US"), m, s)
    } else {
        "%02d:%02d:%02d".format(Locale("en", "US"), h, m, s)
    }
}

fun LocalDate.formatMediumDate() = formatLocalDate(FormatStyle.MEDIUM)

@Suppress("SimpleDateFormat")
fun Long.formatIsoDate(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .apply {
            // The date is the calendar day of the millis taken as UTC, not in the device zone.
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(this)

fun LocalDate.formatShortDate() = formatLocalDate(FormatStyle.SHORT)

/**
 * Convert an [Instant] to the local time in milliseconds, i.e. UTC milliseconds with local time offset
 */
fun Instant.toLocalMillis(): Long = toEpochMilli().let { it + TimeZone.getDefault().getOffset(it) }
