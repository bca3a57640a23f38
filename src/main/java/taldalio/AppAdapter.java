/*
 * Binds a list of AppInfo entries to RecyclerView rows. onCreateViewHolder inflates one
 * ItemLayoutBinding per holder and hooks a click on its root, onBindViewHolder fills that binding
 * from the entry at the position, and getItemCount reports the list size. A tap hands over the
 * holder's binding rather than an AppInfo, so the receiver reads the package name back from the
 * row's views.
 */
package taldalio;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import taldalio.oriain.mymusic.databinding.ItemLayoutBinding;

/** Shows each app as a row (icon, label, package name) and hands a tapped row's binding on. */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ItemLayoutBinding binding);
    }

    /**
     * Kept by reference, not copied, and read again on every bind and every count.
     */
    private final List<AppInfo> appList;
    private OnItemClickListener onItemClickListener;

    public AppAdapter(List<AppInfo> appList) {
        this.appList = appList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemLayoutBinding binding = ItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewHolder holder = new ViewHolder(binding);
        // The listener field is read at tap time, so a listener set after rows exist still
        // receives taps, and with none set a tap does nothing.
        binding.getRoot().setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.binding);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppInfo appInfo = appList.get(position);
        holder.binding.appName.setText(appInfo.getAppName());
        holder.binding.appPackageName.setText(appInfo.getPackageName());
        holder.binding.appIcon.setImageDrawable(appInfo.getAppIcon());
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemLayoutBinding binding;

        ViewHolder(ItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
