/*
 * Wraps one inflated item_layout row, whose root must be a LinearLayout. The icon, label and
 * package-name views are found once in the constructor, so AppAdapter can fill them on every bind
 * without repeating the lookups.
 */
package taldalio.oriain.mymusic.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import taldalio.oriain.mymusic.R;

/**
 * The view binding of res/layout/item_layout.xml, written by hand in the shape that view
 * binding generates (no Android Gradle plugin runs here; androidx.viewbinding is not served).
 */
public final class ItemLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView appPackageName;

    private ItemLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.appIcon = rootView.findViewById(R.id.app_icon);
        this.appName = rootView.findViewById(R.id.app_name);
        this.appPackageName = rootView.findViewById(R.id.app_package_name);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated without attaching, so the parent only supplies layout
        // parameters. Attaching happens separately below when asked; AppAdapter passes false
        // because RecyclerView adds rows itself.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemLayoutBinding(root);
    }
}
