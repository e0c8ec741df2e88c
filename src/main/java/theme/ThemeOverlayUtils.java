/*
 * Wraps a view's context in the theme overlay named by materialThemeOverlay, then reapplies the
 * view's own theme attribute on top so its values win. The context comes back untouched when no
 * overlay is set or it is already applied.
 */
package theme;

import com.google.android.material.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayUtils {

    /**
     * Index 0 is the platform android:theme and index 1 the library's own theme attribute, in that
     * lookup order.
     */
    private static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    private static final int[] styleAttrs = new int[]{R.attr.materialThemeOverlay};

    private static int resolveThemeResourceId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int id = a.getResourceId(0, 0);
        // 0 means unset, so the second attribute is tried only when android:theme is absent.
        if (id == 0) {
            id = a.getResourceId(1, 0);
        }
        // TypedArrays are pooled and must be recycled after use.
        a.recycle();
        return id;
    }

    private static int resolveStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int id = a.getResourceId(0, 0);
        a.recycle();
        return id;
    }

    // Wraps the context in the overlay theme unless it already carries it.
    public static Context wrapWithThemeOverlay(Context context,
            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final int overlayThemeResId = resolveStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
        // True when the context is an appcompat wrapper whose theme id already equals the overlay,
        // which keeps the same overlay from being stacked twice.
        final boolean alreadyOverlaid =
                (context instanceof androidx.appcompat.view.ContextThemeWrapper)
                        && ((androidx.appcompat.view.ContextThemeWrapper) context).getThemeResId() == overlayThemeResId;
        if (overlayThemeResId != 0 && !alreadyOverlaid) {
            Context themedContext = new androidx.appcompat.view.ContextThemeWrapper(context, overlayThemeResId);

            final int androidxThemeResId = resolveThemeResourceId(context, attrs);
            if (androidxThemeResId != 0) {
                // force true lets the view's theme values override matching values the overlay
                // set.
                themedContext.getTheme().applyStyle(androidxThemeResId, true);
            }
            return themedContext;
        }
        return context;
    }
}
