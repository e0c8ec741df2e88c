package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.InformationCard;

/**
 * {@link ViewBinding} for a {@link CollapsingHeaderLayout} root that contains an {@link InformationCard},
 * a {@link NestedScrollView}, two {@link ImageView}s and two {@link TextView}s.
 **/
public final class CollapsingHeaderScrollBinding implements ViewBinding {
	@NonNull
	private final CollapsingHeaderLayout root;
	
	public final ImageView imageOne;
	@NonNull
	public final ImageView imageTwo;
	
	public final TextView titleText, subtitleText;
	public final NestedScrollView scrollView;
	public final InformationCard infoCard;
	public final CollapsingHeaderLayout headerLayout;
	
	/**
	 * Initializes a new instance of the {@link CollapsingHeaderScrollBinding} class.
	 *
	 * @param root The root view of the binding.
	 * @param headerLayout The header layout.
	 * @param infoCard The information card.
	 * @param scrollView The scroll view.
	 * @param imageOne The first image.
	 * @param imageTwo The second image.
	 * @param titleText The title text.
	 * @param subtitleText The subtitle text.
	 */
	private CollapsingHeaderScrollBinding(@NonNull final CollapsingHeaderLayout root, @NonNull final CollapsingHeaderLayout headerLayout,
	                                      @NonNull final InformationCard infoCard, @NonNull final NestedScrollView scrollView, @NonNull final ImageView imageOne, @NonNull final ImageView imageTwo, @NonNull final TextView titleText, @NonNull final TextView subtitleText) {
		this.root = root;
		this.headerLayout = headerLayout;
		this.infoCard = infoCard;
		this.scrollView = scrollView;
		this.imageOne = imageOne;
		this.imageTwo = imageTwo;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}
	
	@NonNull
	@Override
	public CollapsingHeaderLayout getRoot() {
		return this.root;
	}
	
	/**
	 * Binds the {@link CollapsingHeaderScrollBinding} to the given {@link View}.
	 *
	 * @param view The {@link View} to bind to.
	 * @return A new {@link CollapsingHeaderScrollBinding} instance.
	 */
	@NonNull
	public static CollapsingHeaderScrollBinding bind(@NonNull final View view) {
		// This cast runs before any lookup, so a root of the wrong type throws ClassCastException
		// before any missing-view check. headerLayout is the root itself, not a child.
		final CollapsingHeaderLayout headerLayout = (CollapsingHeaderLayout) view;
		
		// These are the Alt variants of the IDs, distinct from those CollapsingHeaderBinding uses.
		// id tracks the current lookup so the exception names the first missing view.
		int id = ViewIds.infoCardAltId;
		final InformationCard infoCard = ViewBindings.findChildViewById(view, id);
		if(infoCard != null) {
			// contentId is cast to NestedScrollView here, but CardListBinding casts the same ID to
			// RecyclerView.
			id = ViewIds.contentId;
			final NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
			if(scrollView != null) {
				id = ViewIds.imageOneId;
				final ImageView imageOne = ViewBindings.findChildViewById(view, id);
				if(imageOne != null) {
					id = ViewIds.imageTwoId;
					final ImageView imageTwo = ViewBindings.findChildViewById(view, id);
					if(imageTwo != null) {
						id = ViewIds.titleTextAltId;
						final TextView titleText = ViewBindings.findChildViewById(view, id);
						if(titleText != null) {
							id = ViewIds.subtitleTextAltId;
							final TextView subtitleText = ViewBindings.findChildViewById(view, id);
							if(subtitleText != null) {
								// view is cast again, giving the same instance as headerLayout.
								// root and headerLayout always refer to one object.
								return new CollapsingHeaderScrollBinding((CollapsingHeaderLayout) view, headerLayout, infoCard, scrollView, imageOne, imageTwo, titleText, subtitleText);
							}
						}
					}
				}
			}
		}
		
		// Resources.NotFoundException is thrown instead if id is not in the resources.
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
