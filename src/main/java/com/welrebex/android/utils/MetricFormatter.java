/*
 * Converts distances in meters and speeds in meters per second to a chosen unit and renders them
 * with localized unit strings, either as plain text or as HTML with a bold number and a smaller
 * unit. Short distances switch to a smaller unit: under one mile to feet, and under 1000 m to
 * meters. Units without a case, including the per-minute paces and NONE, fall back to whole
 * meters.
 */
package com.welrebex.android.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.welrebex.android.R;

import java.text.NumberFormat;

public final class MetricFormatter {

    /**
     * Each unit carries a string id, and NONE has an empty one.
     */
    public enum MetricUnit {
        UNIT_KILOMETER("kilometer"),
        UNIT_KILOMETER_HOUR("kilometerHour"),
        UNIT_MINUTE_KILOMETER("minuteKilometer"),
        UNIT_MILE("mile"),
        UNIT_MILE_HOUR("mileHour"),
        UNIT_MINUTE_MILE("minuteMile"),
        UNIT_METER("meter"),
        UNIT_FOOT("foot"),
        UNIT_YARD("yard"),
        NONE("");

        MetricUnit(final String id) {
            this.id = id;
        }

        private final String id;

        public String getId() {
            return id;
        }
    }

    public static final int METRIC_METER = 0;
    public static final int METRIC_IMPERIAL = 1;

    private MetricFormatter() {}

    /**
     * Converts without rounding. For UNIT_KILOMETER_HOUR, 10 m/s gives 10*0.001*3600 = 36, and for
     * UNIT_MILE, 1609 m gives about 1.0. Units without a case return the value unchanged.
     */
    public static double convert(final double value, final MetricUnit unit) {
        switch (unit) {
            case UNIT_YARD:
                return value * 1.093613298;
            case UNIT_FOOT:
                return value * 3.280839895;
            case UNIT_MILE:
                return value * 0.000621371;
            case UNIT_MILE_HOUR:
                return value * 0.000621371 * 60 * 60;
            case UNIT_KILOMETER:
                return value * 0.001;
            case UNIT_KILOMETER_HOUR:
                return value * 0.001 * 60 * 60;
        }

        return value;
    }

    /**
     * These overloads default the spacer to " ", showUnit to true and forceMeter to false.
     */
    public static String format(final Context context, final double value, final MetricUnit unit) {
        return format(context, value, unit, " ", true);
    }

    public static String format(final Context context, final double value, final MetricUnit unit, final String spacer) {
        return format(context, value, unit, spacer, true);
    }

    public static String format(final Context context, final double value,
                                final MetricUnit unit, final String spacer, final boolean showUnit) {
        return format(context, value, unit, spacer, showUnit, false);
    }

    /**
     * NumberFormat uses the default locale and keeps at most one fraction digit, so 1.5 may print
     * as "1,5". forceMeter keeps miles or kilometers even below the switch-over point.
     */
    public static String format(final Context context, final double value, final MetricUnit unit, final String spacer,
                                final boolean showUnit, final boolean forceMeter) {
        final NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(1);

        switch (unit) {
            case UNIT_YARD:
                return Math.round(value * 1.093613298) + (showUnit ? spacer + context.getString(
                        R.string.unit_yard) : "");
            case UNIT_FOOT:
                return Math.round(value * 3.280839895) + (showUnit ? spacer + context.getString(
                        R.string.unit_foot) : "");
            case UNIT_MILE:
                final double mile = value * 0.000621371;

                // Below one mile the value is shown in whole feet: 1000 m is 0.62 mi, so it prints
                // round(3280.8) = 3281 with the foot string.
                if (mile < 1.0 && !forceMeter) {
                    return Math.round(value * 3.280839895) + (showUnit ? spacer + context.getString(
                            R.string.unit_foot) : "");
                }

                return formatter.format(mile) + (showUnit ? spacer + context.getString(R.string.unit_mile) : "");
            case UNIT_MILE_HOUR:
                return formatter.format(value * 0.000621371 * 60 * 60) + (showUnit ? spacer + context.getString(
                        R.string.unit_speed_mi) : "");
            case UNIT_KILOMETER:
                final double kilometer = value * 0.001;

                // The switch is tested on meters: 999 m prints "999" with the meter string, while
                // 1500 m prints "1.5" with the kilometer string.
                if (value < 1000 && !forceMeter) {
                    return Math.round(value) + (showUnit ? spacer + context.getString(R.string.unit_meter) : "");
                }

                return formatter.format(kilometer) + (showUnit ? spacer + context.getString(R.string.unit_kilometer) : "");
            case UNIT_KILOMETER_HOUR:
                return formatter.format(value * 0.001 * 60 * 60) + (showUnit ? spacer + context.getString(
                        R.string.unit_speed_km) : "");
        }

        // Meters, paces and NONE all print as whole meters.
        return Math.round(value) + (showUnit ? spacer + context.getString(R.string.unit_meter) : "");
    }

    /**
     * Uses the same conversions as format, wrapped as <b>number</b><small> unit</small>. Here the
     * limits are inclusive, so exactly 1000 m stays in meters and exactly one mile stays in feet;
     * there is no forceMeter option.
     */
    public static Spanned formatHtml(final Context context, final double value, final MetricUnit unit) {
        final NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(1);

        switch (unit) {
            case UNIT_YARD:
                return Html.fromHtml("<b>" + Math.round(value * 1.093613298) + "</b><small> " + context.getString(
                        R.string.unit_yard) + "</small>");
            case UNIT_FOOT:
                return Html.fromHtml("<b>" + Math.round(value * 3.280839895) + "</b><small> " + context.getString(
                        R.string.unit_foot) + "</small>");
            case UNIT_MILE:
                final double mile = value * 0.000621371;

                if (mile <= 1.0) {
                    return Html.fromHtml("<b>" + Math.round(value * 3.280839895) + "</b><small> " + context.getString(
                            R.string.unit_foot) + "</small>");
                }

                return Html.fromHtml("<b>" + formatter.format(mile) + "</b><small> " + context.getString(
                        R.string.unit_mile) + "</small>");
            case UNIT_MILE_HOUR:
                return Html.fromHtml("<b>" + formatter.format(value * 0.000621371 * 60 * 60) + "</b><small> " + context.getString(
                        R.string.unit_speed_mi) + "</small>");
            case UNIT_KILOMETER:
                final double kilometer = value * 0.001;

                if (value <= 1000) {
                    return Html.fromHtml("<b>" + Math.round(value) + "</b><small> " + context.getString(
                            R.string.unit_meter) + "</small>");
                } else {
                    return Html.fromHtml("<b>" + formatter.format(kilometer) + "</b><small> " + context.getString(
                            R.string.unit_kilometer) + "</small>");
                }
            case UNIT_KILOMETER_HOUR:
                return Html.fromHtml("<b>" + formatter.format(value * 0.001 * 60 * 60) + "</b><small> " + context.getString(
                        R.string.unit_speed_km) + "</small>");
        }

        return Html.fromHtml("<b>" + Math.round(value) + "</b><small> " + context.getString(R.string.unit_meter) + "</small>");
    }
}
