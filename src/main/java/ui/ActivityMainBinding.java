/*
 * Binds the home screen layout to typed fields. inflate creates the view tree from
 * R.layout.activity_main, and bind looks up each required child by id and passes them all to the
 * private constructor. An instance is built only after every lookup has succeeded, so each public
 * field is final and non-null for the binding's lifetime. The root must be a LinearLayout, and
 * getRoot returns it for setContentView or for adding to a parent.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solnetia.drivingtests.R;

/**
 * Caches references to the home screen's views. leaderboardImage is the top-three card that
 * holds the medal, rank, name, score and flag views.
 */
public final class ActivityMainBinding {

    /**
     * Private and reached only through getRoot; it is the same view that was passed to bind.
     */
    private final LinearLayout rootView;

    public final Button startTestButton;
    public final TextView bestScoreText;
    public final TextView countText;
    public final ImageView scoresIcon;
    public final Button scoresButton;
    public final LinearLayout leaderboardImage;
    public final ImageView medalImage;
    public final TextView rankText;
    public final TextView playerNameText;
    public final TextView playerScoreText;
    public final ImageView flagImage;
    public final ImageView introImage;
    public final ImageView blinkImage;
    public final Button settingsButton;
    public final Button aboutButton;
    public final Button historyButton;

    /**
     * Private, so bind is the only way to get an instance, and bind has already checked every
     * argument for null.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView,
                                @NonNull Button startTestButton,
                                @NonNull TextView bestScoreText,
                                @NonNull TextView countText,
                                @NonNull ImageView scoresIcon,
                                @NonNull Button scoresButton,
                                @NonNull LinearLayout leaderboardImage,
                                @NonNull ImageView medalImage,
                                @NonNull TextView rankText,
                                @NonNull TextView playerNameText,
                                @NonNull TextView playerScoreText,
                                @NonNull ImageView flagImage,
                                @NonNull ImageView introImage,
                                @NonNull ImageView blinkImage,
                                @NonNull Button settingsButton,
                                @NonNull Button aboutButton,
                                @NonNull Button historyButton) {
        this.rootView = rootView;
        this.startTestButton = startTestButton;
        this.bestScoreText = bestScoreText;
        this.countText = countText;
        this.scoresIcon = scoresIcon;
        this.scoresButton = scoresButton;
        this.leaderboardImage = leaderboardImage;
        this.medalImage = medalImage;
        this.rankText = rankText;
        this.playerNameText = playerNameText;
        this.playerScoreText = playerScoreText;
        this.flagImage = flagImage;
        this.introImage = introImage;
        this.blinkImage = blinkImage;
        this.settingsButton = settingsButton;
        this.aboutButton = aboutButton;
        this.historyButton = historyButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root's layout_ attributes have no ViewGroup to build LayoutParams from,
     * and the tree comes back unattached.
     */
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and optionally attaches it. When attachToParent is true, parent must be
     * non-null, because addView is called on it directly.
     */
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is false even when attaching, so inflate returns the layout's own root
        // rather than parent, while parent still supplies the LayoutParams; the next line does the
        // attach by hand.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        // The tree is bound the same way whether or not it was attached.
        return bind(root);
    }

    /**
     * Resolves every view and throws on the first absent id.
     */
    public static ActivityMainBinding bind(@NonNull View view) {
        // One variable is reused for every lookup, so missing always reports the id whose lookup
        // just failed.
        int id;

        id = R.id.startTestButton;
        // findChildViewById searches the views below view, not view itself. Its generic result is
        // cast at this assignment, so a view with this id but another type throws
        // ClassCastException here rather than giving null.
        Button startTestButton = ViewBindings.findChildViewById(view, id);
        // Lookups run in field order, so when several views are absent the message names the first
        // absent one in this order.
        if (startTestButton == null) throw missing(view, id);

        id = R.id.bestScoreText;
        TextView bestScoreText = ViewBindings.findChildViewById(view, id);
        if (bestScoreText == null) throw missing(view, id);

        id = R.id.countText;
        TextView countText = ViewBindings.findChildViewById(view, id);
        if (countText == null) throw missing(view, id);

        id = R.id.scoresIcon;
        ImageView scoresIcon = ViewBindings.findChildViewById(view, id);
        if (scoresIcon == null) throw missing(view, id);

        id = R.id.scoresButton;
        Button scoresButton = ViewBindings.findChildViewById(view, id);
        if (scoresButton == null) throw missing(view, id);

        id = R.id.leaderboardImage;
        LinearLayout leaderboardImage = ViewBindings.findChildViewById(view, id);
        if (leaderboardImage == null) throw missing(view, id);

        id = R.id.medalImage;
        ImageView medalImage = ViewBindings.findChildViewById(view, id);
        if (medalImage == null) throw missing(view, id);

        id = R.id.rankText;
        TextView rankText = ViewBindings.findChildViewById(view, id);
        if (rankText == null) throw missing(view, id);

        id = R.id.playerNameText;
        TextView playerNameText = ViewBindings.findChildViewById(view, id);
        if (playerNameText == null) throw missing(view, id);

        id = R.id.playerScoreText;
        TextView playerScoreText = ViewBindings.findChildViewById(view, id);
        if (playerScoreText == null) throw missing(view, id);

        id = R.id.flagImage;
        ImageView flagImage = ViewBindings.findChildViewById(view, id);
        if (flagImage == null) throw missing(view, id);

        id = R.id.introImage;
        ImageView introImage = ViewBindings.findChildViewById(view, id);
        if (introImage == null) throw missing(view, id);

        id = R.id.blinkImage;
        ImageView blinkImage = ViewBindings.findChildViewById(view, id);
        if (blinkImage == null) throw missing(view, id);

        id = R.id.settingsButton;
        Button settingsButton = ViewBindings.findChildViewById(view, id);
        if (settingsButton == null) throw missing(view, id);

        id = R.id.aboutButton;
        Button aboutButton = ViewBindings.findChildViewById(view, id);
        if (aboutButton == null) throw missing(view, id);

        id = R.id.historyButton;
        Button historyButton = ViewBindings.findChildViewById(view, id);
        if (historyButton == null) throw missing(view, id);

        // The root is cast last, so a tree whose root is not a LinearLayout fails with
        // ClassCastException only after every child id has been found.
        return new ActivityMainBinding(
                (LinearLayout) view,
                startTestButton, bestScoreText, countText, scoresIcon, scoresButton,
                leaderboardImage, medalImage, rankText, playerNameText, playerScoreText, flagImage,
                introImage, blinkImage,
                settingsButton, aboutButton, historyButton
        );
    }

    /**
     * Returns the exception rather than throwing it, so each check reads as throw missing(...) and
     * the compiler sees that the branch ends. The message gives the id's full resource name, in
     * the package:type/entry form, instead of its number.
     */
    private static NullPointerException missing(@NonNull View view, int id) {
        return new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(id));
    }
}
