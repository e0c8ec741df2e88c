/*
 * A CoordinatorLayout that inflates an app bar (collapsing toolbar plus toolbar) and a content
 * container, with the title and up button taken from XML attributes. Once attached, it reruns
 * updateScrollState after every one of its own layout changes. That method checks whether the
 * scrolling child overflows and turns nested scrolling and app-bar dragging on or off to match. It
 * also pads the content so the bar does not cover it. The content's first bottom padding is kept
 * as a base, across save and restore, so repeated padding updates do not add up.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.MenuProvider
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.Navigation
import dev.chrisbanes.insetter.applyInsetter
import app.resources.DrawableIds
import app.resources.ViewIds
import app.resources.WidgetStyleables
import app.ui.binding.AppBarBinding
import androidx.customview.view.AbsSavedState
import com.google.android.material.appbar.AppBarLayout

class CollapsingHeaderLayout(
  context: Context,
  attrs: AttributeSet?
) : CoordinatorLayout(context, attrs), View.OnAttachStateChangeListener, View.OnLayoutChangeListener {

  val binding: AppBarBinding

  /**
   * When set to true, a click on the up icon goes to onBackPressedCallback if that callback is set
   * and enabled; otherwise it goes to the NavController found from this view, and
   * findNavController throws if the view tree has none.
   */
  var showHomeAsUp: Boolean = true
    set(value) {
      field = value
      if (value) {
        binding.toolbar.setNavigationIcon(DrawableIds.ic_navigate_up)
        binding.toolbar.setNavigationOnClickListener {
          val onBackPressedCallback = this.onBackPressedCallback
          if (onBackPressedCallback != null && onBackPressedCallback.isEnabled) {
            onBackPressedCallback.handleOnBackPressed()
          } else {
            Navigation.findNavController(this).navigateUp()
          }
        }
      } else {
        binding.toolbar.setNavigationIcon(null)
        binding.toolbar.setNavigationOnClickListener(null)
      }
    }

  var title: CharSequence?
    get() = binding.collapsingToolbar.title
    set(value) {
      // The title is passed on as a String, and null clears it.
      binding.collapsingToolbar.title = value?.toString()
    }

  init {
    // Passing this as the parent attaches the inflated app bar directly to this layout.
    binding = AppBarBinding.inflate(LayoutInflater.from(context), this)
    addOnAttachStateChangeListener(this)

    // This applies only up to API 29.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
      // Keep the collapsing toolbar's private lastInsets field in sync with the dispatched insets
      ViewCompat.setOnApplyWindowInsetsListener(binding.collapsingToolbar) { _, insets ->
        val lastInsets = if (ViewCompat.getFitsSystemWindows(binding.collapsingToolbar)) insets else null
        // Reflection writes the collapsing toolbar's private field; any failure is swallowed, and
        // the copy kept here still decides whether to relayout.
        try {
          val field = binding.collapsingToolbar.javaClass.getDeclaredField("lastInsets")
          field.isAccessible = true
          field[binding.collapsingToolbar] = lastInsets
        } catch (e: Exception) {
        }
        // Relayout happens only when the insets differ from the last ones, so repeated identical
        // dispatches cost nothing.
        if (this.lastInsets != lastInsets) {
          this.lastInsets = lastInsets
          binding.collapsingToolbar.requestLayout()
        }
        // The insets are returned unconsumed, so they still reach other views.
        insets
      }
    }

    // The content container's bottom padding follows the navigation bar inset.
    binding.contentContainer.applyInsetter { type(navigationBars = true) { padding(bottom = true) } }

    // If the title attribute is absent, the title stays null; showHomeAsUp defaults to true.
    val attributes = context.obtainStyledAttributes(attrs, WidgetStyleables.CollapsingHeaderLayout)
    title = attributes.getString(WidgetStyleables.CollapsingHeaderLayout_titleString)
    showHomeAsUp = attributes.getBoolean(WidgetStyleables.CollapsingHeaderLayout_showHomeAsUp, true)
    attributes.recycle()
  }

  fun addMenuProvider(menuProvider: MenuProvider, lifecycleOwner: LifecycleOwner) {
    binding.toolbar.addMenuProvider(menuProvider, lifecycleOwner)
  }

  /**
   * The up icon's click handler reads this callback at click time.
   */
  var onBackPressedCallback: OnBackPressedCallback? = null

  private var lastInsets: WindowInsetsCompat? = null
  /**
   * The base bottom padding of the content; it stays null until updateScrollState first runs or
   * state is restored.
   */
  private var savedBottomPadding: Int? = null

  /**
   * Runs again on every layout change and registers fresh one-shot pre-draw listeners, because the
   * heights it needs are known only after layout.
   */
  fun updateScrollState(targetView: View? = null) {
    // With no argument, it looks up the child by id, which may give null.
    val nestedScrollChild = targetView ?: binding.root.findViewById<View>(ViewIds.nestedScrollChild)
    val constraintLayout = binding.root.findViewById<View>(ViewIds.constraint_layout) ?: nestedScrollChild
    if (savedBottomPadding == null) {
      // The padding is captured only once, so later calls add onto the original padding rather
      // than onto padding this method already set.
      savedBottomPadding = constraintLayout?.paddingBottom ?: 0
    }
    val scrollableView = nestedScrollChild as? ScrollingView
    // This is the collapsible part of the bar; for example, 300 − 56 − 24 = 220.
    val appBarHeight = binding.collapsingToolbar.height - binding.toolbar.height - binding.toolbar.top

    // Inside a ConstraintLayout, the result is true only when the view is pinned to the parent top
    // (id 0), either directly or through a hidden sibling it sits below. Elsewhere, the result is
    // true only when the height is MATCH_PARENT.
    val contentIsScrollable = when (val params = layoutParams) {
      is ConstraintLayout.LayoutParams -> {
        val topNestedScrollId = params.topToBottom
        if (topNestedScrollId != ConstraintLayout.LayoutParams.UNSET) {
          val siblingView = (parent as? ConstraintLayout)?.findViewById<View>(topNestedScrollId)
          siblingView != null && siblingView.visibility != View.VISIBLE &&
              (siblingView.layoutParams as? ConstraintLayout.LayoutParams)?.topToTop == 0
        } else {
          (layoutParams as? ConstraintLayout.LayoutParams)?.topToTop == 0
        }
      }
      else -> params?.height == ViewGroup.LayoutParams.MATCH_PARENT
    }

    // A disabled layout never enables nested scrolling, whatever the content size.
    var nestedScrollEnabled = isEnabled

    // A hidden content container also counts as 0 height below.
    binding.contentContainer.isGone = !contentIsScrollable
    nestedScrollChild?.doOnPreDraw {
      val contentHeight = if (contentIsScrollable) binding.contentContainer.height else 0
      val totalRange = scrollableView?.computeVerticalScrollRange() ?: 0
      // With no scroll range, nested scrolling stays off.
      val againstTopEdge = if (totalRange == 0) {
        false
      } else {
        // For example, a range of 2000, a container of 1500, an app bar of 220 and content of 0
        // give 720 > 0, so nested scrolling stays enabled.
        totalRange - (constraintLayout?.height ?: 0) + appBarHeight + contentHeight > 0
      }
      // The padding listener below, registered after this one, reads this result.
      nestedScrollEnabled = nestedScrollEnabled && againstTopEdge

      nestedScrollChild.isNestedScrollingEnabled = nestedScrollEnabled
      nestedScrollChild.overScrollMode = if (nestedScrollEnabled) {
        View.OVER_SCROLL_ALWAYS
      } else {
        View.OVER_SCROLL_NEVER
      }

      // This cast throws if the app bar is not a CoordinatorLayout child. A null callback restores
      // default dragging, while the blocking one stops the bar from being dragged. Afterwards, the
      // scroll view's ConstraintLayout child gets minHeight = container − appBarHeight −
      // contentHeight, for example 1500 − 220 − 0 = 1280.
      val appBarBehavior = (binding.appBar.layoutParams as CoordinatorLayout.LayoutParams).behavior
      (appBarBehavior as? AppBarLayout.Behavior)?.setDragCallback(
        if (nestedScrollEnabled) {
          null
        } else {
          object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
              return false
            }
          }
        }
      )
      (nestedScrollChild as? NestedScrollView ?: nestedScrollChild as? ScrollView)
        ?.getChildAt(0)
        ?.let { it as? ConstraintLayout }
        ?.minHeight = (constraintLayout?.height ?: 0) - appBarHeight - contentHeight
    }

    // The padding is base + content height, plus appBarHeight when nested scrolling is off; for
    // example, 16 + 0 + 220 = 236.
    constraintLayout?.doOnPreDraw {
      val contentHeight = if (contentIsScrollable) binding.contentContainer.height else 0
      val contentBottomPadding = (savedBottomPadding ?: 0) + contentHeight +
          (if (!nestedScrollEnabled) appBarHeight else 0)
      constraintLayout.setPadding(
        constraintLayout.paddingLeft,
        constraintLayout.paddingTop,
        constraintLayout.paddingRight,
        contentBottomPadding
      )
    }
  }

  override fun onViewAttachedToWindow(v: View) {
    // This keeps the content container drawn above the app bar siblings.
    binding.contentContainer.bringToFront()

    if (!this.isInEditMode) {
      // The listener is skipped in the layout editor, so previews never run updateScrollState.
      addOnLayoutChangeListener(this)
    }
  }

  override fun onViewDetachedFromWindow(v: View) {
    if (!this.isInEditMode) {
      removeOnLayoutChangeListener(this)
    }
  }

  override fun onLayoutChange(
    v: View, left: Int, top: Int, right: Int, bottom: Int,
    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
  ) {
    updateScrollState()
  }

  /**
   * Restoring the base padding stops updateScrollState from capturing padding it had already
   * changed.
   */
  override fun onRestoreInstanceState(state: Parcelable?) {
    if (state is SavedState) {
      super.onRestoreInstanceState(state.superState)
      savedBottomPadding = state.bottomPadding
    } else {
      super.onRestoreInstanceState(state)
    }
  }

  override fun onSaveInstanceState(): Parcelable? {
    val superState = super.onSaveInstanceState()
    // If the parent returns no state, nothing is saved. A null base is saved as 0, so after a
    // restore it is never captured again.
    return superState?.let {
      SavedState(it).apply {
        bottomPadding = savedBottomPadding ?: 0
      }
    }
  }

  private class SavedState : AbsSavedState {
    var bottomPadding: Int = 0

    constructor(superState: Parcelable) : super(superState)

    constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
      // The padding is read after the parent's data, in the same order writeToParcel writes it.
      bottomPadding = source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
      super.writeToParcel(out, flags)
      out.writeInt(bottomPadding)
    }

    companion object {
      /**
       * ClassLoaderCreator lets the loader-taking constructor be used when a class loader is
       * supplied.
       */
      @JvmField
      val CREATOR: Parcelable.ClassLoaderCreator<SavedState?> = object : Parcelable.ClassLoaderCreator<SavedState?> {
        override fun createFromParcel(source: Parcel): SavedState = SavedState(source, null)

        override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState = SavedState(source, loader)

        override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
      }
    }
  }
}
