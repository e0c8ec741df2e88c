// Stand-in for com.github.pengrad.mapscaleview.MapScaleView (mapscaleview on JitPack, not served by
// any registry here): a map scale bar. update(zoom, latitude) works out the ground distance per pixel
// of a 256-pixel-tile Web-Mercator map, picks the longest round distance (1, 2 or 5 times a power of
// ten, in metres or miles) that fits the view's width, and draws that bar with its label.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {
  private static final double EARTH_CIRCUMFERENCE_METERS = 40075016.686;
  private static final double METERS_PER_MILE = 1609.344;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean miles;
  private double metersPerDp;
  private float barLength;
  private String label = "";

  public MapScaleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.DKGRAY);
    paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
  }

  public void metersOnly() {
    miles = false;
    refresh();
  }

  public void milesOnly() {
    miles = true;
    refresh();
  }

  public void update(float zoom, double latitude) {
    metersPerDp = EARTH_CIRCUMFERENCE_METERS * Math.cos(Math.toRadians(latitude)) / (256 * Math.pow(2, zoom));
    refresh();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    refresh();
  }

  private void refresh() {
    float density = getResources().getDisplayMetrics().density;
    double unit = miles ? METERS_PER_MILE : 1;
    double widest = getWidth() / density * metersPerDp / unit;
    if (widest <= 0) return;
    double round = Math.pow(10, Math.floor(Math.log10(widest)));
    if (5 * round <= widest) round *= 5;
    else if (2 * round <= widest) round *= 2;
    barLength = (float) (round * unit / metersPerDp * density);
    boolean large = !miles && round >= 1000;
    double shown = large ? round / 1000 : round;
    String number = shown == Math.floor(shown) ? String.valueOf((long) shown) : String.valueOf(shown);
    label = number + (miles ? " mi" : large ? " km" : " m");
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float y = getHeight() - paint.getStrokeWidth();
    canvas.drawLine(0, y, barLength, y, paint);
    canvas.drawText(label, 0, y - paint.getStrokeWidth() * 2, paint);
  }
}
