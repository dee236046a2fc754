/*
 * Holds typed references to the search screen's views, each found once by id. inflate inflates the
 * layout and passes its root to bind. bind checks each view in order, throws on the first one that
 * is absent, and only then calls the private constructor, so every field of a returned binding is
 * non-null, bannerAdView included. The root must be a ConstraintLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.solnetia.drivingtests.helper.ads.views.ShimmerBannerAdView;

import com.solnetia.drivingtests.R;

public final class SearchScreenBinding {

    /**
     * Not exposed as a public field; getRoot is the only way to reach it.
     */
    private final ConstraintLayout rootView;

    public final LinearLayout bottomBar;
    public final TextView footerText;
    /**
     * A plain View, so bind accepts any view type that carries the divider id.
     */
    public final View divider;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;
    public final TextView emptyText;

    public final EditText searchInput;

    public final ConstraintLayout contentLayout;
    public final ConstraintLayout headerLayout;
    public final LinearLayout controlsLayout;
    public final RelativeLayout listContainer;

    public final ImageButton backButton;
    public final ImageView logoImage;
    /**
     * Required here: bind throws if the layout has no bannerAdView, so this field is never null.
     */
    public final ShimmerBannerAdView bannerAdView;

    /**
     * Parameter order differs from field order, and bind's call must follow it; with five TextView
     * parameters, swapping two of them would still compile.
     */
    private SearchScreenBinding(@NonNull ConstraintLayout rootView,
                               @NonNull ImageButton backButton,
                               @NonNull ShimmerBannerAdView bannerAdView,
                               @NonNull ImageView logoImage,
                               @NonNull TextView titleText,
                               @NonNull ConstraintLayout contentLayout,
                               @NonNull LinearLayout controlsLayout,
                               @NonNull EditText searchInput,
                               @NonNull TextView subtitleText,
                               @NonNull TextView countText,
                               @NonNull ConstraintLayout headerLayout,
                               @NonNull TextView emptyText,
                               @NonNull View divider,
                               @NonNull TextView footerText,
                               @NonNull RelativeLayout listContainer,
                               @NonNull LinearLayout bottomBar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.bannerAdView = bannerAdView;
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.controlsLayout = controlsLayout;
        this.searchInput = searchInput;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.headerLayout = headerLayout;
        this.emptyText = emptyText;
        this.divider = divider;
        this.footerText = footerText;
        this.listContainer = listContainer;
        this.bottomBar = bottomBar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SearchScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's layout_ attributes get no LayoutParams until the caller adds
        // the root to a container.
        return inflate(inflater, null, false);
    }

    public static SearchScreenBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // false is passed so that LayoutInflater returns the inflated root rather than the parent,
        // which bind requires; parent is still used to build the root's layout params.
        View root = inflater.inflate(R.layout.search_screen, parent, false);
        // parent must be non-null when attachToParent is true, because it is used without a check.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Lookups run in the constructor's parameter order, so if several ids are missing, the first
     * of them in this order, such as backButton, is the one reported.
     */
    public static SearchScreenBinding bind(@NonNull View view) {
        // Updated before each lookup so that missing names the id that failed.
        int id;

        id = R.id.backButton;
        ImageButton backButton = ViewBindings.findChildViewById(view, id);
        if (backButton == null) throw missing(view, id);

        id = R.id.bannerAdView;
        // Unlike the result screen binding, a missing banner ad view is an error here rather than
        // a null field.
        ShimmerBannerAdView bannerAdView = ViewBindings.findChildViewById(view, id);
        if (bannerAdView == null) throw missing(view, id);

        id = R.id.logoImage;
        ImageView logoImage = ViewBindings.findChildViewById(view, id);
        if (logoImage == null) throw missing(view, id);

        id = R.id.titleText;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText == null) throw missing(view, id);

        id = R.id.contentLayout;
        ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout == null) throw missing(view, id);

        id = R.id.controlsLayout;
        LinearLayout controlsLayout = ViewBindings.findChildViewById(view, id);
        if (controlsLayout == null) throw missing(view, id);

        id = R.id.searchInput;
        EditText searchInput = ViewBindings.findChildViewById(view, id);
        if (searchInput == null) throw missing(view, id);

        id = R.id.subtitleText;
        TextView subtitleText = ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) throw missing(view, id);

        id = R.id.countText;
        TextView countText = ViewBindings.findChildViewById(view, id);
        if (countText == null) throw missing(view, id);

        id = R.id.headerLayout;
        ConstraintLayout headerLayout = ViewBindings.findChildViewById(view, id);
        if (headerLayout == null) throw missing(view, id);

        id = R.id.emptyText;
        TextView emptyText = ViewBindings.findChildViewById(view, id);
        if (emptyText == null) throw missing(view, id);

        id = R.id.divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider == null) throw missing(view, id);

        id = R.id.footerText;
        TextView footerText = ViewBindings.findChildViewById(view, id);
        if (footerText == null) throw missing(view, id);

        id = R.id.listContainer;
        RelativeLayout listContainer = ViewBindings.findChildViewById(view, id);
        if (listContainer == null) throw missing(view, id);

        id = R.id.bottomBar;
        LinearLayout bottomBar = ViewBindings.findChildViewById(view, id);
        if (bottomBar == null) throw missing(view, id);

        // A root that is not a ConstraintLayout fails this cast with a ClassCastException, and
        // only after every lookup has passed.
        return new SearchScreenBinding(
                (ConstraintLayout) view,
                backButton,
                bannerAdView,
                logoImage,
                titleText,
                contentLayout,
                controlsLayout,
                searchInput,
                subtitleText,
                countText,
                headerLayout,
                emptyText,
                divider,
                footerText,
                listContainer,
                bottomBar
        );
    }

    /**
     * Builds the exception but does not throw it; callers throw it, and the message carries the
     * resource name from getResourceName rather than the raw integer id.
     */
    private static NullPointerException missing(@NonNull View view, int id) {
        return new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(id));
    }
}
