package com.solnetia.drivingtests.helper.permissions;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Requester for a single permission; its launcher is released in
 * BasePermissionRequester.onDestroy.
 */
public final class PermissionRequester extends BasePermissionRequester {
   private ActivityResultLauncher launcher;

   /** Registers the launcher with the activity, which must not be started yet, and follows its lifecycle. */
   public PermissionRequester(ComponentActivity activity, ActivityResultCallback<Boolean> callback) {
      this.launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), callback);
      activity.getLifecycle().addObserver(this);
   }

   @Override
   protected ActivityResultLauncher getLauncher() {
      return this.launcher;
   }
}
