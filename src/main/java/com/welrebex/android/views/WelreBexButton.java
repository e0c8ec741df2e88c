/*
 * Button that tints its background with a color taken from the WelreBexButton styleable and shows
 * every text in sentence case. Only the constructors that receive attributes call init; the
 * context-only one keeps the default background. The setText override lowercases the whole string
 * and then uppercases its first character, so "SAVE ROUTE" shows as "Save route".
 */
package com.welrebex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.welrebex.android.R;

public class WelreBexButton extends AppCompatButton {

    public WelreBexButton(Context context) {
        super(context);
    }

    public WelreBexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WelreBexButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WelreBexButton);
        int color;
        if (!isInEditMode()) {
            // Reads the styleable's first attribute by index, defaulting to opaque white; with
            // MULTIPLY, white leaves the background unchanged. On Lollipop and later the state
            // list animator is removed, so the button has no press or elevation animation.
            color = array.getInt(0, 0xFFFFFFFF);
            getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setStateListAnimator(null);
            }
            array.recycle();
        } else {
            // In the layout editor's preview, a flat background color is set instead of tinting
            // the drawable.
            color = array.getInt(0, 0xFFFFFFFF);
            setBackgroundColor(color);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null is passed through untouched, and an empty string stays empty; both lowercasing and
        // uppercasing use the default locale.
        if (text == null) {
            super.setText(text, type);
            return;
        }
        String textString = text.toString().toLowerCase();
        String capitalizedText = text.length() > 0 ? ((textString.substring(0, 1).toUpperCase()) +
                (textString.length() > 1 ? textString.substring(1) : "")) : textString;
        super.setText(capitalizedText, type);
    }
}
