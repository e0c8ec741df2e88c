package route.search;

import com.welrebex.android.ui.main.search.SearchFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_SearchFragment and SearchFragmentBase cast their component to this.
 */
public interface SearchFragmentComponent {
    void injectSearchFragment(SearchFragment searchFragment);
}
