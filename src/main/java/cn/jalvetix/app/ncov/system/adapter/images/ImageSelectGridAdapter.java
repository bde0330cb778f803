/*
 * Shows selected pictures in a grid, each decoded from its file path, with an extra add cell at
 * the end while the list holds fewer than selectMax items. The adapter works on the very list
 * handed to setSelectList, so deleting a picture here removes it from the caller's list too. Taps
 * on the add cell and on pictures go to the listeners the caller supplies.
 */
package cn.jalvetix.app.ncov.system.adapter.images;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalvetix.app.ncov.R;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the selected pictures, followed by an "add" cell while fewer than selectMax are chosen.
 * The add cell calls OnAddPicClickListener; a picture calls OnItemClickListener; its delete mark
 * removes it from the list that setSelectList gave.
 */
public class ImageSelectGridAdapter extends RecyclerView.Adapter<ImageSelectGridAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final OnAddPicClickListener addPicClickListener;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Starts at 0, which hides the add cell until setSelectMax is called.
     */
    private int selectMax;
    private OnItemClickListener itemClickListener;

    public ImageSelectGridAdapter(Context context, OnAddPicClickListener addPicClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectList(List<LocalMedia> selectList) {
        // Kept by reference, not copied; a caller that changes the list afterwards has to call
        // notifyDataSetChanged itself.
        this.selectList = selectList;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: selectMax 3 with 2 pictures gives 3 cells, the last being the add cell; with 3
        // pictures the add cell is gone and there are still 3.
        return selectList.size() < selectMax ? selectList.size() + 1 : selectList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_select_image_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the cell just past the last picture is the add cell, and it exists only while
        // getItemCount counts it.
        if (position == selectList.size()) {
            holder.picture.setImageResource(android.R.drawable.ic_input_add);
            // Hides any delete mark left over from a recycled picture cell.
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> addPicClickListener.onAddPicClick());
        } else {
            // Decodes the picture from its file path each time the cell is bound.
            holder.picture.setImageBitmap(BitmapFactory.decodeFile(selectList.get(position).getPath()));
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(v -> {
                // The position is read at tap time rather than at bind time, because earlier
                // deletions shift the cells.
                selectList.remove(holder.getAdapterPosition());
                // A full refresh also brings the add cell back once the count drops below
                // selectMax.
                notifyDataSetChanged();
            });
            // setOnItemClickListener must have been called before a picture is tapped, since the
            // listener is used without a check.
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(holder.getAdapterPosition(), v));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_select_pic);
            delete = itemView.findViewById(R.id.iv_del);
        }
    }

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
