/*
 * Gives the route settings screen its editor colours from the config repository and its unit from
 * the user repository, each falling back to a default when data is missing. It also writes a
 * chosen integer into the create-route colour preference. The repositories are read on each call,
 * so results follow their current data.
 */
package com.welrebex.android.ui.main.createRoute;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModel;

import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.ConfigRoute;
import com.welrebex.android.data.model.User;
import com.welrebex.android.data.model.SystemUnit;
import com.welrebex.android.data.repository.ConfigRepository;
import com.welrebex.android.data.repository.UserRepository;

import app.notifications.PreferencesHelper;

import util.ModelDefaultsKt;

public final class CreateRouteSettingsViewModel extends ViewModel {
   private final ConfigRepository configRepo;
   private final PreferencesHelper sharedPrefs;
   private final UserRepository userRepo;

   public CreateRouteSettingsViewModel(ConfigRepository configRepository, UserRepository userRepository, PreferencesHelper sharedPreferencesHelper) {
      super();
      Intrinsics.checkNotNullParameter(configRepository, "configRepository");
      Intrinsics.checkNotNullParameter(userRepository, "userRepository");
      Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");
      this.configRepo = configRepository;
      this.userRepo = userRepository;
      this.sharedPrefs = sharedPreferencesHelper;
   }

   /**
    * Returns the config's editor colours, or an empty array when the config, its route section or
    * the colour array is null, so callers must handle a length of zero.
    */
   public final int[] getEditorColors() {
      Config config = this.configRepo.getData();
      int[] editorColors;
      if (config != null) {
         ConfigRoute route = config.getRoute();
         if (route != null) {
            editorColors = route.getEditorColorsInt();
            if (editorColors != null) {
               return editorColors;
            }
         }
      }

      editorColors = new int[0];
      return editorColors;
   }

   /**
    * Returns the user's preference unit, or defaultPreferenceUnit when there is no user or the
    * user has no unit set.
    */
   public final SystemUnit getPreferenceUnit() {
      User user = this.userRepo.getData();
      SystemUnit preferenceUnit;
      if (user != null) {
         preferenceUnit = user.getPreferenceUnit();
         if (preferenceUnit != null) {
            return preferenceUnit;
         }
      }

      preferenceUnit = ModelDefaultsKt.defaultPreferenceUnit();
      return preferenceUnit;
   }

   /**
    * Stores the given value in the create-route colour preference as passed, with no range check.
    */
   public final void setPreferenceInt(int system) {
      this.sharedPrefs.getCreateRouteColor().set(system);
   }
}
