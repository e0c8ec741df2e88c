/*
 * RecyclerView whose own onTouchEvent always returns false, so it never consumes a touch stream
 * itself and the events return to its parent; interception and delivery to its children stay
 * inherited.
 */
package com.welrebex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class UnTouchableRecyclerView extends RecyclerView {

    public UnTouchableRecyclerView(Context context) {
        super(context);
    }

    public UnTouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
