/*
 * Gathers the views of an explorer list under a ConstraintLayout root: a button, an image, an
 * empty-state view, an explorer card, a header, a linear progress indicator and a RecyclerView.
 * bind runs seven lookups in a fixed order. The first one that returns null ends the search and
 * raises a NullPointerException carrying that view's resource name. Only a complete set of seven
 * views reaches the constructor, so a returned instance has every field filled.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.EmptyState;
import com.welrebex.android.ui.common.widget.ExplorerCard;

import app.resources.ViewIds;

public final class ExplorerListBinding implements ViewBinding {
    /**
     * The root passed to bind, stored after the cast to ConstraintLayout so getRoot can return
     * that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final EmptyState emptyState;

    @NonNull
    public final ExplorerCard explorerCard;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final LinearProgressIndicator progressIndicator;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so instances exist only through bind, after all seven lookups have returned
     * non-null.
     */
    private ExplorerListBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
            @NonNull ImageView imageView, @NonNull EmptyState emptyState,
            @NonNull ExplorerCard explorerCard, @NonNull DialogHeaderLayout headerLayout,
            @NonNull LinearProgressIndicator progressIndicator,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.button = button;
        this.imageView = imageView;
        this.emptyState = emptyState;
        this.explorerCard = explorerCard;
        this.headerLayout = headerLayout;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExplorerListBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup so the exception can name the view that was not
        // found.
        int id;
        // A break exits straight to the throw. For example, if the image and the progress
        // indicator are both missing, only explorerImage is reported, because the search stops
        // there.
        missingId: {
            id = ViewIds.explorerButton;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ViewIds.explorerImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.emptyState;
            EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = ViewIds.explorerCard;
            ExplorerCard explorerCard = ViewBindings.findChildViewById(rootView, id);
            if (explorerCard == null) {
                break missingId;
            }

            // The shared header id is read here as a DialogHeaderLayout. A view of another class
            // under that id makes this assignment throw ClassCastException, not the missing-view
            // error.
            id = ViewIds.header;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.progressIndicator;
            // The indicator must be a LinearProgressIndicator. The result type is taken from this
            // declaration, so a view of another kind under the id fails at the assignment.
            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast only after every child lookup has passed, so a root that is not a
            // ConstraintLayout throws here.
            return new ExplorerListBinding((ConstraintLayout) rootView, button, imageView,
                    emptyState, explorerCard, headerLayout, progressIndicator, recyclerView);
        }
        // Resolves the failed id to its resource name for the text of the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
