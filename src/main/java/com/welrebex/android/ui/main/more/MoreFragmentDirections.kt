/*
 * Collects the navigation steps that leave the more screen. Most are argument-free
 * ActionOnlyNavDirections built from ActionIds constants, while the dialog targets delegate to
 * AppDirections. Two private NavDirections classes carry arguments: one stores an optional Uri
 * under "redirect", and the other stores a Boolean under "scrollToUsername". Each rebuilds its
 * Bundle on every read of arguments and compares instances by that single value.
 */
package com.welrebex.android.ui.main.more

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds
import app.resources.AppDirections
import com.welrebex.android.ui.common.dialog.InformationDialogType
import java.io.Serializable

public abstract class MoreFragmentDirections private constructor() {
  /**
   * Navigates to ActionIds.toApplicationsDevices with an optional Uri; instances are created only
   * through toRedirect.
   */
  private class ToApplicationsDevicesAction(
    private val redirect: Uri?,
  ) : NavDirections {
    override val actionId: Int = ActionIds.toApplicationsDevices

    /**
     * A new Bundle is built on each access, so a change to one returned Bundle never reaches later
     * reads. The type check looks at the Uri class and not at the value, so every instance takes
     * the same branch. A null redirect is stored as a null entry under the same key.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Store the Uri through whichever bundle type it supports
        if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putParcelable("redirect", this.redirect as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putSerializable("redirect", this.redirect as Serializable?)
        }
        return result
      }

    /**
     * Two instances are equal exactly when their redirect values are equal, including when both
     * are null.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToApplicationsDevicesAction) return false
      if (redirect != other.redirect) return false
      return true
    }

    /**
     * A null redirect hashes to 0, which keeps hashCode consistent with equals when both values
     * are null.
     */
    override fun hashCode(): Int {
      var result = redirect?.hashCode() ?: 0
      return result
    }

    override fun toString(): String = "ActionMoreFragmentToMoreApplicationsDevicesFragment(redirect=${redirect})"
  }

  /**
   * Navigates to ActionIds.toProfile with a single flag; instances are created only through
   * toProfile, where the flag defaults to false.
   */
  private class ToProfileAction(
    private val scrollToUsername: Boolean,
  ) : NavDirections {
    override val actionId: Int = ActionIds.toProfile

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The receiving screen must read this flag under the literal key "scrollToUsername".
        result.putBoolean("scrollToUsername", this.scrollToUsername)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToProfileAction) return false
      if (scrollToUsername != other.scrollToUsername) return false
      return true
    }

    override fun hashCode(): Int {
      var result = scrollToUsername.hashCode()
      return result
    }

    override fun toString(): String = "ActionMoreFragmentToMoreProfileFragment(scrollToUsername=${scrollToUsername})"
  }

  /**
   * Each function returns a new NavDirections object and shares no state with the others, so they
   * can be called in any order.
   */
  public companion object {
    public fun toInfo(): NavDirections = ActionOnlyNavDirections(ActionIds.toInfo)

    public fun toOnBoarding(): NavDirections = ActionOnlyNavDirections(ActionIds.toOnBoarding)

    public fun toSubscription(): NavDirections = ActionOnlyNavDirections(ActionIds.toSubscription)

    public fun toUserPreferences(): NavDirections = ActionOnlyNavDirections(ActionIds.toUserPreferences)

    public fun toRecording(): NavDirections = ActionOnlyNavDirections(ActionIds.toRecording)

    public fun toDownloads(): NavDirections = ActionOnlyNavDirections(ActionIds.toDownloads)

    public fun toExtraFeatures(): NavDirections = ActionOnlyNavDirections(ActionIds.toExtraFeatures)

    /** The information dialog with an image and one text button, whose click comes back under resultKey. */
    public fun toWebViewPopup(title: Int, message: Int, image: Int, cancelable: Boolean, buttonText: Int, resultKey: Int): NavDirections =
        AppDirections.informationDialog(titleRes = title, messageRes = message, iconRes = image,
            textButtonRes = buttonText, cancelable = cancelable, requestCode = resultKey)

    public fun toTerms(): NavDirections = ActionOnlyNavDirections(ActionIds.toTerms)

    public fun toPrivacy(): NavDirections = ActionOnlyNavDirections(ActionIds.toPrivacy)

    public fun toProfile(scrollToUsername: Boolean = false): NavDirections =
        ToProfileAction(scrollToUsername)

    /**
     * Builds the action to ActionIds.toApplicationsDevices. With no Uri, the argument Bundle holds
     * a null "redirect" entry.
     */
    public fun toRedirect(redirect: Uri? = null): NavDirections = ToApplicationsDevicesAction(redirect)

    /**
     * Unlike the other argument-free steps, this one takes its directions from
     * AppDirections.idOnlyActionOne and not from an ActionIds constant.
     */
    public fun toDefault(): NavDirections = AppDirections.idOnlyActionOne()

    public fun toLicense(): NavDirections = ActionOnlyNavDirections(ActionIds.toLicense)

    public fun toCredits(): NavDirections = ActionOnlyNavDirections(ActionIds.toCredits)

    public fun toSupport(): NavDirections = ActionOnlyNavDirections(ActionIds.toSupport)

    /**
     * Forwards every parameter by position, in declaration order, to
     * AppDirections.informationDialog, whereas toWebViewPopup uses named arguments. Reordering
     * these parameters therefore changes which dialog slot each value fills. A bare call passes
     * the INFORMATION type, dismissible and checked both true, and every resource id as 0.
     */
    public fun toInformation(
      type: InformationDialogType = InformationDialogType.INFORMATION,
      titleRes: Int = 0,
      messageRes: Int = 0,
      message: String? = null,
      positiveRes: Int = 0,
      positiveLabel: String? = null,
      negativeRes: Int = 0,
      dismissible: Boolean = true,
      neutralRes: Int = 0,
      neutralLabel: String? = null,
      linkRes: Int = 0,
      linkLabel: String? = null,
      footerRes: Int = 0,
      footerLabel: String? = null,
      checkboxRes: Int = 0,
      checkboxLabel: String? = null,
      checked: Boolean = true,
      extraFlags: Int = 0,
    ): NavDirections = AppDirections.informationDialog(type, titleRes, messageRes,
        message, positiveRes, positiveLabel, negativeRes, dismissible, neutralRes,
        neutralLabel, linkRes, linkLabel, footerRes, footerLabel, checkboxRes,
        checkboxLabel, checked, extraFlags)
  }
}
