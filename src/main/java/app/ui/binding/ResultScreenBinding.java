/*
 * Holds typed references to the views of the result screen layout, each located once by id so
 * callers avoid repeated lookups. Callers get an instance through inflate, which inflates the
 * layout and hands its root to bind, or through bind directly on a view that is already inflated.
 * The private constructor is reached only from bind. bind looks up each view in turn and throws on
 * the first required id that is absent, so a returned binding has every required field set, while
 * bannerAdView and chartLayout may be null. All fields are final, so the references stay fixed for
 * the binding's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnetia.drivingtests.helper.ads.views.ShimmerBannerAdView;

import com.solnetia.drivingtests.R;

/**
 * Apart from attaching the root when asked, no method here sets text, visibility or listeners on
 * the views; code that holds the binding does that.
 */
public final class ResultScreenBinding {

    /**
     * Always the same object as statsLayout, because bind passes the inflated root for both
     * constructor parameters.
     */
    private final ConstraintLayout rootView;

    public final TextView messageText;
    public final TextView scoreText;
    public final TextView progressLabel;
    /**
     * Declared as a plain View rather than a TextView, so callers must cast before setting text,
     * and bind accepts any view type that carries the actionLabel id.
     */
    public final View actionLabel;
    public final TextView footerText;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailsText;
    public final TextView chartLabel;
    public final TextView chartValue;
    public final TextView hintText;
    public final TextView noteText;
    /**
     * Typed as a TextView although named as a button; any TextView subclass with that id, Button
     * included, satisfies bind.
     */
    public final TextView primaryActionButton;

    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView fourthLabel;
    /**
     * answer1Text to answer4Text are aliases: the constructor gives them the same views as
     * firstLabel to fourthLabel, so text set through one field shows through the other.
     */
    public final TextView answer1Text;
    public final TextView answer2Text;
    public final TextView answer3Text;
    public final TextView answer4Text;
    /**
     * All four bonus views are required; bind throws if any of them is missing from the layout.
     */
    public final TextView bonus1Text;
    public final TextView bonus2Text;
    public final TextView bonus3Text;
    public final TextView bonus4Text;

    public final ConstraintLayout resultLayout;
    /**
     * Refers to the root ConstraintLayout itself rather than to a child, since bind casts the root
     * view for it.
     */
    public final ConstraintLayout statsLayout;
    /**
     * Null when the inflated layout has no chartLayout view, so callers must check it before use.
     * The chart label, container and value fields are required and never null.
     */
    public final ConstraintLayout chartLayout;
    public final ConstraintLayout detailsLayout;

    public final RelativeLayout firstContainer;
    public final RelativeLayout secondContainer;
    public final RelativeLayout thirdContainer;
    public final RelativeLayout fourthContainer;
    public final RelativeLayout chartContainer;

    public final LinearLayout statsRow;

    public final LottieAnimationView firstAnimation;
    public final LottieAnimationView secondAnimation;
    public final LottieAnimationView thirdAnimation;
    public final LottieAnimationView fourthAnimation;
    public final LottieAnimationView celebrationAnimation;
    public final LottieAnimationView confettiAnimation;

    public final ImageView statusIcon;
    public final ImageView badgeIcon;
    public final ImageView trophyIcon;
    public final ImageView starIcon;

    public final Button retryButton;
    /**
     * Both progressBar and loadingSpinner are required ProgressBars found under separate ids, so
     * they are never the same view.
     */
    public final ProgressBar progressBar;
    public final ProgressBar loadingSpinner;
    /**
     * May be null; chartLayout is the only other view field that can be.
     */
    public final ShimmerBannerAdView bannerAdView;

