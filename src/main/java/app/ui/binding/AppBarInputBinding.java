/*
 * Wraps an inflated app bar layout so callers get typed references to its app bar, toolbar and
 * text input widgets without repeated lookups. The layout is merged straight into a parent
 * supplied by the caller: inflate adds the layout's views to that parent, and bind then searches
 * the parent, so the parent becomes the root. Every lookup in bind is required, and the first one
 * that fails ends the search with an exception naming that ID.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

/**
 * Bindings for the app bar input layout.
 */
public final class AppBarInputBinding implements ViewBinding {
    /**
     * The view given to bind. After inflate this is the caller's parent ViewGroup, not a view
     * created from the layout.
     */
    private final View root;

    public final AppBarLayout appBar;
    public final TextInputEditText inputText;
    public final ExtendedTextInputLayout inputLayout;
    public final MaterialToolbar toolbar;

    private AppBarInputBinding(View root, AppBarLayout appBar, TextInputEditText inputText, ExtendedTextInputLayout inputLayout, MaterialToolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.inputText = inputText;
        this.inputLayout = inputLayout;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static AppBarInputBinding bind(View view) {
        // id is reassigned before each lookup, so when a lookup returns null control falls to the
        // error with that ID still set. For example, if the app bar is found but the edit text is
        // not, the message names appBarInputText.
        int id = ViewIds.appBar;
        AppBarLayout appBar = ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            id = ViewIds.appBarInputText;
            TextInputEditText inputText = ViewBindings.findChildViewById(view, id);
            if (inputText != null) {
                id = ViewIds.appBarInputLayout;
                ExtendedTextInputLayout inputLayout = ViewBindings.findChildViewById(view, id);
                if (inputLayout != null) {
                    id = ViewIds.toolbar;
                    MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        return new AppBarInputBinding(view, appBar, inputText, inputLayout, toolbar);
                    }
                }
            }
        }
        // Reached only when one of the nested checks failed, since full success returns inside the
        // innermost branch.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The two-argument inflate attaches the layout's views to parent, and the binding is then
     * built from parent itself, so parent must not be null. A null parent fails at once, before
     * anything is inflated.
     */
    public static AppBarInputBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            inflater.inflate(LayoutIds.appBarInput, parent);
            return bind(parent);
        }
    }
}
