/*
 * Binds a dialog layout with a header, a recycler view, and title and message texts under a
 * constraint layout root. There is no inflate here, so callers pass an already inflated root to
 * bind. bind checks the four views in order and builds the binding only when all of them are
 * present. The header ID is the same one the other dialog bindings use, so every dialog layout
 * places its header under that ID.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * Bindings for the dialog recycler view layout.
 */
public final class DialogRecyclerBinding2 implements ViewBinding {

    private final ConstraintLayout root;
    public final DialogHeaderLayout header;
    public final RecyclerView recyclerView;
    public final TextView titleText;
    public final TextView messageText;

    private DialogRecyclerBinding2(ConstraintLayout root, DialogHeaderLayout header, RecyclerView recyclerView,
                                   TextView titleText, TextView messageText) {
        this.root = root;
        this.header = header;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Every lookup depends on the one before it, so the order is header, list, title, message, and
     * the first null decides which ID the error reports.
     */
    public static DialogRecyclerBinding2 bind(View view) {
        int id = ViewIds.dialogHeader;
        // The explicit casts give the same type the assignment target already asks for. A view of
        // another type under this ID would throw ClassCastException here.
        DialogHeaderLayout header = (DialogHeaderLayout) ViewBindings.findChildViewById(view, id);
        if (header != null) {
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = ViewIds.titleText;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = ViewIds.messageText;
                    TextView messageText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (messageText != null) {
                        // The root is cast to ConstraintLayout only once all four children exist.
                        return new DialogRecyclerBinding2((ConstraintLayout) view, header, recyclerView, titleText, messageText);
                    }
                }
            }
        }
        // id still holds the ID of the lookup that failed, for example titleText when the header
        // and list were found but the title was not.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
