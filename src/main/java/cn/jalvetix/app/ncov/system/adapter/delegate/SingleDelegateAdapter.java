package cn.jalvetix.app.ncov.system.adapter.delegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

/**
 * Adapter of exactly one row, inflated from the given layout; subclasses bind it in
 * onBindViewHolder (the holder is a RecyclerViewHolder).
 */
public abstract class SingleDelegateAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private final int layoutId;

    public SingleDelegateAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always builds a RecyclerViewHolder, so subclasses may cast the holder to it in
        // onBindViewHolder.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the subclass holds; the count cannot hide it.
        return 1;
    }
}
