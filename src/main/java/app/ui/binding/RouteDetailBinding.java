/*
 * Binds a route detail screen whose NestedScrollView root holds cards, chips, text, route data
 * views, elevation and lane widgets, buttons, a footer block and a map. bind searches under the
 * root for 56 child views, one at a time in a fixed order, each search nested inside the success
 * of the one before. The first null stops the chain, and the method throws naming that view's ID.
 * Only when every view is found does it call the private constructor, which stores each view in a
 * public final field for screen code, with getRoot returning the scroll view.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.mapbox.maps.MapView;
import com.welrebex.android.ui.common.widget.ElevationProfile;
import com.welrebex.android.ui.common.widget.ElevationProfileLegend;
import com.welrebex.android.ui.common.widget.InformationCard;
import com.welrebex.android.ui.common.widget.LaneTypesLegend;
import com.welrebex.android.ui.common.widget.LaneTypesProfile;
import com.welrebex.android.ui.common.widget.RouteDataView;

import app.resources.ViewIds;

public final class RouteDetailBinding implements ViewBinding {
   /**
    * The first view bind searches for, so a layout with nothing under this ID fails after a single
    * lookup and no other view is searched.
    */
   public final Chip chip;

   public final ChipGroup chipGroup;

   /**
    * firstCard, secondCard, thirdCard and fourthCard are all MaterialCardView, so the compiler
    * cannot tell them apart; only argument position in the constructor call keeps each field tied
    * to its own ID.
    */
   public final MaterialCardView firstCard;

   public final MaterialCardView secondCard;

   public final FrameLayout overlayFrame;

   /**
    * contentLayout, headerLayout, cardContainer and mapContainer are inner ConstraintLayouts found
    * by ID; none of them is the root, which is a NestedScrollView.
    */
   public final ConstraintLayout contentLayout;

   /**
    * Required like every child here: bind has no optional views, so a layout variant without this
    * container cannot be bound at all.
    */
   public final ShimmerFrameLayout shimmerLayout;

   public final TextView titleText;

   public final TextView subtitleText;

   /**
    * The three RouteDataView fields are looked up back to back as first, second, third; since they
    * share a type, swapping their IDs in bind would compile and swap what each field refers to.
    */
   public final RouteDataView routeDataFirst;

   public final RouteDataView routeDataSecond;

   public final RouteDataView routeDataThird;

   /**
    * A LinearLayout, so an ID that points at some other ViewGroup here fails the cast in bind even
    * though the view exists.
    */
   public final LinearLayout statsRow;

   public final ConstraintLayout headerLayout;

   public final MaterialCardView thirdCard;

   /**
    * Declared as ShapeableImageView, a subclass of ImageView; the declared type matters because
    * the lookup result is cast to it, so this ID pointing at a plain ImageView would throw
    * ClassCastException.
    */
   public final ShapeableImageView avatarImage;

   public final TextView nameText;

   public final LinearLayout tagRow;

   public final ImageView iconImage;

   public final MaterialCardView fourthCard;

   public final TextView valueText;

   public final TextView labelText;

   /**
    * elevationProfile and elevationLegend are looked up consecutively, profile first, so a layout
    * missing both reports only the profile's ID.
    */
   public final ElevationProfile elevationProfile;

   public final ElevationProfileLegend elevationLegend;

   public final MaterialCardView profileCard;

   /**
    * primaryButton and secondaryButton are both MaterialButton and are found in that order, just
    * after profileCard.
    */
   public final MaterialButton primaryButton;

   public final MaterialButton secondaryButton;

   /**
    * firstIcon, secondIcon and thirdIcon are plain ImageViews found in that order, after both
    * buttons; any ImageView subclass under these IDs also passes the cast.
    */
   public final ImageView firstIcon;

   public final ImageView secondIcon;

   public final ImageView thirdIcon;

   /**
    * Of type InformationCard, not MaterialCardView, and found between thirdIcon and cardContainer.
    */
   public final InformationCard infoCard;

   public final ConstraintLayout cardContainer;

   public final MaterialCardView legendCard;

   /**
    * The lane views follow legendCard in the chain: laneTypesLegend, laneCard, laneImage,
    * laneProfile, then laneProfileCard.
    */
   public final LaneTypesLegend laneTypesLegend;

   public final MaterialCardView laneCard;

   public final ShapeableImageView laneImage;

   public final LaneTypesProfile laneProfile;

   public final MaterialCardView laneProfileCard;

   public final MaterialButton actionButton;

   /**
    * The last view found before bind casts the root; every field after scrollView is looked up
    * only once that cast has succeeded.
    */
   public final TextView descriptionText;

   /**
    * Not looked up by ID: bind passes the root itself here, so this field and getRoot return the
    * same NestedScrollView.
    */
   public final NestedScrollView scrollView;

   /**
    * A ConstraintLayout Flow helper, which is itself a View with its own ID, so the same lookup
    * finds it; it is the first of the 16 searches that follow the root cast.
    */
   public final Flow flowLayout;

   /**
    * The footer fields run from footerTitle through footerImage, eight lookups in a row, before
    * the map group begins.
    */
   public final TextView footerTitle;

   public final ImageView footerIcon;

   public final MaterialCardView footerCard;

   public final TextView footerLabel;

   public final ImageView footerArrow;

   public final MaterialCardView footerSurface;

   public final MaterialButton footerButton;

   public final ShapeableImageView footerImage;

   /**
    * Bound like any other child; bind only stores the reference and does nothing to start or
    * configure the map.
    */
   public final MapView mapView;

   public final ShapeableImageView mapOverlayImage;

   public final TextView mapTitle;

   public final TextView mapSubtitle;

   public final ConstraintLayout mapContainer;

   public final MaterialCardView mapCard;

   /**
    * The deepest lookup: bind reaches it only after the 55 earlier views are found, and its
    * success is the only path to the constructor call.
    */
   public final TextView mapCaption;

   /**
    * Kept private and exposed only through getRoot, whose return type is narrowed to
    * NestedScrollView so callers need no cast.
    */
   private final NestedScrollView rootScrollView;

   /**
    * Takes the root and then every child in field order, 58 parameters in all, and only stores
    * them. Many share a type, such as MaterialCardView, TextView and ImageView, so a call with two
    * same-typed arguments swapped still compiles and mis-wires those fields. Being private, it is
    * called only from bind, so that single call is where the order has to match.
    */
   private RouteDetailBinding(NestedScrollView rootScrollView, Chip chip, ChipGroup chipGroup, MaterialCardView firstCard, MaterialCardView secondCard, FrameLayout overlayFrame, ConstraintLayout contentLayout, ShimmerFrameLayout shimmerLayout, TextView titleText, TextView subtitleText, RouteDataView routeDataFirst, RouteDataView routeDataSecond, RouteDataView routeDataThird, LinearLayout statsRow, ConstraintLayout headerLayout, MaterialCardView thirdCard, ShapeableImageView avatarImage, TextView nameText, LinearLayout tagRow, ImageView iconImage, MaterialCardView fourthCard, TextView valueText, TextView labelText, ElevationProfile elevationProfile, ElevationProfileLegend elevationLegend, MaterialCardView profileCard, MaterialButton primaryButton, MaterialButton secondaryButton, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, InformationCard infoCard, ConstraintLayout cardContainer, MaterialCardView legendCard, LaneTypesLegend laneTypesLegend, MaterialCardView laneCard, ShapeableImageView laneImage, LaneTypesProfile laneProfile, MaterialCardView laneProfileCard, MaterialButton actionButton, TextView descriptionText, NestedScrollView scrollView, Flow flowLayout, TextView footerTitle, ImageView footerIcon, MaterialCardView footerCard, TextView footerLabel, ImageView footerArrow, MaterialCardView footerSurface, MaterialButton footerButton, ShapeableImageView footerImage, MapView mapView, ShapeableImageView mapOverlayImage, TextView mapTitle, TextView mapSubtitle, ConstraintLayout mapContainer, MaterialCardView mapCard, TextView mapCaption) {
      // Each assignment copies one argument into its final field in parameter order, so the
      // binding never changes after construction.
      this.rootScrollView = rootScrollView;
      this.chip = chip;
      this.chipGroup = chipGroup;
      this.firstCard = firstCard;
      this.secondCard = secondCard;
      this.overlayFrame = overlayFrame;
      this.contentLayout = contentLayout;
      this.shimmerLayout = shimmerLayout;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.routeDataFirst = routeDataFirst;
      this.routeDataSecond = routeDataSecond;
      this.routeDataThird = routeDataThird;
      this.statsRow = statsRow;
      this.headerLayout = headerLayout;
      this.thirdCard = thirdCard;
      this.avatarImage = avatarImage;
      this.nameText = nameText;
      this.tagRow = tagRow;
      this.iconImage = iconImage;
      this.fourthCard = fourthCard;
      this.valueText = valueText;
      this.labelText = labelText;
      this.elevationProfile = elevationProfile;
      this.elevationLegend = elevationLegend;
      this.profileCard = profileCard;
      this.primaryButton = primaryButton;
      this.secondaryButton = secondaryButton;
      this.firstIcon = firstIcon;
      this.secondIcon = secondIcon;
      this.thirdIcon = thirdIcon;
      this.infoCard = infoCard;
      this.cardContainer = cardContainer;
      this.legendCard = legendCard;
      this.laneTypesLegend = laneTypesLegend;
      this.laneCard = laneCard;
      this.laneImage = laneImage;
      this.laneProfile = laneProfile;
      this.laneProfileCard = laneProfileCard;
      this.actionButton = actionButton;
      this.descriptionText = descriptionText;
      this.scrollView = scrollView;
      this.flowLayout = flowLayout;
      this.footerTitle = footerTitle;
      this.footerIcon = footerIcon;
      this.footerCard = footerCard;
      this.footerLabel = footerLabel;
      this.footerArrow = footerArrow;
      this.footerSurface = footerSurface;
      this.footerButton = footerButton;
      this.footerImage = footerImage;
      this.mapView = mapView;
      this.mapOverlayImage = mapOverlayImage;
      this.mapTitle = mapTitle;
      this.mapSubtitle = mapSubtitle;
      this.mapContainer = mapContainer;
      this.mapCard = mapCard;
      // After this point every public field is non-null, because bind calls the constructor only
      // after every lookup has succeeded.
      this.mapCaption = mapCaption;
   }

   /**
    * Narrows the View return type declared by ViewBinding to the scroll view stored at
    * construction.
    */
   @Override
   public NestedScrollView getRoot() {
      return rootScrollView;
   }

   /**
    * Runs the lookups in a fixed order, each nested inside the previous non-null check, and
    * reassigns id before every search. When a search returns null, control falls past all the
    * closing braces to the throw with id naming that view. For example, if chip and chipGroup are
    * found but firstCard is not, id holds ViewIds.firstCard and the message names it.
    */
   public static RouteDetailBinding bind(View rootView) {
      // findChildViewById searches among the root's descendants for this ID and returns null when
      // no view has it; a hidden or gone view still counts as found.
      int id = ViewIds.chip;
            // The typed assignment casts the result to Chip, so a view that has this ID but is of
            // another class throws ClassCastException here instead of reaching the missing-view
            // message; the same holds for every lookup below.
            Chip chip = ViewBindings.findChildViewById(rootView, id);
      if (chip != null) {
         id = ViewIds.chipGroup;
                ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
         if (chipGroup != null) {
            // The first of several MaterialCardView lookups; each card only has to be present
            // under its ID, and none depends on another.
            id = ViewIds.firstCard;
                    MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
            if (firstCard != null) {
               id = ViewIds.secondCard;
                        MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
               if (secondCard != null) {
                  // A FrameLayout is required here; a different ViewGroup under this ID fails the
                  // cast, although both kinds are ViewGroups.
                  id = ViewIds.overlayFrame;
                            FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
                  if (overlayFrame != null) {
                     // contentLayout is found by ID among the descendants, so it is never the
                     // root, even though it is a ConstraintLayout.
                     id = ViewIds.contentLayout;
                                ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                     if (contentLayout != null) {
                        // The shimmer container is searched only after contentLayout succeeds, the
                        // seventh lookup in the chain.
                        id = ViewIds.shimmerLayout;
                                    ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
                        if (shimmerLayout != null) {
                           // titleText is checked before subtitleText, so a missing title is the
                           // one reported even when the subtitle is missing too.
                           id = ViewIds.titleText;
                                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                           if (titleText != null) {
                              id = ViewIds.subtitleText;
                                            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                              if (subtitleText != null) {
                                 // The first of three RouteDataView lookups; each starts only
                                 // after the one before succeeded, so at most one missing ID is
                                 // ever reported.
                                 id = ViewIds.routeDataFirst;
                                                RouteDataView routeDataFirst = ViewBindings.findChildViewById(rootView, id);
                                 if (routeDataFirst != null) {
                                    id = ViewIds.routeDataSecond;
                                                    RouteDataView routeDataSecond = ViewBindings.findChildViewById(rootView, id);
                                    if (routeDataSecond != null) {
                                       id = ViewIds.routeDataThird;
                                                        RouteDataView routeDataThird = ViewBindings.findChildViewById(rootView, id);
                                       if (routeDataThird != null) {
                                          // statsRow must be a LinearLayout; it follows the three
                                          // route data views and comes before headerLayout.
                                          id = ViewIds.statsRow;
                                                            LinearLayout statsRow = ViewBindings.findChildViewById(rootView, id);
                                          if (statsRow != null) {
                                             // Another inner ConstraintLayout, distinct from the
                                             // root that bind later casts to NestedScrollView.
                                             id = ViewIds.headerLayout;
                                                                ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
                                             if (headerLayout != null) {
                                                id = ViewIds.thirdCard;
                                                                    MaterialCardView thirdCard = ViewBindings.findChildViewById(rootView, id);
                                                if (thirdCard != null) {
                                                   // The result must be a ShapeableImageView; a plain
                                                   // ImageView under this ID would fail the cast here.
                                                   id = ViewIds.avatarImage;
                                                                        ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
                                                   if (avatarImage != null) {
                                                      id = ViewIds.nameText;
                                                                            TextView nameText = ViewBindings.findChildViewById(rootView, id);
                                                      if (nameText != null) {
                                                         // tagRow is a LinearLayout like statsRow; the two
                                                         // are told apart only by the IDs passed in these
                                                         // separate lookups.
                                                         id = ViewIds.tagRow;
                                                                                LinearLayout tagRow = ViewBindings.findChildViewById(rootView, id);
                                                         if (tagRow != null) {
                                                            id = ViewIds.iconImage;
                                                                                    ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                                                            if (iconImage != null) {
                                                               // fourthCard is looked up only after iconImage
                                                               // succeeds, and it is the fourth MaterialCardView in
                                                               // the chain.
                                                               id = ViewIds.fourthCard;
                                                                                        MaterialCardView fourthCard = ViewBindings.findChildViewById(rootView, id);
                                                               if (fourthCard != null) {
                                                                  // valueText and labelText are both TextView and are
                                                                  // looked up in that order, just before the elevation
                                                                  // views.
                                                                  id = ViewIds.valueText;
                                                                                            TextView valueText = ViewBindings.findChildViewById(rootView, id);
                                                                  if (valueText != null) {
                                                                     id = ViewIds.labelText;
                                                                                                TextView labelText = ViewBindings.findChildViewById(rootView, id);
                                                                     if (labelText != null) {
                                                                        // The two elevation views are custom widgets; bind
                                                                        // only needs them present under these IDs and does
                                                                        // not touch their content.
                                                                        id = ViewIds.elevationProfile;
                                                                                                    ElevationProfile elevationProfile = ViewBindings.findChildViewById(rootView, id);
                                                                        if (elevationProfile != null) {
                                                                           id = ViewIds.elevationLegend;
                                                                                                        ElevationProfileLegend elevationLegend = ViewBindings.findChildViewById(rootView, id);
                                                                           if (elevationLegend != null) {
                                                                              // profileCard comes right after the legend and
                                                                              // before the buttons, as the constructor's 26th
                                                                              // argument.
                                                                              id = ViewIds.profileCard;
                                                                                                            MaterialCardView profileCard = ViewBindings.findChildViewById(rootView, id);
                                                                              if (profileCard != null) {
                                                                                 // Both buttons are MaterialButton, so keeping their
                                                                                 // IDs and their constructor slots in the same order
                                                                                 // is what keeps primary and secondary apart.
                                                                                 id = ViewIds.primaryButton;
                                                                                                                MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
                                                                                 if (primaryButton != null) {
                                                                                    id = ViewIds.secondaryButton;
                                                                                                                    MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (secondaryButton != null) {
                                                                                       // The three icon lookups form a run of plain
                                                                                       // ImageViews, checked first, second, then third.
                                                                                       id = ViewIds.firstIcon;
                                                                                                                        ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                       if (firstIcon != null) {
                                                                                          id = ViewIds.secondIcon;
                                                                                                                            ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                          if (secondIcon != null) {
                                                                                             id = ViewIds.thirdIcon;
                                                                                                                                ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                             if (thirdIcon != null) {
                                                                                                // infoCard is a custom InformationCard type, so a
                                                                                                // MaterialCardView under this ID would fail the
                                                                                                // cast.
                                                                                                id = ViewIds.infoCard;
                                                                                                                                    InformationCard infoCard = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (infoCard != null) {
                                                                                                   id = ViewIds.cardContainer;
                                                                                                                                        ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                   if (cardContainer != null) {
                                                                                                      // legendCard opens the lane group; the lane legend,
                                                                                                      // card, image, profile and profile card follow only
                                                                                                      // if it is found.
                                                                                                      id = ViewIds.legendCard;
                                                                                                                                            MaterialCardView legendCard = ViewBindings.findChildViewById(rootView, id);
                                                                                                      if (legendCard != null) {
                                                                                                         id = ViewIds.laneTypesLegend;
                                                                                                                                                LaneTypesLegend laneTypesLegend = ViewBindings.findChildViewById(rootView, id);
                                                                                                         if (laneTypesLegend != null) {
                                                                                                            id = ViewIds.laneCard;
                                                                                                                                                    MaterialCardView laneCard = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (laneCard != null) {
                                                                                                               // laneImage is a ShapeableImageView like
                                                                                                               // avatarImage, so the same cast rule applies.
                                                                                                               id = ViewIds.laneImage;
                                                                                                                                                        ShapeableImageView laneImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                               if (laneImage != null) {
                                                                                                                  id = ViewIds.laneProfile;
                                                                                                                                                            LaneTypesProfile laneProfile = ViewBindings.findChildViewById(rootView, id);
                                                                                                                  if (laneProfile != null) {
                                                                                                                     // laneProfileCard closes the lane group and is the
                                                                                                                     // last MaterialCardView before the footer block.
                                                                                                                     id = ViewIds.laneProfileCard;
                                                                                                                                                                MaterialCardView laneProfileCard = ViewBindings.findChildViewById(rootView, id);
                                                                                                                     if (laneProfileCard != null) {
                                                                                                                        // actionButton is the third MaterialButton lookup,
                                                                                                                        // separate from the primary and secondary buttons
                                                                                                                        // found earlier.
                                                                                                                        id = ViewIds.actionButton;
                                                                                                                                                                    MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (actionButton != null) {
                                                                                                                           // The 40th lookup and the last one before the root
                                                                                                                           // cast.
                                                                                                                           id = ViewIds.descriptionText;
                                                                                                                                                                        TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                           if (descriptionText != null) {
                                                                                                                              // The cast sits in the middle of the chain: it runs
                                                                                                                              // only after the first 40 lookups succeed, and a
                                                                                                                              // root that is not a NestedScrollView throws
                                                                                                                              // ClassCastException here, before flowLayout is
                                                                                                                              // searched. The result serves both as the binding's
                                                                                                                              // root and as the scrollView field.
                                                                                                                              NestedScrollView RootNestedScrollView = (NestedScrollView) rootView;
                                                                                                                                                                            // The 16 lookups from here on run only once the root
                                                                                                                                                                            // has already been cast.
                                                                                                                                                                            id = ViewIds.flowLayout;
                                                                                                                              Flow flowLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                                              if (flowLayout != null) {
                                                                                                                                 // The first of eight footer lookups; footerTitle and
                                                                                                                                 // footerLabel are separate TextViews, told apart
                                                                                                                                 // only by ID.
                                                                                                                                 id = ViewIds.footerTitle;
                                                                                                                                                                                TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                 if (footerTitle != null) {
                                                                                                                                    id = ViewIds.footerIcon;
                                                                                                                                                                                    ImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (footerIcon != null) {
                                                                                                                                       // footerCard and footerSurface are both
                                                                                                                                       // MaterialCardView, so their order in the
                                                                                                                                       // constructor call is what keeps them apart.
                                                                                                                                       id = ViewIds.footerCard;
                                                                                                                                                                                        MaterialCardView footerCard = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                       if (footerCard != null) {
                                                                                                                                          id = ViewIds.footerLabel;
                                                                                                                                                                                            TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                          if (footerLabel != null) {
                                                                                                                                             // footerArrow is a plain ImageView, while
                                                                                                                                             // footerImage further down must be a
                                                                                                                                             // ShapeableImageView.
                                                                                                                                             id = ViewIds.footerArrow;
                                                                                                                                                                                                ImageView footerArrow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                             if (footerArrow != null) {
                                                                                                                                                id = ViewIds.footerSurface;
                                                                                                                                                                                                    MaterialCardView footerSurface = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (footerSurface != null) {
                                                                                                                                                   // footerButton is the fourth MaterialButton in the
                                                                                                                                                   // chain.
                                                                                                                                                   id = ViewIds.footerButton;
                                                                                                                                                                                                        MaterialButton footerButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                   if (footerButton != null) {
                                                                                                                                                      id = ViewIds.footerImage;
                                                                                                                                                                                                            ShapeableImageView footerImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                      if (footerImage != null) {
                                                                                                                                                         // The map group opens with the map view itself; the
                                                                                                                                                         // overlay image, texts, container, card and caption
                                                                                                                                                         // are searched only if it is found.
                                                                                                                                                         id = ViewIds.mapView;
                                                                                                                                                                                                                MapView mapView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                         if (mapView != null) {
                                                                                                                                                            id = ViewIds.mapOverlayImage;
                                                                                                                                                                                                                    ShapeableImageView mapOverlayImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (mapOverlayImage != null) {
                                                                                                                                                               // mapTitle and mapSubtitle are checked in that
                                                                                                                                                               // order, so a missing title is the one reported.
                                                                                                                                                               id = ViewIds.mapTitle;
                                                                                                                                                                                                                        TextView mapTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                               if (mapTitle != null) {
                                                                                                                                                                  id = ViewIds.mapSubtitle;
                                                                                                                                                                                                                            TextView mapSubtitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                  if (mapSubtitle != null) {
                                                                                                                                                                     // mapContainer is an inner ConstraintLayout found by
                                                                                                                                                                     // ID, like the other three layout fields.
                                                                                                                                                                     id = ViewIds.mapContainer;
                                                                                                                                                                                                                                ConstraintLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                     if (mapContainer != null) {
                                                                                                                                                                        id = ViewIds.mapCard;
                                                                                                                                                                                                                                    MaterialCardView mapCard = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (mapCard != null) {
                                                                                                                                                                           // mapCaption is the 56th and last lookup; when it is
                                                                                                                                                                           // missing, every earlier search has already run
                                                                                                                                                                           // before bind throws.
                                                                                                                                                                           id = ViewIds.mapCaption;
                                                                                                                                                                                                                                        TextView mapCaption = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                           if (mapCaption != null) {
                                                                                                                                                                              // Passes RootNestedScrollView twice: first as
                                                                                                                                                                              // rootScrollView and again in the 42nd slot for
                                                                                                                                                                              // scrollView, between descriptionText and
                                                                                                                                                                              // flowLayout.
                                                                                                                                                                              return new RouteDetailBinding(RootNestedScrollView, chip, chipGroup, firstCard, secondCard, overlayFrame, contentLayout, shimmerLayout, titleText, subtitleText, routeDataFirst, routeDataSecond, routeDataThird, statsRow, headerLayout, thirdCard, avatarImage, nameText, tagRow, iconImage, fourthCard, valueText, labelText, elevationProfile, elevationLegend, profileCard, primaryButton, secondaryButton, firstIcon, secondIcon, thirdIcon, infoCard, cardContainer, legendCard, laneTypesLegend, laneCard, laneImage, laneProfile, laneProfileCard, actionButton, descriptionText, RootNestedScrollView, flowLayout, footerTitle, footerIcon, footerCard, footerLabel, footerArrow, footerSurface, footerButton, footerImage, mapView, mapOverlayImage, mapTitle, mapSubtitle, mapContainer, mapCard, mapCaption);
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
               }
            }
         }
      }

      // Reached whenever any lookup returned null. getResourceName expands id to its
      // package:type/entry name, which is appended to the message, so callers get either a fully
      // populated binding or an exception naming the first missing view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
