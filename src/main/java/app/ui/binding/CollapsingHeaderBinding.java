package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.InformationCard;

/**
 * {@link ViewBinding} for a layout containing:
 * - A {@link ConstraintLayout} as the root
 * - A {@link CollapsingHeaderLayout} as the header layout
 * - An {@link InformationCard} as the information card
 * - A {@link NestedScrollView} as the scroll view
 * - A {@link MaterialButton} as the button
 * - A {@link TextView} as the title text
 * - A {@link TextView} as the subtitle text
 **/
public final class CollapsingHeaderBinding implements ViewBinding {
	/**
	 * Every field is assigned once in the constructor. bind only reaches the constructor after
	 * each lookup returned non-null, so no field in a returned binding is null.
	 */
	private final ConstraintLayout root;
	public final CollapsingHeaderLayout headerLayout;
	public final InformationCard infoCard;
	public final NestedScrollView scrollView;
	public final MaterialButton button;
	public final TextView titleText, subtitleText;
	
	/**
	 * Constructs a new {@link CollapsingHeaderBinding} instance.
	 *
	 * @param root The root view of the layout.
	 * @param button The button in the layout.
	 * @param headerLayout The header layout in the layout.
	 * @param infoCard The information card in the layout.
	 * @param scrollView The scroll view in the layout.
	 * @param titleText The title text in the layout.
	 * @param subtitleText The subtitle text in the layout.
	 */
	private CollapsingHeaderBinding(final ConstraintLayout root, final MaterialButton button, final CollapsingHeaderLayout headerLayout,
	                               final InformationCard infoCard, final NestedScrollView scrollView, final TextView titleText, final TextView subtitleText) {
		this.root = root;
		this.button = button;
		this.headerLayout = headerLayout;
		this.infoCard = infoCard;
		this.scrollView = scrollView;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}
	
	@NonNull
	@Override
	public ConstraintLayout getRoot() {
		return this.root;
	}
	
	@NonNull
	public static CollapsingHeaderBinding bind(@NonNull View view) {
		// id always holds the ID of the lookup in progress. When a lookup returns null, control
		// falls out of the nested ifs with id still naming that view. The views are checked in
		// this order, and only the first missing one is reported.
		int id = ViewIds.buttonId;
		final MaterialButton button = ViewBindings.findChildViewById(view, id);
		if(button != null) {
			id = ViewIds.headerLayoutId;
			final CollapsingHeaderLayout headerLayout = ViewBindings.findChildViewById(view, id);
			if(headerLayout != null) {
				id = ViewIds.infoCardId;
				final InformationCard infoCard = ViewBindings.findChildViewById(view, id);
				if(infoCard != null) {
					id = ViewIds.scrollViewId;
					final NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
					if(scrollView != null) {
						id = ViewIds.titleTextId;
						final TextView titleText = ViewBindings.findChildViewById(view, id);
						if(titleText != null) {
							id = ViewIds.subtitleTextId;
							final TextView subtitleText = ViewBindings.findChildViewById(view, id);
							if(subtitleText != null) {
								// The root is cast only after all six children are found. A root
								// that is not a ConstraintLayout throws ClassCastException here
								// instead of the missing-view exception.
								return new CollapsingHeaderBinding((ConstraintLayout) view, button, headerLayout,
										infoCard, scrollView, titleText, subtitleText);
							}
						}
					}
				}
			}
		}
		// getResourceName throws Resources.NotFoundException if the ID has no entry in the app's
		// resources.
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
