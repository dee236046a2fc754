package com.solnetia.drivingtests.activities;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import models.CountrySummary;

/**
 * Orders CountrySummary values by average points, highest first.
 */
public final class AveragePointsComparator implements Comparator {
   /**
    * The arguments are swapped so the comparison runs in descending order.
    */
   @Override
   public final int compare(Object t, Object t1) {
      // Descending by average points
      return ComparisonsKt.compareValues(((CountrySummary) t1).getAveragePoints(), ((CountrySummary) t).getAveragePoints());
   }
}
