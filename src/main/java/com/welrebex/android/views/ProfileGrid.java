/*
 * Draws a route's elevation profile: guide lines, then one slope-colored filled trapezoid per pair
 * of samples, or a plain polyline in curve-only mode. onDraw derives a rounded elevation scale
 * from the route's minimum and maximum and writes its top, bottom and middle values into up to
 * three optional TextViews. start() redraws once a second through the handler until stop(), which
 * also removes the pending callback and clears the labels. Detaching from the window calls stop().
 * The display unit is read once, at construction.
 */
package com.welrebex.android.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.utils.MetricFormatter;

public class ProfileGrid extends View {

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final Rect clipBounds = new Rect();

    /**
     * Opaque white by default; guide lines use it at half alpha, and in curve-only mode the curve
     * uses it at full alpha.
     */
    private int color = 0xFFFFFFFF;
    private Route route;
    private boolean showLines = true;
    /**
     * When true, the vertical padding is dropped and a 2 dp line is drawn instead of the
     * slope-colored area.
     */
    private boolean curveOnly = false;

    /**
     * Read only in init, so a later change to the unit preference reaches only views created after
     * it.
     */
    private int unit;

    private TextView minText, maxText, midText;

    // refresh handler start

    private final Handler handler = new Handler();
    private boolean running;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // setRoute only stores the route and invalidates, so each tick redraws from whatever
            // elevation data the route holds at that moment.
            setRoute(route);
            invalidate();
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    // refresh handler end

    public ProfileGrid(Context context) {
        super(context);
        init();
    }

    public ProfileGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProfileGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public boolean isShowLines() {
        return showLines;
    }

    /**
     * Neither this setter nor setCurveOnly invalidates, so the change shows on the next draw.
     */
    public void setShowLines(boolean showLines) {
        this.showLines = showLines;
    }

    public boolean isCurveOnly() {
        return curveOnly;
    }

    public void setCurveOnly(boolean curveOnly) {
        this.curveOnly = curveOnly;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        invalidate();
    }

    public TextView getMinText() {
        return minText;
    }

    public void setMinText(TextView minText) {
        this.minText = minText;
    }

    public TextView getMaxText() {
        return maxText;
    }

    public void setMaxText(TextView maxText) {
        this.maxText = maxText;
    }

    public TextView getMidText() {
        return midText;
    }

    public void setMidText(TextView midText) {
        this.midText = midText;
    }

    /**
     * Draws at once and then, through the runnable, once a second until stop().
     */
    public void start() {
        running = true;
        runnable.run();
    }

    public void stop() {
        running = false;
        // Removing the pending callback stops the chain at once instead of after one more tick.
        handler.removeCallbacks(runnable);
        if (minText != null) {
            minText.setText("");
        }
        if (maxText != null) {
            maxText.setText("");
        }
        if (midText != null) {
            midText.setText("");
        }
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
        invalidate();
    }

