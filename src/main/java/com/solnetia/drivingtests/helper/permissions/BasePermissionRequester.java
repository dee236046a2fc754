/*
 * Ties a permission launcher to a lifecycle, so that when the owner is destroyed the launcher is
 * unregistered and the requester stops observing.
 */
package com.solnetia.drivingtests.helper.permissions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BasePermissionRequester implements DefaultLifecycleObserver {
   /**
    * Must return a non-null launcher by the time onDestroy runs.
    */
   protected abstract ActivityResultLauncher getLauncher();

   @Override
   public void onDestroy(LifecycleOwner owner) {
      this.getLauncher().unregister();
      owner.getLifecycle().removeObserver(this);
   }
}
