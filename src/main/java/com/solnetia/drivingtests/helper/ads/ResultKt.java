/*
 * Returns true only for Success; a Failure or null returns false.
 */
package com.solnetia.drivingtests.helper.ads;

public abstract class ResultKt {
   public static final boolean isSuccess(Result result) {
      return result instanceof Result.Success;
   }
}
