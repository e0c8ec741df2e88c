/*
 * Wraps a layout whose root view is itself the fragment container, so getRoot and the
 * fragmentContainer field return the same FragmentContainerView object. Both inflate overloads end
 * in bind, and bind can also be called on a view inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.resources.LayoutIds;

public final class FragmentContainerBinding implements ViewBinding {

    @NonNull
    private final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    private FragmentContainerBinding(@NonNull FragmentContainerView rootView,
            @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and never attaches, so the caller must add the returned root to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the new root rather than parent, and
        // bind receives the right view. Attaching is done by addView instead, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.fragmentContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContainerBinding bind(@NonNull View rootView) {
        // The explicit check is needed because @NonNull is not enforced at runtime. The exception
        // message names the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Root and container are the same view, so this cast fails with ClassCastException for a
        // root of any other type.
        FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;
        return new FragmentContainerBinding(fragmentContainer, fragmentContainer);
    }
}
