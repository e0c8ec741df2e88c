/*
 * Formats distances, elevations, paces and speeds held in metric base units as text in the chosen
 * unit system. Distance and elevation convert the value, round it to four decimals HALF_UP, and
 * optionally snap it to a multiple of roundingStep. Distance, elevation and speed set the fraction
 * digits on a cloned NumberFormat and pass the number to formatWithUnit, which puts it in place of
 * the {x} token in a label. Pace is handed to formatDuration instead. Every label comes from
 * unitLabel, which loads a string resource and adapts it to the UnitPolicy.
 */
package app.util

import com.welrebex.android.ContextProvider
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.ext.UnitPolicy
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import kotlin.math.round
import kotlin.math.roundToLong

// Shared template; callers get a clone so they can change the fraction digits freely.
private val numberFormat: NumberFormat =
    NumberFormat.getInstance().apply {
        // getInstance uses the default locale at initialization, so separators follow that locale.
        // HALF_UP, applied to the exact BigDecimal input, makes 2.345 print as 2.35.
        roundingMode = RoundingMode.HALF_UP
        maximumFractionDigits = 2
    }

/**
 * 3.280839895 is feet per metre, so dividing turns feet into metres; a mile is 5280 feet and a
 * yard is 3 feet.
 */
internal fun Double.feetToMeters(): Double = this / 3.280839895
internal fun Double.feetToMiles(): Double = this / 5280
internal fun Double.feetToYards(): Double = this / 3

private fun formatWithUnit(
    value: Double,
    unit: String,
    format: NumberFormat,
): String =
    when {
        // NaN and infinity are caught here because BigDecimal.valueOf throws NumberFormatException
        // on them, so they show as "-".
        value.isNaN() || value.isInfinite() -> "-"
        else -> {
            // BigDecimal.valueOf goes through Double.toString, so 0.1 formats as 0.1 rather than
            // as its binary expansion. If the label has no token, replace leaves it unchanged and
            // the number never appears.
            val formattedValue = format.format(BigDecimal.valueOf(value))
            unit.replace(ReplaceToken, formattedValue)
        }
    }

@JvmOverloads
fun Double.formatDistance(
    unitSystem: SystemUnit,
    unitPolicy: UnitPolicy = UnitPolicy.VISIBLE,
    roundingStep: Double = 0.0,
    formatter: NumberFormat = numberFormat.clone() as NumberFormat,
): String {
    // The receiver is in metres; the small value is metres or yards. For example, 100 m in
    // imperial is 328.0839895 ft, which becomes 109.3613 yd.
    var rounded: Double =
        roundToFourDecimals(
            when (unitSystem) {
                SystemUnit.METRIC -> this
                SystemUnit.IMPERIAL -> this.metersToFeet().feetToYards()
            }
        )
    if (roundingStep > 0) {
        // The step is in the displayed unit, and kotlin.math.round rounds ties to even. With a
        // step of 0.5, 0.75 becomes round(1.5)*0.5 = 1.0, and 1.25 becomes round(2.5)*0.5 = 1.0 as
        // well.
        rounded = round(rounded / roundingStep) * roundingStep
    }
    // This is always computed but only used when the small-unit value reaches smallDistanceLimit.
    var largeRounded: Double =
        roundToFourDecimals(
            when (unitSystem) {
                SystemUnit.METRIC -> this.metersToKilometers()
                SystemUnit.IMPERIAL -> this.metersToFeet().feetToMiles()
            }
        )
    if (roundingStep > 0) {
        largeRounded = round(largeRounded / roundingStep) * roundingStep
    }

    val formatPair =
        if (rounded < unitSystem.smallDistanceLimit) {
            formatter.maximumFractionDigits = 0
            rounded to unitSystem.smallDistanceUnitRes.unitLabel(unitPolicy)
        } else {
            when (unitSystem) {
                SystemUnit.METRIC ->
                    when {
                        // Metric thresholds test the raw metres: 1,000,000 m is 1,000 km and
                        // 100,000 m is 100 km. So 123,456 m prints as 123.5. The minimum fraction
                        // digits stay 0, so 150,000 m prints as 150.
                        this >= 1_000_000 -> 0
                        this >= 100_000 -> 1
                        else -> 2
                    }

                SystemUnit.IMPERIAL ->
                    when {
                        // Imperial thresholds test miles instead: 1,000 miles or more print whole,
                        // and 100 or more print one fraction digit.
                        roundToFourDecimals(this.metersToFeet().feetToMiles()) >= 1_000 -> 0
                        roundToFourDecimals(this.metersToFeet().feetToMiles()) >= 100 -> 1
                        else -> 2
                    }
            }.also { maximumFractionDigits ->
                formatter.maximumFractionDigits = maximumFractionDigits
            }
            largeRounded to unitSystem.largeDistanceUnitRes.unitLabel(unitPolicy)
        }

    return formatWithUnit(formatPair.first, formatPair.second, formatter)
}

