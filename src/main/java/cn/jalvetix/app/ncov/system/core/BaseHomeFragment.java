/*
 * Shows the subclass's pages as a three-column grid of tiles, each with the page name and, when
 * the page's extra holds a resource id, an icon. Tapping a tile opens that page in the hosting
 * activity. The grid starts from getPageList() when views are initialised. Later lists arrive
 * through the static pageCallback, which the most recently initialised home fragment points at its
 * own list and adapter.
 */
package cn.jalvetix.app.ncov.system.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of page tiles (name and icon); a tap opens the page.
 */
public abstract class BaseHomeFragment extends BaseFragment {

    /**
     * Set by the shown home fragment; a new page list refreshes its grid.
     */
    public static PageCallback pageCallback;

    /**
     * Backing list of the adapter. It is refilled in place, so the adapter keeps reading the same
     * object.
     */
    private final List<PageInfo> pages = new ArrayList<>();

    public interface PageCallback {
        void onPagesChanged(List<PageInfo> pages);
    }

    protected abstract List<PageInfo> getPageList();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_features;
    }

    /**
     * Returning null makes BaseFragment.onCreateView return the grid alone, with no title bar
     * above it.
     */
    @Override
    protected TitleBar createTitleBar() {
        return null;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                PageInfo page = pages.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(page.getName());
                ImageView icon = holder.itemView.findViewById(R.id.iv_icon);
                // An extra of -1 means no icon. Clearing the drawable keeps a recycled tile from
                // showing the icon of the page it held before.
                if (page.getExtra() != -1) {
                    icon.setImageResource(page.getExtra());
                } else {
                    icon.setImageDrawable(null);
                }
                // The cast requires the host activity to be an XPageActivity, and the page is
                // opened by its class path.
                holder.itemView.setOnClickListener(v -> ((XPageActivity) getActivity()).openPage(page.getClassPath(), null, null, -1, true));
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        };
        recyclerView.setAdapter(adapter);
        pages.addAll(getPageList());
        // The field is static, so a new list reaches only the last fragment to set it. The list is
        // cleared before refilling, so tiles are replaced rather than appended.
        pageCallback = newPages -> {
            pages.clear();
            pages.addAll(newPages);
            adapter.notifyDataSetChanged();
        };
    }
}
