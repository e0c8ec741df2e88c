/*
 * Holds typed references to five required children of a layout rooted in a ConstraintLayout. bind
 * finds them once and keeps them in final fields, so callers skip repeated lookups. The lookups
 * run in a fixed order inside a labeled block. The first one that returns null leaves the block
 * with id still holding that view's id, and the id's resource name goes into the exception. The
 * root is cast to ConstraintLayout, so a root of another type fails with ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.InformationCard;

public final class InfoCardListBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton button;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final InformationCard informationCard;
    @NonNull
    public final TextView secondText;

    private InfoCardListBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
            @NonNull RecyclerView recyclerView, @NonNull TextView firstText,
            @NonNull InformationCard informationCard, @NonNull TextView secondText) {
        this.rootView = rootView;
        this.button = button;
        this.recyclerView = recyclerView;
        this.firstText = firstText;
        this.informationCard = informationCard;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoCardListBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that the id of the failed lookup is still readable
        // after break.
        int id;
        missingId: {
            id = ViewIds.infoCardButton;
            // findChildViewById searches the root's descendants. Its generic result is cast to the
            // declared type, so a view with this id but a different class throws
            // ClassCastException instead of breaking out.
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.infoCardFirstText;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = ViewIds.informationCard;
            InformationCard informationCard = ViewBindings.findChildViewById(rootView, id);
            if (informationCard == null) {
                break missingId;
            }

            id = ViewIds.infoCardSecondText;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            return new InfoCardListBinding((ConstraintLayout) rootView, button, recyclerView,
                    firstText, informationCard, secondText);
        }
        // Reached only through a break. For example, if the recycler view is absent, id still
        // equals ViewIds.recyclerView, and its full resource name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
