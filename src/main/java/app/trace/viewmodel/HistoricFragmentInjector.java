package app.trace.viewmodel;

import com.welrebex.android.ui.main.historic.HistoricFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_HistoricFragment and HistoricFragmentBase cast their component to this.
 */
public interface HistoricFragmentInjector {
    void injectHistoricFragment(HistoricFragment historicFragment);
}
