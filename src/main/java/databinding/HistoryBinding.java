package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solnetia.drivingtests.R;

/**
 * Caches references to the history screen's views. The list, title and back button are looked
 * up by the activity itself.
 */
public final class HistoryBinding {

    private final LinearLayout rootView;

    public final TextView emptyView;

    private HistoryBinding(@NonNull LinearLayout rootView,
                           @NonNull TextView emptyView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static HistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and optionally attaches it. When attachToParent is true, parent must be
     * non-null, because addView is called on it directly.
     */
    public static HistoryBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Inflated unattached, so the parent only supplies layout params; addView below attaches
        // it when asked.
        View root = inflater.inflate(R.layout.history, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Resolves every view and throws on the first absent id.
     */
    public static HistoryBinding bind(@NonNull View view) {
        // One variable for the id, so missing() reports the lookup that failed.
        int id;

        id = R.id.emptyView;
        TextView emptyView = ViewBindings.findChildViewById(view, id);
        // Throws at once with the id's resource name, rather than leaving a null field.
        if (emptyView == null) throw missing(view, id);

        // The cast throws ClassCastException unless the layout's root is a LinearLayout.
        return new HistoryBinding((LinearLayout) view, emptyView);
    }

    private static NullPointerException missing(@NonNull View view, int id) {
        return new NullPointerException("Missing required view with ID: " +
                view.getResources().getResourceName(id));
    }
}
