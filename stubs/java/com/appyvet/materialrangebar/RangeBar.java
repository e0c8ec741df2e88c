/*
 * Draws a track of tickCount evenly spaced ticks, where tickCount is (tickEnd − tickStart) /
 * tickInterval rounded, plus one (6 with the defaults). It keeps two pin indices clamped to the
 * ticks, with left never past right, and left held at 0 when the bar is not a range. Each pin
 * setter and each drag goes through setIndices. setIndices redraws and calls the change listener
 * only when an index changes, passing the pin text listener's texts, or each tick's rounded value
 * when no text listener is set.
 */
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for materialrangebar's RangeBar (not served): a bar of ticks from tickStart to tickEnd
 * every tickInterval (layout attributes app:mrb_tickStart, app:mrb_tickEnd, app:mrb_tickInterval,
 * default 0, 5, 1) with two pins, or one right pin when app:mrb_rangeBar is false. Dragging moves
 * the nearer pin to the nearest tick and reports the indices and the pins' texts. Only the members
 * the app calls.
 */
public class RangeBar extends View {

    private static final String APP = "http://schemas.android.com/apk/res-auto";

    private final float tickStart;
    private final float tickInterval;
    private final int tickCount;
    private final boolean rangeBar;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftIndex;
    private int rightIndex;
    private boolean movingLeft;
    private OnRangeBarChangeListener listener;
    private OnRangeBarTextListener pinTextListener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickStart = attrs.getAttributeFloatValue(APP, "mrb_tickStart", 0);
        tickInterval = attrs.getAttributeFloatValue(APP, "mrb_tickInterval", 1);
        tickCount = Math.round((attrs.getAttributeFloatValue(APP, "mrb_tickEnd", 5) - tickStart) / tickInterval) + 1;
        rangeBar = attrs.getAttributeBooleanValue(APP, "mrb_rangeBar", true);
        rightIndex = tickCount - 1;
        paint.setStrokeWidth(4);
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);

        void onTouchStarted(RangeBar rangeBar);

        void onTouchEnded(RangeBar rangeBar);
    }

    public interface OnRangeBarTextListener {
        String getPinValue(RangeBar rangeBar, int tickIndex);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setPinTextListener(OnRangeBarTextListener pinTextListener) {
        this.pinTextListener = pinTextListener;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        setIndices(leftPinIndex, rightPinIndex);
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        setIndices(indexOf(leftPinValue), indexOf(rightPinValue));
    }

    public void setSeekPinByValue(float pinValue) {
        setIndices(0, indexOf(pinValue));
    }

    private int indexOf(float value) {
        return Math.round((value - tickStart) / tickInterval);
    }

    private void setIndices(int left, int right) {
        int newRight = Math.max(0, Math.min(tickCount - 1, right));
        int newLeft = rangeBar ? Math.max(0, Math.min(newRight, left)) : 0;
        if (newLeft != leftIndex || newRight != rightIndex) {
            leftIndex = newLeft;
            rightIndex = newRight;
            invalidate();
            if (listener != null) {
                listener.onRangeChangeListener(this, leftIndex, rightIndex, pinText(leftIndex), pinText(rightIndex));
            }
        }
    }

    private String pinText(int index) {
        return pinTextListener != null ? pinTextListener.getPinValue(this, index)
                : String.valueOf(Math.round(tickStart + index * tickInterval));
    }

    private float xOf(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (tickCount > 1 ? width * index / (tickCount - 1) : 0);
    }

    private int indexAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width <= 0 ? 0 : Math.round((x - getPaddingLeft()) / width * (tickCount - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 4f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(tickCount - 1), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        if (rangeBar) {
            canvas.drawCircle(xOf(leftIndex), y, radius, paint);
        }
        canvas.drawCircle(xOf(rightIndex), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                movingLeft = rangeBar && Math.abs(index - leftIndex) < Math.abs(index - rightIndex);
                if (listener != null) {
                    listener.onTouchStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (movingLeft) {
                    setIndices(index, rightIndex);
                } else {
                    setIndices(leftIndex, Math.max(index, leftIndex));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchEnded(this);
                }
                break;
        }
        return true;
    }
}
