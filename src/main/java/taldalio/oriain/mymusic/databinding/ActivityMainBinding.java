/*
 * Wraps an inflated activity_main layout whose root must be a FrameLayout for the cast in inflate
 * to succeed. The constructor looks up the list, the extended button and the toolbar once by id,
 * so callers use the public fields instead of calling findViewById.
 */
package taldalio.oriain.mymusic.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import taldalio.oriain.mymusic.R;

/**
 * The view binding of res/layout/activity_main.xml, written by hand in the shape that view
 * binding generates (no Android Gradle plugin runs here; androidx.viewbinding is not served).
 */
public final class ActivityMainBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView appRec;

    @NonNull
    public final ExtendedFloatingActionButton extendedFab;

    @NonNull
    public final MaterialToolbar toolbar;

    private ActivityMainBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.appRec = rootView.findViewById(R.id.app_rec);
        this.extendedFab = rootView.findViewById(R.id.extended_fab);
        this.toolbar = rootView.findViewById(R.id.toolbar);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root's XML layout attributes take effect
        // only once the caller attaches the root, for example through setContentView.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