@JvmOverloads
fun Double.formatElevation(
    unitSystem: SystemUnit,
    unitPolicy: UnitPolicy = UnitPolicy.VISIBLE,
    roundingStep: Double = 0.0,
    formatter: NumberFormat = numberFormat.clone() as NumberFormat,
): String {
    val rounded: Double =
        roundToFourDecimals(
            when (unitSystem) {
                SystemUnit.METRIC -> this
                SystemUnit.IMPERIAL -> this.metersToFeet()
            }
        )
    // Elevation always prints whole numbers: 100 m in imperial is 328.0840 ft, shown as 328, or as
    // 330 with roundingStep 10.
    formatter.maximumFractionDigits = 0
    return formatWithUnit(
        if (roundingStep > 0) {
            round(rounded / roundingStep) * roundingStep
        } else {
            rounded
        },
        unitSystem.elevationUnitRes.unitLabel(unitPolicy),
        formatter,
    )
}

private fun Double.formatPace(
    unit: String,
): String =
    when {
        // Only NaN is caught. Otherwise the value is rounded to a whole number and multiplied by
        // 1000 before formatDuration, so 300.4 becomes 300000.
        this.isNaN() -> "-"
        else -> unit.replace(ReplaceToken, (this.roundToLong() * 1000).formatDuration(false, true))
    }

fun Double.formatPace(
    unitSystem: SystemUnit,
    unitPolicy: UnitPolicy = UnitPolicy.VISIBLE,
): String =
    this
        .let {
            // Multiplying by metres per kilometre or per mile turns a per-metre value into a
            // per-kilometre or per-mile one. For example, 0.3 becomes 300 in metric, and 0.3 /
            // 3.280839895 × 5280 ≈ 482.8 in imperial, which rounds to 483.
            when (unitSystem) {
                SystemUnit.METRIC -> it.kilometersToMeters()
                SystemUnit.IMPERIAL -> it.feetToMeters().milesToFeet()
            }
        }.formatPace(unitSystem.paceUnitRes.unitLabel(unitPolicy))

fun Double.formatSpeed(
    unitSystem: SystemUnit,
    unitPolicy: UnitPolicy = UnitPolicy.VISIBLE,
    formatter: NumberFormat = numberFormat.clone() as NumberFormat,
): String =
    (
        (
            when (unitSystem) {
                // Multiplying by 3600 turns metres per second into units per hour: 10 gives 36 in
                // metric, and about 22.37 in imperial, shown as 22.4.
                SystemUnit.METRIC -> this / 1000
                SystemUnit.IMPERIAL -> this.metersToFeet().feetToMiles()
            }
        ) * 60 * 60
    ).let {
        formatter.maximumFractionDigits = 1
        formatWithUnit(
            value = it,
            unit = unitSystem.speedUnitRes.unitLabel(unitPolicy),
            format = formatter,
        )
    }

internal fun Double.kilometersToMeters(): Double = this * 1000

internal fun Double.metersToFeet(): Double = this * 3.280839895

internal fun Double.metersToKilometers(): Double = this / 1000

internal fun Double.milesToFeet(): Double = this * 5280

private fun roundToFourDecimals(value: Double): Double =
    if (value.isInfinite() || value.isNaN()) {
        value
    } else {
        // BigDecimal's constructor throws NumberFormatException on NaN or infinity, so those pass
        // through unchanged and later print as "-". Otherwise, for example, 12.345678 becomes
        // 12.3457.
        BigDecimal(value).setScale(4, RoundingMode.HALF_UP).toDouble()
    }

fun Int.unitLabel(policy: UnitPolicy): String =
    when (policy) {
        // NONE yields just the token, so the output is the bare number.
        UnitPolicy.NONE -> ReplaceToken
        else ->
            ContextProvider.applicationContext.getString(
                this,
            ).run {
                // Any policy other than NONE, VISIBLE or VISIBLE_SMALL gives an empty label, and
                // formatWithUnit then returns an empty string.
                when (policy) {
                    UnitPolicy.VISIBLE -> this
                    // The small tag is closed around the token so only the label text is small:
                    // "{x} km" becomes "<small></small>{x}<small> km</small>".
                    UnitPolicy.VISIBLE_SMALL ->
                        replace(
                            ReplaceToken,
                            "</small>$ReplaceToken<small>",
                        ).let {
                            "<small>$it</small>"
                        }

                    else -> ""
                }
            }
    }

/**
 * unitLabel and formatWithUnit share this token, so a label and its substitution must use the same
 * text.
 */
private const val ReplaceToken = "{x}"
