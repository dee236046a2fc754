package com.solnetia.drivingtests.helper.permissions;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Requester for a single permission; its launcher is released in
 * BasePermissionRequester.onDestroy.
 */
public final class PermissionRequester extends BasePermissionRequester {
   private ActivityResultLauncher launcher;

   @Override
   protected ActivityResultLauncher getLauncher() {
      return this.launcher;
   }
}
