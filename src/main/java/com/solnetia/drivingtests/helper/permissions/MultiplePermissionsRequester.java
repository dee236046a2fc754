/*
 * Requests several runtime permissions at once and passes the callback a map from each permission
 * name to whether it was granted; cleanup on destroy comes from the base class.
 */
package com.solnetia.drivingtests.helper.permissions;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

public final class MultiplePermissionsRequester extends BasePermissionRequester {
   private ActivityResultLauncher launcher;

   /** Registers the launcher with the activity, which must not be started yet, and follows its lifecycle. */
   public MultiplePermissionsRequester(ComponentActivity activity, ActivityResultCallback<Map<String, Boolean>> callback) {
      // This is the launcher that the base onDestroy unregisters.
      this.launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), callback);
      // Without this observer, onDestroy would never be called and the launcher would stay
      // registered.
      activity.getLifecycle().addObserver(this);
   }

   @Override
   protected ActivityResultLauncher getLauncher() {
      return this.launcher;
   }
}
