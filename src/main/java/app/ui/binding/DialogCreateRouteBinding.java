/*
 * Binds an inflated dialog layout with a ConstraintLayout root to typed fields for two buttons, a
 * header, an icon and a message text. bind looks up each child by ID in a fixed order and stops at
 * the first one that is absent, throwing with that view's resource name; the private constructor
 * only stores the references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * {@link ViewBinding} for a dialog layout with a header, an icon, a text and two buttons
 **/
public final class DialogCreateRouteBinding implements ViewBinding {
	private final ConstraintLayout root;
	public final ImageView iconImage;
	public final TextView messageText;
	public final MaterialButton positiveButton, negativeButton;
	public final DialogHeaderLayout headerLayout;
	
	/**
	 * Parameter order follows the lookup order in bind, not the field declaration order.
	 */
	private DialogCreateRouteBinding(final ConstraintLayout root, final MaterialButton positiveButton,
	                            final MaterialButton negativeButton, final DialogHeaderLayout headerLayout,
	                            final ImageView iconImage, final TextView messageText) {
		this.root = root;
		this.positiveButton = positiveButton;
		this.negativeButton = negativeButton;
		this.headerLayout = headerLayout;
		this.iconImage = iconImage;
		this.messageText = messageText;
	}
	
	@NonNull
	@Override
	public ConstraintLayout getRoot() {
		return this.root;
	}
	
	@NonNull
	public static DialogCreateRouteBinding bind(@NonNull final View view) {
		// id is reassigned before every lookup, so when a check fails it still holds the ID that
		// returned null; if the header is absent, for example, id is headerLayoutId.
		int id = ViewIds.positiveButtonId;
		final MaterialButton positiveButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
		if(positiveButton != null) {
			id = ViewIds.negativeButtonId;
			final MaterialButton negativeButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
			if(negativeButton != null) {
				id = ViewIds.headerLayoutId;
				final DialogHeaderLayout headerLayout = (DialogHeaderLayout) ViewBindings.findChildViewById(view, id);
				if(headerLayout != null) {
					id = ViewIds.dialogIconId;
					final ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, id);
					if(iconImage != null) {
						id = ViewIds.textId;
						final TextView messageText = (TextView) ViewBindings.findChildViewById(view, id);
						if(messageText != null) {
							// The root cast happens only after all five children are found, so a
							// root of another type fails here with a ClassCastException.
							return new DialogCreateRouteBinding((ConstraintLayout) view, positiveButton,
									negativeButton, headerLayout, iconImage, messageText);
						}
					}
				}
			}
		}
		// getResourceName turns the numeric ID into its full package:type/entry name for the
		// message.
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
