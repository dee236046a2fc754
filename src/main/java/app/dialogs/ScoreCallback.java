/*
 * Turns the player document loaded from Firestore into a Profile and copies a non-empty name and a
 * positive best score into PreferenceStore. It is a stateless Kotlin function object of arity 1.
 */
package app.dialogs;

import kotlin.jvm.internal.Lambda;

import com.google.firebase.firestore.DocumentSnapshot;

import app.constants.PrefKeys;

import app.util.PreferenceStore;

import kotlin.Unit;

import app.leaderboard.Profile;

import kotlin.jvm.functions.Function1;

final class ScoreCallback extends Lambda implements Function1 {

    /**
     * A single shared instance; it holds no state, so reusing it across calls is fine.
     */
    public static final ScoreCallback INSTANCE = new ScoreCallback();

    public final void onDocumentLoaded(DocumentSnapshot snapshot) {
        // Firestore's toObject returns null when the document does not exist, in which case
        // nothing is stored.
        Profile entry = snapshot.toObject(Profile.class);
        if (entry != null) {
            if (entry.getName().length() > 0) {
                PreferenceStore.saveString(PrefKeys.name_const, entry.getName());
            }

            // A stored best score is overwritten only by a value above zero.
            if (entry.getBest_score() > 0) {
                PreferenceStore.saveInt(PrefKeys.bestScoreKey, entry.getBest_score());
            }
        }
    }

    ScoreCallback() {
        super(1);
    }

    @Override
    public Object invoke(final Object it) {
        // The argument must be a DocumentSnapshot; any other type fails the cast with
        // ClassCastException.
        onDocumentLoaded((DocumentSnapshot) it);
        return Unit.INSTANCE;
    }
}
