package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Color resolution helpers.
 */
public abstract class ThemeColors {

    /**
     * Returns {@code color} with its alpha multiplied by {@code alpha} out of 255, keeping
     * the RGB channels unchanged.
     */
    public static int withAlpha(int color, int alpha) {
        // Integer division truncates: alpha 200 scaled by 128 gives 25600 / 255 = 100.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    /**
     * Resolves the color of the given theme attribute, falling back to {@code defaultColor}
     * if the theme entry is missing.
     */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        Integer color = findThemeColor(context, attr);
        // A null result means the attribute is missing.
        return color != null ? color : defaultColor;
    }

    /**
     * Resolves the color of the theme attribute {@code attr}; {@code name} is passed on to the
     * attribute lookup.
     */
    public static int resolveNamedColor(Context context, int attr, String name) {
        TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(context, attr, name);
        return getColorFromTypedValue(context, value);
    }

    /**
     * Returns the color of the theme attribute {@code attr} resolved from {@code view}.
     */
    public static int resolveViewColor(View view, int attr) {
        TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(view, attr);
        return getColorFromTypedValue(view.getContext(), value);
    }

    /**
     * Resolves {@code attr} with the context of {@code view}, falling back to
     * {@code defaultColor} if it is not set.
     */
    public static int resolveViewColorOrDefault(View view, int attr, int defaultColor) {
        return resolveColor(view.getContext(), attr, defaultColor);
    }

    /**
     * Works like {@link #resolveColor(Context, int, int)}, but returns null when the theme
     * attribute is missing.
     */
    public static Integer findThemeColor(Context context, int attr) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        // A missing attribute gives null instead of a color.
        return value != null ? getColorFromTypedValue(context, value) : null;
    }

    /**
     * Resolves the {@link ColorStateList} of the given theme attribute.
     */
    public static ColorStateList resolveColorStateList(
            Context context, int attr, ColorStateList defaultValue) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        ColorStateList colorStateList =
                value != null ? getColorStateListFromTypedValue(context, value) : null;
        // Falls back both when the attribute is missing and when the resolved list is null.
        return colorStateList != null ? colorStateList : defaultValue;
    }

    public static ColorStateList findColorStateList(Context context, int attr) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value == null) {
            return null;
        } else if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        } else if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        } else {
            return null;
        }
    }

    /**
     * Returns whether {@code color} is considered light.
     */
    public static boolean isLightColor(int color) {
        // Transparent is never light. Any other color is light only when its luminance is above
        // 0.5.
        return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Composites {@code foreground} over {@code background}, blending transparent channels.
     */
    public static int compositeColors(int background, int foreground) {
        // ColorUtils takes foreground first, so the arguments are swapped here.
        return ColorUtils.compositeColors(foreground, background);
    }

    /**
     * Blends {@code overlay} into {@code base} at {@code ratio} of its alpha.
     */
    public static int blendColors(int base, int overlay, float ratio) {
        // Scales only the overlay's alpha, e.g. 255 * 0.4 rounds to 102.
        overlay = ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * ratio));
        return compositeColors(base, overlay);
    }

    /**
     * Blends the colors of two theme attributes resolved from {@code view}: {@code foreground}
     * at {@code ratio} of its alpha over {@code background}.
     */
    public static int blendViewColors(View view, int background, int foreground, float ratio) {
        return blendColors(
                resolveViewColor(view, background),
                resolveViewColor(view, foreground),
                ratio);
    }

    private static int getColorFromTypedValue(Context context, TypedValue value) {
        // A resource reference takes priority; otherwise data is used as the color itself.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    private static ColorStateList getColorStateListFromTypedValue(
            Context context, TypedValue value) {
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        }
        // Here a data value of 0 yields a transparent list, not null.
        return ColorStateList.valueOf(value.data);
    }
}
