/*
 * Shows a localized label and a live value for one statistic of a user trace, chosen by the type
 * string. start() runs the refresh runnable at once, and while running is true it reposts itself
 * every 500 ms on the handler. Each tick rereads the display unit preference, rebuilds the title
 * from type and unit, and rebuilds the value from type, unit and the trace. setType must be called
 * before start(), because getTitle switches on type and a switch on a null String throws
 * NullPointerException.
 */
package com.welrebex.android.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.android.R;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.utils.MetricFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class MapDataItem extends LinearLayout {

    /**
     * Read again on every tick, so a new trace shows within half a second; while it is null the
     * value shows "-" but the title is still built.
     */
    private UserTrace userTrace;
    /**
     * Must match one of the case labels in getTitle and getValue; any other non-null key gives an
     * empty title and a "-" value.
     */
    private String type;
    private TextView title, value;

    /**
     * 0 selects kilometer, meter and km-based pace and speed units; any other number selects mile
     * and foot units.
     */
    private int unit;
    private SharedPreferences sharedPreferences;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so every
     * tick runs on that thread.
     */
    private Handler handler = new Handler();
    private boolean running;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reread on each tick so a changed unit setting shows without recreating the view; a
            // stored string that is not an integer makes parseInt throw NumberFormatException.
            unit = Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0)));

            // title
            String title = getTitle();
            // The local title shadows the field, hence the qualified name; setText, with the
            // layout and redraw it triggers, is skipped when the text is unchanged.
            if (!MapDataItem.this.title.getText().toString().equals(title)) {
                MapDataItem.this.title.setText(title);
            }

            // value
            String value = getValue();
            if (!MapDataItem.this.value.getText().toString().equals(value)) {
                MapDataItem.this.value.setText(value);
            }

            // stop() only clears the flag and removes nothing, so a run already posted still
            // executes once, refreshes the text and then does not repost.
            if (running) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public MapDataItem(Context context) {
        super(context);
        init();
    }

    public MapDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapDataItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MapDataItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public UserTrace getUserTrace() {
        return userTrace;
    }

    public void setUserTrace(UserTrace userTrace) {
        this.userTrace = userTrace;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The layout is inflated with this view as its root, so it must contain views with the ids
     * title and value for the lookups below.
     */
    private void init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        inflate(getContext(), R.layout.view_map_data_item, this);
        title = findViewById(R.id.title);
        value = findViewById(R.id.value);
        setClickable(true);
        setEnabled(true);
    }

    /**
     * Runs the first tick synchronously on the caller's thread, so call it from the thread that
     * created the view.
     */
    public void start() {
        running = true;
        runnable.run();
    }

    public void stop() {
        running = false;
    }

    /**
     * For measured types the unit suffix follows unit, for example distance with unit 0 appends
     * the kilometer string; timer has no suffix and an unknown type returns "".
     */
    private String getTitle() {
        switch (type) {
            case "distance":
                return getContext().getString(R.string.map_record_distance) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_kilometer) :
                                getContext().getString(R.string.unit_mile));
            case "ascent":
                return getContext().getString(R.string.map_record_ascent) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_meter) :
                                getContext().getString(R.string.unit_foot));
            case "timer":
                return getContext().getString(R.string.map_record_duration);
            case "pace":
                return getContext().getString(R.string.map_record_pace) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_pace_mkm) :
                                getContext().getString(R.string.unit_pace_mmi));
            case "averagePace":
                return getContext().getString(R.string.map_record_average_pace) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_pace_mkm) :
                                getContext().getString(R.string.unit_pace_mmi));
            case "elevation":
                return getContext().getString(R.string.map_record_height) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_meter) :
                                getContext().getString(R.string.unit_foot));
            case "elevationMax":
                return getContext().getString(R.string.map_record_height_max) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_meter) :
                                getContext().getString(R.string.unit_foot));
            case "elevationMin":
                return getContext().getString(R.string.map_record_height_min) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_meter) :
                                getContext().getString(R.string.unit_foot));
            case "descent":
                return getContext().getString(R.string.map_record_descent) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_meter) :
                                getContext().getString(R.string.unit_foot));
            case "speed":
                return getContext().getString(R.string.map_record_speed) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_speed_km) :
                                getContext().getString(R.string.unit_speed_mi));
            case "averageSpeed":
                return getContext().getString(R.string.map_record_average_speed) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_speed_km) :
                                getContext().getString(R.string.unit_speed_mi));
            case "maxSpeed":
                return getContext().getString(R.string.map_record_max_speed) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_speed_km) :
                                getContext().getString(R.string.unit_speed_mi));
            case "maxPace":
                return getContext().getString(R.string.map_record_max_pace) + " " +
                        (unit == 0 ? getContext().getString(R.string.unit_pace_mkm) :
                                getContext().getString(R.string.unit_pace_mmi));
        }
        return "";
    }

    /**
     * Converts each raw trace figure with MetricFormatter into the unit picked by unit, then
     * formats it as two decimals, a rounded integer or a mm:ss or hh:mm:ss clock.
     */
    private String getValue() {
        if (userTrace == null) {
            return "-";
        }
        switch (type) {
            case "distance":
                // The "0.00" pattern always prints at least one integer digit and exactly two
                // decimals, so a converted 0.5 shows as "0.50".
                return new DecimalFormat("0.00").format(
                        MetricFormatter.convert(userTrace.getLength(),
                                (unit == 0 ? MetricFormatter.MetricUnit.UNIT_KILOMETER : MetricFormatter.MetricUnit.UNIT_MILE)));
            case "ascent":
                // Math.round on a double returns a long, so the converted ascent prints with no
                // decimals, for example 123.6 shows as "124".
                return String.valueOf(Math.round(MetricFormatter.convert(userTrace.getElevation().getAscent(),
                        (unit == 0 ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT))));
            case "timer":
                // Duration is split as seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, shown
                // as "01:02:05"; hours do not wrap, and %02d only sets a minimum width.
                long duration = userTrace.getDuration();
                int hour = (int) (duration / 3600);
                int minute = (int) ((duration / 60) % 60);
                int second = (int) (duration % 60);
                return String.format("%02d:%02d:%02d", hour, minute, second);
            case "pace":
                // The pace is scaled to the display distance unit and then read as seconds. For
                // example, 0.3 per meter gives 300 per kilometer,
                // which shows as "05:00". Minutes wrap at 60, so 75 minutes shows as "15".
                double pace1 = userTrace.getPaceInternal() / MetricFormatter.convert(1,
                        (unit == 0 ? MetricFormatter.MetricUnit.UNIT_KILOMETER : MetricFormatter.MetricUnit.UNIT_MILE));
                return String.format("%02d:%02d", (int) ((pace1 / 60) % 60), (int) (pace1 % 60));
            case "averagePace":
                // Average pace follows the same scaling and the same minute wrap as the current
                // pace above.
                double pace2 = userTrace.getAvgPace() / MetricFormatter.convert(1,
                        (unit == 0 ? MetricFormatter.MetricUnit.UNIT_KILOMETER : MetricFormatter.MetricUnit.UNIT_MILE));
                return String.format("%02d:%02d", (int) ((pace2 / 60) % 60), (int) (pace2 % 60));
            case "elevation":
                // Shows the newest elevation sample; an empty list, or a last sample whose
                // absolute value exceeds 10000, shows "-" instead.
                List<Long> eleList = this.userTrace.getElevation().getDataList();
                if (eleList.size() == 0 || Math.abs(eleList.get(eleList.size() - 1)) > 10000) {
                    return "-";
                } else {
                    return String.valueOf(Math.round(MetricFormatter.convert(eleList.get(eleList.size() - 1),
                            (unit == 0 ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT))));
                }
            case "elevationMax":
                // The same 10000 limit applies to the stored maximum, and to the minimum in the
                // next case, before conversion to the display unit.
                double eleMax = this.userTrace.getElevation().getMax();
                if (Math.abs(eleMax) > 10000) {
                    return "-";
                } else {
                    return String.valueOf(Math.round(MetricFormatter.convert(eleMax,
                            (unit == 0 ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT))));
                }
            case "elevationMin":
                double eleMin = this.userTrace.getElevation().getMin();
                if (Math.abs(eleMin) > 10000) {
                    return "-";
                } else {
                    return String.valueOf(Math.round(MetricFormatter.convert(eleMin,
                            (unit == 0 ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT))));
                }
            case "descent":
                // Descent is rounded like ascent and, unlike the elevation cases, has no range
                // check.
                return String.valueOf(Math.round(MetricFormatter.convert(this.userTrace.getElevation().getDescent(),
                        (unit == 0 ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT))));
            case "speed":
                // Current, average and maximum speed are all converted to the per-hour unit and
                // printed with the "0.00" pattern.
                return new DecimalFormat("0.00").format(
                        MetricFormatter.convert(userTrace.getCurrentSpeed(),
                                (unit == 0 ? MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR : MetricFormatter.MetricUnit.UNIT_MILE_HOUR)));
            case "averageSpeed":
                return new DecimalFormat("0.00").format(
                        MetricFormatter.convert(userTrace.getAvgSpeed(),
                                (unit == 0 ? MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR : MetricFormatter.MetricUnit.UNIT_MILE_HOUR)));
            case "maxSpeed":
                return new DecimalFormat("0.00").format(
                        MetricFormatter.convert(userTrace.getMaxSpeed(),
                                (unit == 0 ? MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR : MetricFormatter.MetricUnit.UNIT_MILE_HOUR)));
            case "maxPace":
                // Maximum pace uses the same distance scaling and the same mm:ss wrap as the other
                // pace cases.
                double maxPace = userTrace.getMaxPace() / MetricFormatter.convert(1,
                        (unit == 0 ? MetricFormatter.MetricUnit.UNIT_KILOMETER : MetricFormatter.MetricUnit.UNIT_MILE));
                return String.format("%02d:%02d", (int) ((maxPace / 60) % 60), (int) (maxPace % 60));
        }

        // Reached only for a type that matches no case.
        return "-";
    }
}
