// Stand-in for com.ortiz.touchview.TouchImageView (TouchImageView on JitPack, not served by any
// registry here): an ImageView that zooms by pinch or double tap (1x to 4x) and pans while zoomed,
// and scrolls horizontally only while there is zoomed content left to show on that side.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
  private static final float MAX_ZOOM = 4f;
  private final Matrix zoomMatrix = new Matrix();
  private float zoom = 1f;
  private final ScaleGestureDetector scaleDetector;
  private final GestureDetector gestureDetector;

  public TouchImageView(Context context) {
    this(context, null);
  }

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
      }
    });
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDoubleTap(MotionEvent e) {
        zoomBy(zoom > 1f ? 1f / zoom : 2f, e.getX(), e.getY());
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        zoomMatrix.postTranslate(-distanceX, -distanceY);
        apply();
        return true;
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    gestureDetector.onTouchEvent(event);
    return true;
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
    RectF shown = shownRect();
    return shown != null && (direction < 0 ? shown.left < 0 : shown.right > getWidth());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    zoomMatrix.reset();
    zoom = 1f;
    apply();
  }

  private void zoomBy(float factor, float focusX, float focusY) {
    float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
    zoomMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
    zoom = target;
    apply();
  }

  /** The drawable fitted into the view (centre inside), then zoomed and moved, kept over the view. */
  private void apply() {
    if (getDrawable() == null || getWidth() == 0 || getHeight() == 0 || getDrawable().getIntrinsicWidth() <= 0 || getDrawable().getIntrinsicHeight() <= 0) return;
    float fit = Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(), (float) getHeight() / getDrawable().getIntrinsicHeight());
    Matrix matrix = new Matrix();
    matrix.setScale(fit, fit);
    matrix.postTranslate((getWidth() - fit * getDrawable().getIntrinsicWidth()) / 2, (getHeight() - fit * getDrawable().getIntrinsicHeight()) / 2);
    matrix.postConcat(zoomMatrix);
    RectF shown = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
    matrix.mapRect(shown);
    float dx = keepOver(shown.left, shown.right, getWidth());
    float dy = keepOver(shown.top, shown.bottom, getHeight());
    zoomMatrix.postTranslate(dx, dy);
    matrix.postTranslate(dx, dy);
    setImageMatrix(matrix);
  }

  /** The shift that centres content smaller than the view, or closes a gap at either edge. */
  private static float keepOver(float start, float end, int size) {
    if (end - start <= size) return (size - start - end) / 2;
    if (start > 0) return -start;
    return end < size ? size - end : 0;
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // The constructor of the superclass sets a drawable before this class's fields exist.
    if (zoomMatrix == null) return;
    zoomMatrix.reset();
    zoom = 1f;
    apply();
  }

  private RectF shownRect() {
    if (getDrawable() == null) return null;
    RectF shown = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
    getImageMatrix().mapRect(shown);
    return shown;
  }
}
