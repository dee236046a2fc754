/*
 * Shows a leaderboard of countries ranked by the mean best score of entries from the last 30 days.
 * onCreate calls loadScores, which first queries the scores collection from the Firestore cache.
 * An empty or failed cached query is repeated once against the server, and that second result is
 * shown even if it is empty. The success handler turns each document into a Profile, builds one
 * Country per non-empty country code, averages their scores, sorts them descending with
 * AveragePointsComparator and passes them to setupRecycler. The shared loadingDialog is shown on
 * each query and dismissed after the final one, or in onDestroy.
 */
package com.solnetia.drivingtests.activities;

import history.CountryAdapter;

import android.os.Bundle;
import android.view.View;

import com.solnetia.drivingtests.BaseFullscreenActivity;
import com.solnetia.drivingtests.MainActivity;
import com.solnetia.drivingtests.customs.CustomLayoutManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.ktx.FirestoreKt;
import com.google.firebase.ktx.Firebase;

import app.constants.PrefKeys;

import app.ui.binding.ActivityCountryBinding;

import app.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import app.leaderboard.Country;
import app.leaderboard.Profile;

import app.util.AnalyticsHelper;
import app.util.PreferenceStore;

public final class CountryActivity extends BaseFullscreenActivity {
   private ActivityCountryBinding binding;
   private CustomLayoutManager layoutManager;
   /**
    * A separate LoadingDialog from loadingDialog; it is created in onCreate and only ever
    * dismissed, in handleBack, onStop and onDestroy.
    */
   private LoadingDialog dialog;
   /**
    * Shared by the cache query and its server retry; it stays null until the first loadScores
    * call.
    */
   private LoadingDialog loadingDialog;

   @Override
   public boolean isFullscreen() {
      return true;
   }

   @Override
   public boolean useImmersiveMode() {
      // Immersive mode is on only when the "full" preference is true, and it defaults to false
      // when unset.
      return PreferenceStore.getBoolean("full", false);
   }

