package app.dialogs;

import internal.LambdaBase;

import com.google.firebase.firestore.DocumentSnapshot;

import res.PrefKeys;

import app.util.PreferenceStore;

import core.Unit;

import model.ScoreEntry;

import functions.Function1;

final class ScoreCallback extends LambdaBase implements Function1 {

    public static final ScoreCallback INSTANCE = new ScoreCallback();

    public final void onDocumentLoaded(DocumentSnapshot snapshot) {
        ScoreEntry entry = snapshot.toObject(ScoreEntry.class);
        if (entry != null) {
            if (entry.getName().length() > 0) {
                PreferenceStore.saveString(PrefKeys.getNameKey(), entry.getName());
            }

            if (entry.getBest_score() > 0) {
                PreferenceStore.saveInt(PrefKeys.getBestScoreKey(), entry.getBest_score());
            }
        }
    }

    ScoreCallback() {
        super(1);
    }

    @Override
    public Object invoke(final Object it) {
        onDocumentLoaded((DocumentSnapshot) it);
        return Unit.INSTANCE;
    }
}