    /**
     * Parameters are positional and many share the type TextView, so swapping two of them in
     * bind's call still compiles but binds the wrong views. The call in bind must follow this
     * parameter order, not the field order.
     */
    private ResultScreenBinding(@NonNull ConstraintLayout rootView,
                               @NonNull LottieAnimationView firstAnimation,
                               @NonNull RelativeLayout firstContainer,
                               @NonNull TextView firstLabel,
                               @NonNull LottieAnimationView secondAnimation,
                               @NonNull RelativeLayout secondContainer,
                               @NonNull TextView secondLabel,
                               @NonNull LottieAnimationView thirdAnimation,
                               @NonNull RelativeLayout thirdContainer,
                               @NonNull TextView thirdLabel,
                               @NonNull LottieAnimationView fourthAnimation,
                               @NonNull RelativeLayout fourthContainer,
                               @NonNull TextView fourthLabel,
                               @Nullable ShimmerBannerAdView bannerAdView,
                               @NonNull TextView titleText,
                               @NonNull TextView subtitleText,
                               @NonNull TextView scoreText,
                               @NonNull TextView messageText,
                               @NonNull LottieAnimationView celebrationAnimation,
                               @NonNull ConstraintLayout resultLayout,
                               @NonNull TextView progressLabel,
                               @NonNull Button retryButton,
                               @NonNull TextView footerText,
                               @NonNull ProgressBar progressBar,
                               @NonNull  ConstraintLayout detailsLayout,
                               @NonNull  TextView detailsText,
                               @NonNull  ImageView statusIcon,
                               @NonNull  ConstraintLayout statsLayout,
                               @NonNull  LinearLayout statsRow,
                               @Nullable ConstraintLayout chartLayout,
                               @NonNull  TextView chartLabel,
                               @NonNull  RelativeLayout chartContainer,
                               @NonNull  TextView chartValue,
                               @NonNull  View actionLabel,
                               @NonNull  ImageView badgeIcon,
                               @NonNull  ImageView trophyIcon,
                               @NonNull  ImageView starIcon,
                               @NonNull  TextView hintText,
                               @NonNull  LottieAnimationView confettiAnimation,
                               @NonNull  TextView noteText,
                               @NonNull  TextView bonus1Text,
                               @NonNull  TextView bonus2Text,
                               @NonNull  TextView bonus3Text,
                               @NonNull  TextView bonus4Text,
                               @NonNull  TextView primaryActionButton,
                               @NonNull  ProgressBar loadingSpinner) {
        this.rootView = rootView;

        this.firstAnimation = firstAnimation;
        this.firstContainer = firstContainer;
        this.firstLabel = firstLabel;
        // No separate answer view is looked up; the firstLabel parameter is stored twice, and the
        // same pattern repeats for the second to fourth rows below.
        this.answer1Text = firstLabel;
        this.bonus1Text = bonus1Text;

        this.secondAnimation = secondAnimation;
        this.secondContainer = secondContainer;
        this.secondLabel = secondLabel;
        this.answer2Text = secondLabel;
        this.bonus2Text = bonus2Text;

        this.thirdAnimation = thirdAnimation;
        this.thirdContainer = thirdContainer;
        this.thirdLabel = thirdLabel;
        this.answer3Text = thirdLabel;
        this.bonus3Text = bonus3Text;

        this.fourthAnimation = fourthAnimation;
        this.fourthContainer = fourthContainer;
        this.fourthLabel = fourthLabel;
        this.answer4Text = fourthLabel;
        this.bonus4Text = bonus4Text;

        this.bannerAdView = bannerAdView;

        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.scoreText = scoreText;
        this.messageText = messageText;

        this.celebrationAnimation = celebrationAnimation;

        this.resultLayout = resultLayout;
        this.progressLabel = progressLabel;

        this.retryButton = retryButton;
        this.footerText = footerText;

        this.progressBar = progressBar;

        this.detailsLayout = detailsLayout;
        this.detailsText = detailsText;

        this.statusIcon = statusIcon;
        this.statsLayout = statsLayout;
        this.statsRow = statsRow;
        // Stored without a null check, so it keeps the null that bind passes when the layout lacks
        // chartLayout.
        this.chartLayout = chartLayout;
        this.chartLabel = chartLabel;
        this.chartContainer = chartContainer;
        this.chartValue = chartValue;
        this.actionLabel = actionLabel;
        this.badgeIcon = badgeIcon;
        this.trophyIcon = trophyIcon;
        this.starIcon = starIcon;
        this.hintText = hintText;
        this.confettiAnimation = confettiAnimation;
        this.noteText = noteText;
        this.primaryActionButton = primaryActionButton;
        this.loadingSpinner = loadingSpinner;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes produce no LayoutParams until the
     * caller adds the root to a container.
     */
    public static ResultScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ResultScreenBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Always passes false, even when the caller asks to attach. With true, LayoutInflater
        // returns the parent instead of the inflated root, and bind needs the root. Passing parent
        // still lets the root's layout params be generated from it.
        View root = inflater.inflate(R.layout.result_screen, parent, false);
        // Attaching is done by hand afterwards; parent must be non-null whenever attachToParent is
        // true, because it is dereferenced without a check.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Looks up each required view in a fixed order, and the first one not found ends the call with
     * a NullPointerException naming its resource, so no partly filled binding is returned. The
     * passed view must be a ConstraintLayout, because it is cast for both rootView and
     * statsLayout.
     */
    public static ResultScreenBinding bind(@NonNull View view) {
        // Set before each required lookup so that missing reports the exact id whose lookup just
        // failed.
        int id;

        id = R.id.firstAnimation;
        LottieAnimationView firstAnimation = ViewBindings.findChildViewById(view, id);
        // For example, a layout that lacks firstAnimation fails here with the resource name of
        // firstAnimation, before any other view is checked.
        if (firstAnimation == null) throw missing(view, id);

        id = R.id.firstContainer;
        RelativeLayout firstContainer = ViewBindings.findChildViewById(view, id);
        if (firstContainer == null) throw missing(view, id);

        id = R.id.firstLabel;
        TextView firstLabel = ViewBindings.findChildViewById(view, id);
        if (firstLabel == null) throw missing(view, id);

        id = R.id.secondAnimation;
        LottieAnimationView secondAnimation = ViewBindings.findChildViewById(view, id);
        if (secondAnimation == null) throw missing(view, id);

        id = R.id.secondContainer;
        RelativeLayout secondContainer = ViewBindings.findChildViewById(view, id);
        if (secondContainer == null) throw missing(view, id);

        id = R.id.secondLabel;
        TextView secondLabel = ViewBindings.findChildViewById(view, id);
        if (secondLabel == null) throw missing(view, id);

        id = R.id.thirdAnimation;
        LottieAnimationView thirdAnimation = ViewBindings.findChildViewById(view, id);
        if (thirdAnimation == null) throw missing(view, id);

        id = R.id.thirdContainer;
        RelativeLayout thirdContainer = ViewBindings.findChildViewById(view, id);
        if (thirdContainer == null) throw missing(view, id);

        id = R.id.thirdLabel;
        TextView thirdLabel = ViewBindings.findChildViewById(view, id);
        if (thirdLabel == null) throw missing(view, id);

        id = R.id.fourthAnimation;
        LottieAnimationView fourthAnimation = ViewBindings.findChildViewById(view, id);
        if (fourthAnimation == null) throw missing(view, id);

        id = R.id.fourthContainer;
        RelativeLayout fourthContainer = ViewBindings.findChildViewById(view, id);
        if (fourthContainer == null) throw missing(view, id);

        id = R.id.fourthLabel;
        TextView fourthLabel = ViewBindings.findChildViewById(view, id);
        if (fourthLabel == null) throw missing(view, id);

        // The bonus views are looked up early but passed near the end of the constructor call;
        // lookup order here has no tie to argument order.
        id = R.id.bonus1Text;
        TextView bonus1Text = ViewBindings.findChildViewById(view, id);
        if (bonus1Text == null) throw missing(view, id);

        id = R.id.bonus2Text;
        TextView bonus2Text = ViewBindings.findChildViewById(view, id);
        if (bonus2Text == null) throw missing(view, id);

        id = R.id.bonus3Text;
        TextView bonus3Text = ViewBindings.findChildViewById(view, id);
        if (bonus3Text == null) throw missing(view, id);

        id = R.id.bonus4Text;
        TextView bonus4Text = ViewBindings.findChildViewById(view, id);
        if (bonus4Text == null) throw missing(view, id);

        // Not required; may be null.
        ShimmerBannerAdView bannerAdView = ViewBindings.findChildViewById(view, R.id.bannerAdView);

        // The title, subtitle and footer use result-specific ids, while the field names stay
        // generic. Renaming the ids in the layout means changing the R.id names here, not the
        // fields.
        id = R.id.resultTitleText;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText == null) throw missing(view, id);

        id = R.id.resultSubtitleText;
        TextView subtitleText = ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) throw missing(view, id);

