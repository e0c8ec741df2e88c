/*
 * Offers two argument-free navigation steps for help, to ActionIds.toHelpFirstScreen and
 * ActionIds.toHelpSecondScreen. Each call builds a new ActionOnlyNavDirections with an empty
 * argument bundle.
 */
package com.welrebex.android.ui.main.more

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds

public abstract class MoreHelpDirections private constructor() {
  public companion object {
    public fun toFirstScreen(): NavDirections = ActionOnlyNavDirections(ActionIds.toHelpFirstScreen)

    public fun toSecondScreen(): NavDirections = ActionOnlyNavDirections(ActionIds.toHelpSecondScreen)
  }
}
