package cn.jalvetix.app.ncov.system.adapter.delegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter: one row per item, each inflated from the same layout and filled by bindData.
 */
public abstract class SimpleDelegateAdapter<T> extends DelegateAdapter.Adapter<RecyclerViewHolder> {
    private final int layoutId;
    /**
     * The adapter owns this list. getData hands out the list itself, so changes made through it
     * show only after a notify call.
     */
    private final List<T> data = new ArrayList<>();

    // The rows are laid out one under another whatever the layout helper.
    public SimpleDelegateAdapter(int layoutId, LayoutHelper layoutHelper) {
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // position indexes data directly, so data and getItemCount must change together.
        bindData(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract void bindData(@NonNull RecyclerViewHolder holder, int position, T item);

    /**
     * Replaces the rows with the given items; null leaves the list empty.
     */
    public void refresh(Collection<T> items) {
        // Calling refresh with getData() clears the source before copying it and leaves the list
        // empty.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }
}