    private void init() {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        unit = Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0)));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        paint.setColor(color);
        // Guide lines use half alpha; the style, color and alpha are reset on every draw because
        // the graph loop of the previous draw leaves FILL style, a slope color and full alpha.
        paint.setAlpha(127);

        // 10 dp of padding above and below the plot, or none in curve-only mode; effectiveHeight
        // is the space left between the two guide lines.
        int hPadding = curveOnly ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int effectiveHeight = getHeight() - hPadding * 2;
        if (showLines) {
            canvas.drawLine(0, hPadding, getWidth(), hPadding, paint);
            canvas.drawLine(0, hPadding + effectiveHeight, getWidth(), hPadding + effectiveHeight, paint);
        }

        // At least two samples are needed to form a segment; with fewer, only the guide lines are
        // drawn and the labels are left as they were.
        if (route == null || route.getElevation().getDataList().size() <= 1) return;

        // check time point set size
        int size = route.getElevation().getDataList().size();

        // check max, min, ave
        long minEle = route.getElevation().getMin();
        long maxEle = route.getElevation().getMax();
        // The bottom is floored to a hundred and the top padded by 25 %: min 230 and max 1800 give
        // 200 and 2250. A negative minimum floors downward, so -50 becomes -100.
        long actMinEle = (long) (Math.floor(minEle / 100d) * 100d);
        long actMaxEle = (long) (maxEle * 1.25);
        // A span under 100 gets 50 % headroom instead: min 50 and max 80 give a bottom of 0 and a
        // top of 120.
        if (maxEle - minEle < 100) {
            // min and max near
            actMaxEle = (long) (maxEle * 1.5);
        }
        // The step is a fifth of the span, rounded down to hundreds when the bottom is above 100
        // and to tens otherwise: a span of 2050 gives 410, rounded to 400; a span of 120 gives 24,
        // rounded to 20.
        int step = (int) Math.ceil(((float) (actMaxEle - actMinEle)) / 5);
        int actStep;
        if (actMinEle > 100) {
            actStep = (int) Math.ceil(Math.floor((float) step / 100) * 100d);
        } else {
            actStep = (int) Math.ceil(Math.floor((float) step / 10) * 10d);
        }
        // A step smaller than its rounding unit rounds to 0, for example 80 with a bottom above
        // 100; 30 replaces it, and without this the topEle loop below would never end.
        if (actStep == 0) actStep = 30;

        // Applied after the step is fixed, so a tiny profile gets a 0 to 100 scale without
        // recomputing the step.
        if (actMaxEle < 30) {
            // max is too small
            actMaxEle = 100;
        }
        // highest grid value that still fits below the scale maximum
        long topEle = actMinEle;
        while (topEle + actStep <= actMaxEle) {
            topEle += actStep;
        }

        // extra range
        if (showLines) {
            // The middle line sits halfway between the bottom and the top grid value, rounded to
            // tens: 200 and 2200 give 1200.
            long ave = Math.round((topEle + actMinEle) / 2f / 10f) * 10;
            // getElevationY measures up from the bottom of the plot, so it is subtracted from the
            // bottom edge because canvas y grows downward.
            int y = hPadding + effectiveHeight - getElevationY(actMinEle, actMaxEle, ave, effectiveHeight);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }

        // text
        if (maxText != null && Math.abs(actMaxEle) < 10000) {
            maxText.setText(getSystemElevation(actMaxEle));
        }
        if (minText != null && Math.abs(actMinEle) < 10000) {
            minText.setText(getSystemElevation(actMinEle));
        }
        if (midText != null) {
            long ave = Math.round((topEle + actMinEle) / 2f / 10f) * 10;
            midText.setText(getSystemElevation(ave));
        }
        long range = actMaxEle - actMinEle;
        if (range >= 3 && Math.abs(actMaxEle) < 10000 && Math.abs(actMinEle) < 10000) {
            long thirdRange = Math.round(range / 3f);
        }

        // draw graph
        if (!curveOnly) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
            paint.setColor(color);
        }
        paint.setAlpha(255);

        // The sample interval is the horizontal run used for slope; when it is 0 or below, every
        // segment gets slope 0 and the lowest color band.
        long length = route.getElevation().getSampleIntervalInMeter(); // length
        long prevVal = route.getElevation().getDataList().get(0);
        // Samples are spread evenly across the full width, whatever the interval length.
        float prevX = getElevationX(0);
        float prevY = hPadding + effectiveHeight - getElevationY(actMinEle, actMaxEle, prevVal, effectiveHeight);
        for (int i = 1; i < size; i++) {
            long val = route.getElevation().getDataList().get(i);
            float x = getElevationX(i);
            float y = hPadding + effectiveHeight - getElevationY(actMinEle, actMaxEle, val, effectiveHeight);

            float slope = 0;
            if (length > 0) {
                // Slope is absolute rise over run, so climbs and drops color alike: a rise of 8
                // over an interval of 100 gives 0.08, which falls in the third band.
                float ratio = Math.abs(val - prevVal) / (float) length;
                slope = ratio;
            }

            if (curveOnly) {
                // curve
                canvas.drawLine(prevX, prevY, x, y, paint);
            } else {
                // area, colored by slope
                if (slope < 0.05f) paint.setColor(0xFFE6E699);
                else if (slope < 0.07f) paint.setColor(0xFFF1C040);
                else if (slope < 0.1f) paint.setColor(0xFFEF8B28);
                else if (slope < 0.15f) paint.setColor(0xFFE6361E);
                else if (slope >= 0.15f) paint.setColor(0xFF994720);

                // Each segment is a closed trapezoid from the bottom guide line up to the two
                // sample points, so each one fills with its own slope color.
                path.moveTo(prevX, hPadding + effectiveHeight);
                path.lineTo(prevX, prevY);
                path.lineTo(x, y);
                path.lineTo(x, hPadding + effectiveHeight);
                path.close();
                canvas.drawPath(path, paint);
                // The path is cleared after each segment so the next fill does not repaint earlier
                // segments in the new color.
                path.reset();
            }

            // next line
            prevX = x;
            prevY = y;
            prevVal = val;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh chain so the handler no longer reposts for a view that has left the
        // window.
        stop();
    }

    /**
     * Formats through MetricFormatter as meters when unit is 0, and as feet otherwise.
     */
    private String getSystemElevation(long val) {
        return unit == 0 ? MetricFormatter.format(getContext(), val, MetricFormatter.MetricUnit.UNIT_METER) :
                MetricFormatter.format(getContext(), val, MetricFormatter.MetricUnit.UNIT_FOOT);
    }

    private float getElevationX(int index) {
        // The last index is pinned to the exact width so float rounding cannot leave the curve
        // short of the right edge; with 5 samples and a width of 400, index 2 maps to 200.
        return index == route.getElevation().getDataList().size() - 1 ? getWidth() :
                ((float) getWidth()) * index / (route.getElevation().getDataList().size() - 1);
    }

    /**
     * Maps min to 0 and max to height, rounded to the nearest pixel: min 200, max 2250, value 1200
     * and height 300 give round(146.34) = 146.
     */
    private int getElevationY(long min, long max, long val, int height) {
        return Math.round(height * ((float) (val - min) / (max - min)));
    }
}
