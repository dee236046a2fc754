package com.solnetia.drivingtests.activities;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import app.leaderboard.Country;

/**
 * Orders Country values by average points, highest first.
 */
public final class AveragePointsComparator implements Comparator {
   /**
    * The arguments are swapped so the comparison runs in descending order.
    */
   @Override
   public final int compare(Object t, Object t1) {
      // Descending by average points
      return ComparisonsKt.compareValues(((Country) t1).getAveragePoints(), ((Country) t).getAveragePoints());
   }
}