        id = R.id.scoreText;
        TextView scoreText = ViewBindings.findChildViewById(view, id);
        if (scoreText == null) throw missing(view, id);

        id = R.id.messageText;
        TextView messageText = ViewBindings.findChildViewById(view, id);
        if (messageText == null) throw missing(view, id);

        id = R.id.celebrationAnimation;
        LottieAnimationView celebrationAnimation = ViewBindings.findChildViewById(view, id);
        if (celebrationAnimation == null) throw missing(view, id);

        id = R.id.resultLayout;
        ConstraintLayout resultLayout = ViewBindings.findChildViewById(view, id);
        if (resultLayout == null) throw missing(view, id);

        id = R.id.progressLabel;
        TextView progressLabel = ViewBindings.findChildViewById(view, id);
        if (progressLabel == null) throw missing(view, id);

        id = R.id.retryButton;
        Button retryButton = ViewBindings.findChildViewById(view, id);
        if (retryButton == null) throw missing(view, id);

        id = R.id.resultFooterText;
        TextView footerText = ViewBindings.findChildViewById(view, id);
        if (footerText == null) throw missing(view, id);

        id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
        if (progressBar == null) throw missing(view, id);

        id = R.id.detailsLayout;
        ConstraintLayout detailsLayout = ViewBindings.findChildViewById(view, id);
        if (detailsLayout == null) throw missing(view, id);

