/*
 * Holds the activity_country layout's root LinearLayout, close button and RecyclerView. Both
 * inflate overloads inflate the layout unattached and then call bind. bind looks up each child by
 * id and throws a NullPointerException naming the first absent one, so a layout without a required
 * view fails when the binding is created rather than on first use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.solnetia.drivingtests.R;

/**
 * Caches references to the scores-by-country screen's views.
 */
public final class ActivityCountryBinding {

    private final LinearLayout rootView;

    public final ImageButton closeButton;
    public final RecyclerView recyclerView;

    private ActivityCountryBinding(@NonNull LinearLayout rootView,
                                   @NonNull ImageButton closeButton,
                                   @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent.
     */
    public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and optionally attaches it. When attachToParent is true, parent must be
     * non-null, because addView is called on it directly.
     */
    public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflation never attaches here; attaching is done afterwards with addView, so bind always
        // receives the layout's own root.
        View root = inflater.inflate(R.layout.activity_country, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Resolves every view and throws on the first absent id.
     */
    public static ActivityCountryBinding bind(@NonNull View view) {
        int id;

        id = R.id.closeButton;
        ImageButton closeButton = ViewBindings.findChildViewById(view, id);
        if (closeButton == null) throw missing(view, id);

        id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView == null) throw missing(view, id);

        // The cast assumes the layout's root is a LinearLayout; any other root type throws a
        // ClassCastException.
        return new ActivityCountryBinding((LinearLayout) view, closeButton, recyclerView);
    }

    private static NullPointerException missing(@NonNull View view, int id) {
        // getResourceName turns the numeric id into its package:type/name form for the message.
        return new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(id));
    }
}
