package dialoginjection;

import com.welrebex.android.ui.common.dialog.RangeSliderDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); RangeSliderDialogBase casts its component to this.
 */
public interface RangeSliderDialogComponent {
    void inject(RangeSliderDialog rangeSliderDialog);
}
