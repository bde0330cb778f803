// Stand-in for XUI's RecyclerViewHolder (com.xuexiang:xui): sets text, colour and clicks on the item's child views.
package com.xuexiang.xui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void text(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }

    public void click(int viewId, View.OnClickListener listener) {
        itemView.findViewById(viewId).setOnClickListener(listener);
    }

    public void textColorId(int viewId, int colorRes) {
        ((TextView) itemView.findViewById(viewId)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
    }

    public <T> void click(int viewId, OnViewItemClickListener<T> listener, T item, int position) {
        itemView.findViewById(viewId).setOnClickListener(v -> listener.onViewItemClick(v, item, position));
    }

    public interface OnViewItemClickListener<T> {
        void onViewItemClick(View view, T item, int position);
    }
}
