package cn.jalvetix.app.ncov.system.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Binds the page's views and puts a title bar above them.
 */
public class BaseFragment extends XPageFragment {

    /**
     * The title bar above the page, or null for none. By default it shows the @Page name and a back
     * that closes the page.
     */
    protected TitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        Page page = getClass().getAnnotation(Page.class);
        if (page != null) {
            titleBar.setTitle(page.name());
        }
        // The back click pops this page. An override of createTitleBar must set its own back
        // handling.
        titleBar.setLeftClickListener(v -> popToBack());
        return titleBar;
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens before wrapping, so view lookups target the page's own content.
        ButterKnife.bind(this, content);
        TitleBar titleBar = isTitleBarEnabled() ? createTitleBar() : null;
        // A null bar, from isTitleBarEnabled or from an override, returns the content unwrapped.
        if (titleBar == null) {
            return content;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar);
        // Height 0 with weight 1 lets the content fill the space the bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
