/*
 * Holds typed references to a dialog form made of a header, a text input, two cards, a controls
 * area, two lists, an icon, a floating action button, a scroll view and three text views. The
 * class offers only bind, so callers inflate the layout themselves and pass its root, which must
 * be a ConstraintLayout. bind walks thirteen required lookups in a fixed order and stops at the
 * first one that returns null.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * All fields are final and set once in the private constructor, so a binding always points at the
 * views found when bind ran.
 */
public final class DialogFormBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final DialogHeaderLayout header;
    public final TextView subtitleText;
    public final TextInputEditText inputText;
    public final MaterialCardView firstCard;
    public final ConstraintLayout controlsLayout;
    public final MaterialCardView secondCard;
    /**
     * The first list uses the shared recyclerView ID, which the recycler dialog binding also looks
     * up.
     */
    public final RecyclerView listView;
    public final ImageView iconView;
    /**
     * Kept apart from listView by its own secondRecyclerView ID, so both lists can live in the
     * same layout.
     */
    public final RecyclerView secondListView;
    public final ExtendedFloatingActionButton fab;
    public final NestedScrollView scrollView;
    public final TextView firstText;
    public final TextView secondText;

    private DialogFormBinding(ConstraintLayout root, DialogHeaderLayout header, TextView subtitleText, TextInputEditText inputText, MaterialCardView firstCard, ConstraintLayout controlsLayout, MaterialCardView secondCard, RecyclerView listView, ImageView iconView, RecyclerView secondListView, ExtendedFloatingActionButton fab, NestedScrollView scrollView, TextView firstText, TextView secondText) {
        this.root = root;
        this.header = header;
        this.subtitleText = subtitleText;
        this.inputText = inputText;
        this.firstCard = firstCard;
        this.controlsLayout = controlsLayout;
        this.secondCard = secondCard;
        this.listView = listView;
        this.iconView = iconView;
        this.secondListView = secondListView;
        this.fab = fab;
        this.scrollView = scrollView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Each lookup sits inside the success branch of the one before it. The thirteen views are
     * therefore found in the order written, and a later view is never searched if an earlier one
     * is absent.
     */
    public static DialogFormBinding bind(View view) {
        // id stores the ID being searched. If the first six views are found but the list is
        // missing, id is recyclerView when control reaches the error.
        int id = ViewIds.dialogHeader;
        DialogHeaderLayout header = ViewBindings.findChildViewById(view, id);
        if (header != null) {
            id = ViewIds.formSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(view, id);
            if (subtitleText != null) {
                id = ViewIds.formInputText;
                TextInputEditText inputText = ViewBindings.findChildViewById(view, id);
                if (inputText != null) {
                    id = ViewIds.formFirstCard;
                    MaterialCardView firstCard = ViewBindings.findChildViewById(view, id);
                    if (firstCard != null) {
                        id = ViewIds.formControlsLayout;
                        ConstraintLayout controlsLayout = ViewBindings.findChildViewById(view, id);
                        if (controlsLayout != null) {
                            id = ViewIds.formSecondCard;
                            MaterialCardView secondCard = ViewBindings.findChildViewById(view, id);
                            if (secondCard != null) {
                                // This ID is the same one the recycler dialog layout uses, so a
                                // layout shared between the two screens would satisfy both
                                // lookups.
                                id = ViewIds.recyclerView;
                                RecyclerView listView = ViewBindings.findChildViewById(view, id);
                                if (listView != null) {
                                    id = ViewIds.formIcon;
                                    ImageView iconView = ViewBindings.findChildViewById(view, id);
                                    if (iconView != null) {
                                        id = ViewIds.secondRecyclerView;
                                        RecyclerView secondListView = ViewBindings.findChildViewById(view, id);
                                        if (secondListView != null) {
                                            id = ViewIds.fab;
                                            ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(view, id);
                                            if (fab != null) {
                                                id = ViewIds.scrollView;
                                                NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
                                                if (scrollView != null) {
                                                    // firstText is found by the general messageText ID
                                                    // and secondText by secondMessageText, so the field
                                                    // names here differ from their IDs.
                                                    id = ViewIds.messageText;
                                                    TextView firstText = ViewBindings.findChildViewById(view, id);
                                                    if (firstText != null) {
                                                        id = ViewIds.secondMessageText;
                                                        TextView secondText = ViewBindings.findChildViewById(view, id);
                                                        if (secondText != null) {
                                                            // Reached only when every one of the thirteen
                                                            // lookups succeeded. The root is cast to
                                                            // ConstraintLayout at this point, and a different
                                                            // root type throws ClassCastException.
                                                            return new DialogFormBinding((ConstraintLayout) view, header, subtitleText, inputText, firstCard, controlsLayout, secondCard, listView, iconView, secondListView, fab, scrollView, firstText, secondText);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name is taken from the view's own resources, so the message reads as the
        // ID's name and not as an integer.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
