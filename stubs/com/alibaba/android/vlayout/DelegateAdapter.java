// Stand-in for vlayout's DelegateAdapter (com.alibaba.android:vlayout): chains sub-adapters into one androidx RecyclerView adapter.
package com.alibaba.android.vlayout;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The view type of a row is the index of its sub-adapter.
    private final List<Adapter> adapters = new ArrayList<>();

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
    }

    /** Appends a sub-adapter; its rows follow those of the adapters added before. */
    public void addAdapter(Adapter adapter) {
        adapters.add(adapter);
        // Only whole-set changes are passed on, unlike vlayout, which also forwards item range
        // changes.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    // Returns {adapter index, position inside that adapter}.
    private int[] find(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return find(position)[0];
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This always passes view type 0, unlike vlayout, which gives the sub-adapter its own view
        // type.
        return adapters.get(viewType).onCreateViewHolder(parent, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = find(position);
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
    }

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    }
}
