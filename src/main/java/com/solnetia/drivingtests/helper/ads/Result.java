/*
 * Holds an operation's outcome as either a Success carrying a value or a Failure carrying an
 * exception. Each kind compares, hashes and prints by its single field, and ResultKt.isSuccess
 * tells the two apart.
 */
package com.solnetia.drivingtests.helper.ads;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Result {
   public static final Companion Companion = new Companion(null);

   private Result() {
   }

   /**
    * The marker argument is ignored; the nested subclasses pass null here to reach the private
    * constructor.
    */
   public Result(DefaultConstructorMarker constructorMarker) {
      this();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }

   public static final class Failure extends Result {
      private final Exception error;

      public Failure(Exception error) {
         super(null);
         this.error = error;
      }

      public final Exception getError() {
         return this.error;
      }

      @Override
      public String toString() {
         return "Failure(error=" + this.error + ")";
      }

      @Override
      public int hashCode() {
         Exception error = this.error;
         // A null error hashes to 0, and two failures with null errors are equal, because
         // Intrinsics.areEqual treats two nulls as equal.
         return error == null ? 0 : error.hashCode();
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof Result.Failure)) {
            return false;
         } else {
            Result.Failure that = (Result.Failure)other;
            return Intrinsics.areEqual(this.error, that.error);
         }
      }
   }

   public static final class Success extends Result {
      private final Object value;

      public Success(Object value) {
         super(null);
         this.value = value;
      }

      public final Object getValue() {
         return this.value;
      }

      @Override
      public String toString() {
         return "Success(value=" + this.value + ")";
      }

      @Override
      public int hashCode() {
         Object value = this.value;
         // A null value hashes to 0, which matches equals treating two null values as equal.
         return value == null ? 0 : value.hashCode();
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof Result.Success)) {
            return false;
         } else {
            Result.Success that = (Result.Success)other;
            return Intrinsics.areEqual(this.value, that.value);
         }
      }
   }
}
