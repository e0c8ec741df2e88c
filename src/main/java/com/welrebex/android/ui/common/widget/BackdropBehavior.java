package com.welrebex.android.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

public final class BackdropBehavior<V extends View> extends BottomSheetBehavior<V> {
    public BackdropBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // A touch on the collapsed sheet expands it and consumes the event.
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(event, "event");
        final int action = event.getActionMasked();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Only ACTION_DOWN counts, and only while collapsed and when parent.isPointInChildBounds accepts the touch
        // point. Later events of the same gesture fall through.
        if (action == MotionEvent.ACTION_DOWN && getState() == BottomSheetBehavior.STATE_COLLAPSED && parent.isPointInChildBounds(child, x, y)) {
            setState(BottomSheetBehavior.STATE_EXPANDED);
            return true;
        } else {
            // Every other event keeps the default bottom sheet handling.
            return super.onInterceptTouchEvent(parent, child, event);
        }
    }
}
