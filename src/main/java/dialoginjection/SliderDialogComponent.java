package dialoginjection;

import com.welrebex.android.ui.common.dialog.SliderDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); SliderDialogBase casts its component to this.
 */
public interface SliderDialogComponent {
    void inject(SliderDialog sliderDialog);
}