        id = R.id.detailsText;
        TextView detailsText = ViewBindings.findChildViewById(view, id);
        if (detailsText == null) throw missing(view, id);

        id = R.id.statusIcon;
        ImageView statusIcon = ViewBindings.findChildViewById(view, id);
        if (statusIcon == null) throw missing(view, id);

        // The root view itself is exposed as statsLayout.
        ConstraintLayout statsLayout = (ConstraintLayout) view;

        // Looked up like any other child, while statsLayout just above needed no lookup.
        id = R.id.statsRow;
        LinearLayout statsRow = ViewBindings.findChildViewById(view, id);
        if (statsRow == null) throw missing(view, id);

        // Not required; may be null.
        ConstraintLayout chartLayout = ViewBindings.findChildViewById(view, R.id.chartLayout);

        // The chart label, container and value are required even though chartLayout is optional,
        // so a layout without chartLayout must still contain these three ids.
        id = R.id.chartLabel;
        TextView chartLabel = ViewBindings.findChildViewById(view, id);
        if (chartLabel == null) throw missing(view, id);

        id = R.id.chartContainer;
        RelativeLayout chartContainer = ViewBindings.findChildViewById(view, id);
        if (chartContainer == null) throw missing(view, id);

        id = R.id.chartValue;
        TextView chartValue = ViewBindings.findChildViewById(view, id);
        if (chartValue == null) throw missing(view, id);

        id = R.id.actionLabel;
        // Found as a plain View, matching the field type, so no view type is imposed on it.
        View actionLabel = ViewBindings.findChildViewById(view, id);
        if (actionLabel == null) throw missing(view, id);

        id = R.id.badgeIcon;
        ImageView badgeIcon = ViewBindings.findChildViewById(view, id);
        if (badgeIcon == null) throw missing(view, id);

        id = R.id.trophyIcon;
        ImageView trophyIcon = ViewBindings.findChildViewById(view, id);
        if (trophyIcon == null) throw missing(view, id);

        id = R.id.starIcon;
        ImageView starIcon = ViewBindings.findChildViewById(view, id);
        if (starIcon == null) throw missing(view, id);

        id = R.id.hintText;
        TextView hintText = ViewBindings.findChildViewById(view, id);
        if (hintText == null) throw missing(view, id);

        id = R.id.confettiAnimation;
        LottieAnimationView confettiAnimation = ViewBindings.findChildViewById(view, id);
        if (confettiAnimation == null) throw missing(view, id);

        id = R.id.noteText;
        TextView noteText = ViewBindings.findChildViewById(view, id);
        if (noteText == null) throw missing(view, id);

        id = R.id.primaryActionButton;
        TextView primaryActionButton = ViewBindings.findChildViewById(view, id);
        if (primaryActionButton == null) throw missing(view, id);

        id = R.id.loadingSpinner;
        ProgressBar loadingSpinner = ViewBindings.findChildViewById(view, id);
        if (loadingSpinner == null) throw missing(view, id);

        // The root is cast to ConstraintLayout a second time here. The arguments follow the
        // constructor's parameter order, in which bannerAdView and chartLayout are the two that
        // can be null.
        return new ResultScreenBinding(
                (ConstraintLayout) view,
                firstAnimation, firstContainer, firstLabel,
                secondAnimation, secondContainer, secondLabel,
                thirdAnimation, thirdContainer, thirdLabel,
                fourthAnimation, fourthContainer, fourthLabel,
                bannerAdView,
                titleText, subtitleText, scoreText, messageText,
                celebrationAnimation,
                resultLayout, progressLabel, retryButton, footerText,
                progressBar, detailsLayout, detailsText, statusIcon,
                statsLayout, statsRow, chartLayout, chartLabel,
                chartContainer, chartValue, actionLabel,
                badgeIcon, trophyIcon, starIcon,
                hintText, confettiAnimation, noteText,
                bonus1Text, bonus2Text, bonus3Text, bonus4Text,
                primaryActionButton, loadingSpinner
        );

    }

    /**
     * Returns the exception rather than throwing it, so each lookup reads "throw missing(...)" and
     * the compiler sees that block end there. getResourceName turns the numeric id into its
     * package:type/name form for the message.
     */
    private static NullPointerException missing(@NonNull View view, int id) {
        return new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(id));
    }
}
