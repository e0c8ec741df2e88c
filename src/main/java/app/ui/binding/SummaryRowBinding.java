/*
 * Binds a summary row made of a divider view and two text labels. bind finds them in order and
 * throws naming the first missing id, while inflate attaches the summary-row layout into a parent
 * and then binds that parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class SummaryRowBinding implements ViewBinding {
    /**
     * A plain View, so bind performs no cast and accepts a root of any view class.
     */
    @NonNull
    private final View rootView;

    /**
     * Typed only as View, so a view of any class under the divider id satisfies this lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView secondLabel;

    private SummaryRowBinding(@NonNull View rootView, @NonNull View divider,
            @NonNull TextView firstLabel, @NonNull TextView secondLabel) {
        this.rootView = rootView;
        this.divider = divider;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SummaryRowBinding bind(@NonNull View rootView) {
        // Records the id of the current lookup for the error message.
        int id;
        // A break skips the remaining lookups. For example, with both labels missing, only
        // firstLabel is reported.
        missingId: {
            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.firstLabel;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = ViewIds.secondLabel;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            // No cast is applied to the root here, so the only failures possible are the
            // missing-view errors above.
            return new SummaryRowBinding(rootView, divider, firstLabel, secondLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SummaryRowBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent is rejected here with the message parent, before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflating with parent as the root attaches the row's views to it, so bind then finds the
        // divider and both labels under parent.
        inflater.inflate(LayoutIds.summaryRow, parent);
        return bind(parent);
    }
}
