package updates;

import com.welrebex.android.ui.main.outofdate.OutOfDateFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_OutOfDateFragment and OutOfDateFragmentBase cast their component to this.
 */
public interface OutOfDateFragmentComponent {
    void inject(OutOfDateFragment outOfDateFragment);
}
