/*
 * Builds the one argument-free navigation step to ActionIds.toAccountScreen, as an
 * ActionOnlyNavDirections whose argument bundle is empty.
 */
package com.welrebex.android.ui.main.more

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds

public abstract class MoreAccountDirections private constructor() {
  public companion object {
    public fun toScreen(): NavDirections = ActionOnlyNavDirections(ActionIds.toAccountScreen)
  }
}
