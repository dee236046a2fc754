package com.solnetia.drivingtests.helper.permissions;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Requester for several permissions at once; all cleanup comes from BasePermissionRequester.
 */
public final class MultiplePermissionsRequester extends BasePermissionRequester {
   private ActivityResultLauncher launcher;

   @Override
   protected ActivityResultLauncher getLauncher() {
      return this.launcher;
   }
}