   @Override
   protected void handleBack() {
      AnalyticsHelper.Companion.logEvent(this, "scores_on_back", "");
      if (this.dialog != null && this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

      // Ads are switched off before the base back handling runs.
      AnalyticsHelper.Companion.setAdsEnabled(false);
      super.handleBack();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActivityCountryBinding inflated = ActivityCountryBinding.inflate(this.getLayoutInflater());
      this.binding = inflated;

      this.setContentView(inflated.getRoot());
      // Starts with the local cache; the dialog this shows is loadingDialog, not the dialog
      // created on the next line.
      this.loadScores(30, Source.CACHE);
      this.dialog = new LoadingDialog(this);

      this.binding.closeButton.setOnClickListener((view) -> {
         onCloseClicked(this, view);
      });
      AnalyticsHelper.Companion.logEvent(this, "scores_started", "");
   }

   /**
    * The first call creates and shows the loadingDialog; a server retry shows the same one, so one
    * dismiss removes it.
    */
   private final void loadScores(int days, Source source) {
      FirebaseFirestore firestore = FirestoreKt.getFirestore(Firebase.INSTANCE);
      if (this.loadingDialog == null) this.loadingDialog = new LoadingDialog(this);
      this.loadingDialog.show();

      // The long cast comes before the multiplication so it cannot overflow: 30 days is
      // 2,592,000,000 ms, which is above the int maximum of 2,147,483,647.
      long cutoff = System.currentTimeMillis() - (long)days * 24L * 60L * 60L * 1000L;
      // Only entries whose timestamp is strictly greater than the cutoff are fetched, so stored
      // timestamps must be in milliseconds for the comparison to match.
      Task task = firestore.collection(PrefKeys.scoresCollection)
         .whereGreaterThan(PrefKeys.timestampKey, cutoff).get(source);
      Function1 handler = new Function1() {
         public final void handle(QuerySnapshot snapshot) {
            // A result that arrives after the activity has begun finishing is dropped, and
            // onDestroy then dismisses the dialog.
            if (!CountryActivity.this.isFinishing()) {
               ArrayList list = new ArrayList();
               ArrayList countries = new ArrayList();
               Iterator iterator = snapshot.iterator();

               while (iterator.hasNext()) {
                  QueryDocumentSnapshot snap = (QueryDocumentSnapshot) iterator.next();
                  String country = snap.getString(PrefKeys.country_const);
                  // Each checkNotNull throws if the document lacks that field, which ends the
                  // handler for the whole snapshot.
                  Intrinsics.checkNotNull(country);
                  String name = snap.getString(PrefKeys.name_const);
                  Intrinsics.checkNotNull(name);
                  Long score = snap.getLong(PrefKeys.bestScoreKey);
                  Intrinsics.checkNotNull(score);
                  int bestScore = (int) score.longValue();
                  Long timestamp = snap.getLong(PrefKeys.timestampKey);
                  Intrinsics.checkNotNull(timestamp);
                  long time = timestamp;
                  String id = snap.getId();
                  Profile scoreEntry = new Profile(name, country, bestScore, time, id);
                  list.add(scoreEntry);
                  // An entry with an empty country code stays in list but gets no Country, so it
                  // counts toward no average.
                  if (scoreEntry.getCountry().length() > 0) {
                     Country existing = null;
                     Iterator summaries = countries.iterator();
                     while (summaries.hasNext()) {
                        Country candidate = (Country) summaries.next();
                        if (Intrinsics.areEqual(candidate.getCode(), scoreEntry.getCountry())) {
                           existing = candidate;
                           break;
                        }
                     }

                     // Only the first entry seen for a code creates its Country; later entries
                     // with that code are found by the linear search and skipped.
                     if (existing == null) {
                        countries.add(new Country(scoreEntry.getCountry(), scoreEntry.getBest_score()));
                     }
                  }
               }

               // Each country's points are the mean of all its listed scores, worked out once.
               for (Object summary : countries) {
                  // Every Country came from at least one entry with the same code, so count is at
                  // least 1. For example, scores 80, 90 and 95 give 265 / 3 = 88 by integer
                  // division.
                  long sum = 0;
                  int count = 0;
                  for (Object listed : list) {
                     if (((Profile) listed).getCountry().equals(((Country) summary).getCode())) {
                        sum += ((Profile) listed).getBest_score();
                        count++;
                     }
                  }
                  ((Country) summary).setAveragePoints((int) (sum / count));
               }

               // sortedWith returns a new list and leaves countries unchanged; it is stable, so
               // countries with equal averages keep their first-seen order.
               Collection sortedCountries = CollectionsKt.sortedWith(countries, new AveragePointsComparator());
               ArrayList sorted = new ArrayList(sortedCountries);
               // An empty cached result is retried against the server
               if (sorted.isEmpty() && source == Source.CACHE) {
                  // The retry uses SERVER, so it cannot loop again, and it reuses the same days
                  // and the same dialog.
                  CountryActivity.this.loadScores(days, Source.SERVER);
               } else {
                  // Reached for every server result, including an empty one, so the list is always
                  // set and the dialog dismissed.
                  CountryActivity.this.setupRecycler(sorted);
                  if (CountryActivity.this.loadingDialog != null) {
                     CountryActivity.this.loadingDialog.dismiss();
                  }
               }

            }
         }

         @Override
         public Object invoke(Object result) {
            this.handle((QuerySnapshot) result);
            return Unit.INSTANCE;
         }
      };
      task.addOnSuccessListener((it) -> {
         dispatchSuccess(handler, it);
      }).addOnFailureListener((event) -> {
         onLoadFailure(this, source, days, event);
      });
   }

   private static final void dispatchSuccess(Function1 callback, Object result) {
      callback.invoke(result);
   }

   /**
    * A failed cache read falls back to the server just as an empty one does; a failed server read
    * only dismisses the dialog and sets no new list.
    */
   private static final void onLoadFailure(CountryActivity activity, Source source, int days, Exception it) {
      Logger.INSTANCE.log(activity, "Fail: " + it.getMessage());
      if (!activity.isFinishing()) {
         if (source == Source.CACHE) {
            activity.loadScores(days, Source.SERVER);
         } else if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
         }
      }

   }

   private static final void onCloseClicked(CountryActivity activity, View it) {
      activity.handleBack();
   }

   private final void setupRecycler(ArrayList items) {
      // Each call builds a new layout manager and adapter, so a later load replaces the whole list
      // instead of updating it.
      this.layoutManager = new CustomLayoutManager(this);

      this.binding.recyclerView.setLayoutManager(this.layoutManager);
      CountryAdapter adapter = new CountryAdapter(items);

      this.binding.recyclerView.setAdapter(adapter);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The flag is shared through MainActivity's companion and is cleared before initAds, so a
      // later resume does not initialise ads again until it is set anew.
      if (MainActivity.Companion.isRestartPending()) {
         MainActivity.Companion.setRestartPending(false);
         AnalyticsHelper.Companion.initAds(this);
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      if (this.dialog != null && this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

   }

   @Override
   protected void onDestroy() {
      if (this.dialog != null && this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

      // Also covers a query still running or a result that was dropped because the activity was
      // finishing.
      if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

      super.onDestroy();
   }
}
